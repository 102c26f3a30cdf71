/*
 * Keeps the app's single session in memory: the access token and its expiry, the rooted flag, and
 * whether the passcode lock is in force. Passcode work is delegated to a PasscodeHandler, which
 * also receives the encrypted token and expiry, and debug events are written through to
 * DebugPreferences. Lifecycle callbacks drive locking: pausing starts a LockoutTimer that marks
 * the lockout as elapsed, and resuming cancels the timer and publishes Loading if the mark is set.
 * A successful passcode store or verify clears the mark. Status changes go out on stateSubject and
 * session events on actionSubject.
 */
package com.welnevan.android.auth.model.authentication

import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.debug.DebugPreferences
import com.welnevan.android.session.PasscodeHandler
import com.welnevan.android.session.SdkTokenGenerator
import com.welnevan.android.session.SdkUserAgentProvider
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.DebugApiUrlChanged
import com.welnevan.android.session.state.DebugBaseUrlChanged
import com.welnevan.android.session.state.DebugCertAutoRecoveryChanged
import com.welnevan.android.session.state.DebugInvalidateBakedInCertsChanged
import com.welnevan.android.session.state.SessionState
import com.welnevan.android.session.state.SessionStatus
import com.welnevan.androidsdk.extensions.subscribeComputeObserveMain
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Process-wide singleton. Until setPasscodeHandler and setDebugSettings are called, store-backed
 * checks return false and debug getters return null.
 */
object AppSession : SessionStore, LifecycleObserver, CoroutineScope
{
    private var userProfile: UserProfile? = null
    private var passcodeHandler: PasscodeHandler? = null
    private var debugSettings: DebugPreferences? = null
    private var sessionExpiration: DateTime? = null

    private var rooted = false

    private val coroutineJob = Job()
    private val sdkTokenGenerator = SdkTokenGenerator()
    private val lockoutTimer = LockoutTimer()
    private var accessToken: String = ""
    // Starts true, so isLocked reports locked until a passcode is stored or verified
    // successfully.
    private var lockoutElapsed: Boolean = true

    private val userAgentProvider = SdkUserAgentProvider()
    // A BehaviorSubject, so a new getState subscriber first receives the last status set.
    private val stateSubject: BehaviorSubject<SessionStatus> = BehaviorSubject.create()
    // A PublishSubject, so observeEvents subscribers see only events sent after they subscribe,
    // with no replay.
    private val actionSubject: PublishSubject<SessionState> = PublishSubject.create()
    private var buildId: String = Build.ID

    // The current access token, which is blank after clearSession.
    override val sessionToken: String
        get() = accessToken

    override val isPasscodeSet: Boolean
        get() = passcodeHandler?.hasAuthData() ?: false

    // Calls generateSdkToken on every read, and nothing is cached here.
    override val sdkSecret: String
        get() = sdkTokenGenerator.generateSdkToken()

    // True while the app has to stay locked.
    override val isLocked: Boolean
        get() = when
        {
            // Checked first, so with no handler or no stored auth data the app is locked whatever
            // the lockout flag says.
            !isPasscodeSet ->
            {
                Timber.d("Locked: passcode not set.")
                true
            }
            isLockoutElapsed ->
            {
                Timber.d("Timeout limit reached!")
                true
            }
            else -> false
        }

    // A null passcode handler counts as having no stored token.
    override val isSignedIn: Boolean
        get() = sessionToken.isNotBlank() || passcodeHandler?.hasSdkAccessToken() == true

    override fun observeEvents(): Observable<SessionState> = actionSubject.subscribeComputeObserveMain()
    // With no handler the result is a single false. A true result clears the lockout flag, while
    // false leaves the flag as it was.
    override fun storePasscode(passcode: String): Observable<Boolean>
            = passcodeHandler?.storePasscode(passcode)
        ?.doOnNext { success -> onSetResult(success) }
        ?: Observable.just(false)

    override fun setSessionToken(token: String)
    {
        accessToken = token
    }

    // Same contract as storePasscode: only a successful verification unlocks, by clearing the
    // lockout flag.
    override fun verifyPasscode(passcode: String): Observable<Boolean>
            = passcodeHandler?.verifyPasscode(passcode)
        ?.doOnNext { resultSuccess -> onVerifyResult(resultSuccess) }
        ?: Observable.just(false)

    override fun setAccessToken(token: SdkAccessToken)
    {
        storeAccessToken(token.accessToken)
        // The expiry is counted from the moment the token is set, as now plus EXPIRES_ON seconds,
        // and is kept both in memory and through the handler.
        val now = DateTime.now()
        val expiration = now.plusSeconds(EXPIRES_ON)

        sessionExpiration = expiration
        storeSessionExpiration(expiration)
    }

    private fun onSetResult(stored: Boolean)
    {
        when (stored) {
            true -> setLockoutElapsed(false)
            false -> Unit
        }
    }

    override fun setRooted(value: Boolean)
    {
        // Backs isRooted; true also wipes the session before Rooted is published.
        rooted = value

        if (value)
            lockAndClearSession()

        setState(SessionStatus.Rooted(value))
    }

