package com.welnevan.android.session

import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.session.state.SessionState
import com.welnevan.android.session.state.SessionStatus
import io.reactivex.Observable
import org.joda.time.DateTime

/**
 * The app's session as the screens, presenters and the passcode store see it; AppSession holds it.
 */
interface SessionStore {
    val sessionToken: String
    val isPasscodeSet: Boolean
    val sdkSecret: String
    val isLocked: Boolean
    val isSignedIn: Boolean
    val isLockoutElapsed: Boolean
    fun observeEvents(): Observable<SessionState>
    fun storePasscode(passcode: String): Observable<Boolean>
    fun setSessionToken(token: String)
    fun verifyPasscode(passcode: String): Observable<Boolean>
    fun setAccessToken(token: SdkAccessToken)
    fun setRooted(value: Boolean)
    fun setSessionEvent(action: SessionState)
    fun getEnvironmentUrl(): String?
    fun getEphemeralEnvironments(): Set<String>?
    fun getAutoRecovery(): Boolean?
    fun getInvalidateCerts(): Boolean?
    fun getState(): Observable<SessionStatus>
    fun setState(state: SessionStatus)
    fun getExpiration(): DateTime?
    fun setExpiration(expires: DateTime?)
    fun getUserAgent(): String
    fun setLockoutElapsed(elapsed: Boolean)
    fun isRooted(): Boolean
}