    // Side effects run before the event is published, so the session is already cleared when a
    // Logout goes out. Every action is published, whether or not it matched a branch.
    override fun setSessionEvent(action: SessionState)
    {
        when {
            action == SessionState.Logout -> lockAndClearSession()
            action is DebugBaseUrlChanged -> setDebugBaseUrl(action.url)
            action is DebugApiUrlChanged -> setDebugApiUrl(action.url)
            action is DebugInvalidateBakedInCertsChanged -> setDebugInvalidateCerts(action.enabled)
            action is DebugCertAutoRecoveryChanged -> setDebugAutoRecovery(action.enabled)
        }

        actionSubject.onNext(action)
    }

    private fun onVerifyResult(verified: Boolean)
    {
        when (verified) {
            true -> setLockoutElapsed(false)
            false -> Unit
        }
    }

    override fun getEnvironmentUrl(): String? = debugSettings?.getEnvironmentUrl()
    override fun getEphemeralEnvironments(): Set<String>? = debugSettings?.getEphemeralEnvironments()
    override fun getAutoRecovery(): Boolean? = debugSettings?.getAutoRecovery()
    override fun getInvalidateCerts(): Boolean? = debugSettings?.getInvalidateCerts()
    override fun getState(): Observable<SessionStatus> = stateSubject.subscribeComputeObserveMain()
    override fun setState(state: SessionStatus) = stateSubject.onNext(state)

    override val coroutineContext: CoroutineContext
        get() = coroutineJob + Dispatchers.IO

    override fun getExpiration(): DateTime? = sessionExpiration
    override fun setExpiration(expires: DateTime?) { sessionExpiration = expires }

    override fun getUserAgent(): String = userAgentProvider.userAgent
    override fun setLockoutElapsed(elapsed: Boolean) { lockoutElapsed = elapsed }
    override fun isRooted(): Boolean = rooted

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onApplicationResumed()
    {
        Timber.d("WelneVanApplication.onResumed()")

        // The flag is set when the pause timer fires. It also starts true, so this branch is taken
        // until a passcode store or verify succeeds. Resuming does not clear the flag.
        if(isLockoutElapsed)
        {
            Timber.d("Locking app...")
            setState(SessionStatus.Loading)
        }

        // The timer is cancelled on every resume, so a pause shorter than the timeout never sets
        // the lockout flag.
        lockoutTimer.cancelTimer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onApplicationPaused()
    {
        Timber.d("WelneVanApplication.onPaused()")
        // Each pause starts a new timer, and after its delay it sets the lockout flag, which turns
        // isLocked true.
        lockoutTimer.startTimer {
            setLockoutElapsed(true)
        }
    }

    override val isLockoutElapsed: Boolean get() = lockoutElapsed
    // Used by Logout and by setRooted(true). lockoutElapsed is not reset here, so after clearing,
    // isLocked depends on the handler's auth data and on the existing flag.
    private fun lockAndClearSession()
    {
        setState(SessionStatus.Locked)
        clearSession()
    }

    private fun setDebugInvalidateCerts(enabled: Boolean)
    {
        debugSettings?.setInvalidateCerts(enabled)
    }

    private fun setDebugAutoRecovery(enabled: Boolean)
    {
        debugSettings?.setAutoRecovery(enabled)
    }

    private fun storeAccessToken(accessToken: String)
    {
        this.accessToken = accessToken

        // With no passcode handler the token lives only in memory.
        passcodeHandler?.storeEncrypted( ACCESS_TOKEN_KEY, this.accessToken)
    }

    private fun storeSessionExpiration(expiredOn: DateTime)
    {
        this.setExpiration(expiredOn)
        // Reads back the value just set, so it is not null here, and Joda's DateTime.toString
        // gives ISO-8601 text.
        passcodeHandler?.storeEncrypted( EXPIRES_ON_KEY, getExpiration().toString())
    }

    // Until this is called, or if null is passed, passcode checks report false and tokens are kept
    // only in memory.
    fun setPasscodeHandler(handler: PasscodeHandler?)
    {
        passcodeHandler = handler
    }

    // A null value makes the debug getters return null and leaves the debug events with no effect.
    fun setDebugSettings(debugSettings: DebugPreferences?)
    {
        this.debugSettings = debugSettings
    }

    private fun setDebugApiUrl(url: String)
    {
        debugSettings?.addEphemeralEnvironment(url)
    }

    private fun setDebugBaseUrl(url: String)
    {
        debugSettings?.setEnvironmentUrl(url)
    }

    private fun clearSession()
    {
        passcodeHandler?.clear()
        userProfile = null
        accessToken = ""
        sessionExpiration = null
        // Cancelling a pending timer means a wipe during a pause does not later set the lockout
        // flag.
        lockoutTimer.cancelTimer()
    }

    private const val ACCESS_TOKEN_KEY: String = "sdk_access_token"
    private const val EXPIRES_ON_KEY: String = "sdk-authData-expires"
    // Seconds added to the current time by setAccessToken.
    private const val EXPIRES_ON = 1209000
}
