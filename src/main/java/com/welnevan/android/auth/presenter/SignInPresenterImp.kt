/*
 * Runs native email and password sign-in for a passcode view and watches the session for root
 * status. signInUser launches a coroutine on the main thread. signInUserSuspend first runs local
 * checks and only then asks the service interactor for an SDK access token. It maps the response
 * to view calls and a LoginResult. handleFailure is the one place where a failure reason becomes a
 * view error and a Failure result. Registering with the given lifecycle in init makes create
 * subscribe to Rooted session states, and destroy disposes that subscription, cancels the job and
 * drops the lifecycle reference.
 */
package com.welnevan.android.auth.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.LoginFailureReason
import com.welnevan.android.auth.model.LoginRequest
import com.welnevan.android.auth.model.LoginResult
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessTokenRequest
import com.welnevan.android.auth.view.PasscodeView
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.HttpConfig
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.network.ServiceInteractor
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionState
import com.welnevan.android.session.state.SessionStatus
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import timber.log.Timber

internal class SignInPresenterImp(
    private val mvpView: PasscodeView,
    private var userSession: SessionStore,
    private var viewLifecycle: Lifecycle?,
    serviceInteractor: ServiceInteractor? = null,
    private var sharedPrefs: CertificatePinningListener? = null
) : SignInPresenter {

    /**
     * This job is the parent of every coroutine launched here, so cancelling it in destroy also
     * cancels any sign-in still running.
     */
    private val job = Job()
    /**
     * Because job is combined with Dispatchers.Main, launched coroutines run on the main thread
     * and are cancelled together with the job.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private val subscriptions: ArrayList<Disposable> = ArrayList()
    /**
     * The interactor is built only on first use, and only when none was passed in. The two
     * services created here share the same sharedPrefs listener, and the second one also gets a
     * default HttpConfig.
     */
    private val serviceInteractorLazy = lazy {
            serviceInteractor ?: AppServiceInteractor(
                ServiceFactory.createService(sharedPrefs = sharedPrefs), ServiceFactory.createService(httpConfig = HttpConfig(), sharedPrefs = sharedPrefs), sharedPrefs)
    }

    /**
     * Every read goes through the lazy value, so building happens at the first request that gets
     * past the local checks.
     */
    private val serviceInteractor: ServiceInteractor get() = serviceInteractorLazy.value

    init {
        // Registering here is what makes create and destroy run. With a null lifecycle, neither is
        // called on its own.
        viewLifecycle?.addObserver(this)
    }

    /**
     * Returns the launched Job. The LoginResult from signInUserSuspend is thrown away here.
     */
    override fun signInUser(loginEvent: LoginRequest.NativeLogin) = launch {
        // Loading from the start; every failure path except ROOT ends it again.
        mvpView.setLoading(true)
        signInUserSuspend(loginEvent)
    }

    /**
     * The checks run in a fixed order and the first one that matches wins. For example, a rooted
     * device with an empty email reports only ROOT. No network call is made for any local failure.
     */
    suspend fun signInUserSuspend(loginEvent: LoginRequest.NativeLogin): LoginResult {
        if (userSession.isRooted()) {
            return handleFailure(LoginFailureReason.ROOT)
        } else if (loginEvent.isEmailEmpty()) {
            mvpView.setLoading(false)
            return handleFailure(LoginFailureReason.EMPTY_USERNAME)
        } else if (loginEvent.isPasswordEmpty()) {
            mvpView.setLoading(false)
            return handleFailure(LoginFailureReason.EMPTY_PASSWORD)
        } else if (!loginEvent.isEmailValid) {
            mvpView.setLoading(false)
            return handleFailure(LoginFailureReason.INVALID_EMAIL)
        }

        // The email is sent trimmed, while the password is sent exactly as entered.
        val response = serviceInteractor.getSdkAccessToken(SdkAccessTokenRequest(loginEvent.trimmedEmail, loginEvent.password))

        return when (response) {
            is ApiResult.Success -> {
                Timber.d("Successfully signed in user")
                // The token is stored before the view is told of the sign-in. Success reports Idle
                // rather than a separate success result.
                userSession.setAccessToken(response.data)
                mvpView.showSignedIn()
                LoginResult.Idle
            }
            is ApiResult.Error -> {
                Timber.e(response.throwable, "Error: could not sign in user")
                // 401 means the credentials were rejected; anything else is an unknown failure
                when ((response.throwable as? HttpException)?.code()) {
                    401 -> {
                        mvpView.setLoading(false)
                        handleFailure(LoginFailureReason.AUTH_FAILURE)
                    }
                    else -> {
                        mvpView.setLoading(false)
                        handleFailure(LoginFailureReason.UNKNOWN)
                    }
                }
            }
        }
    }

    /**
     * Each reason shows exactly one view error, and ROOT also sets the session event back to Idle.
     * The returned Failure carries the same reason it was given.
     */
    private fun handleFailure(reason: LoginFailureReason): LoginResult {
        when (reason) {
            LoginFailureReason.EMPTY_PASSWORD -> {
                mvpView.showEmptyPasswordError()
            }
            LoginFailureReason.EMPTY_USERNAME -> {
                mvpView.showEmptyEmailError()
            }
            LoginFailureReason.INVALID_EMAIL -> {
                mvpView.showInvalidEmailError()
            }
            LoginFailureReason.AUTH_FAILURE -> {
                mvpView.showWrongCredentialsError()
            }
            LoginFailureReason.ROOT -> {
                mvpView.showRootedDialog()
                userSession.setSessionEvent(SessionState.Idle)
            }
            LoginFailureReason.UNKNOWN -> {
                mvpView.showSignInFailed()
            }
        }

        return LoginResult.Failure(reason)
    }

    private fun subscribeToSession() {
        // Disposing the old subscriptions first stops repeated create calls from stacking up
        // subscriptions.
        disposeAll(subscriptions)

        // Only Rooted statuses get through the filter. A Rooted status whose isRooted is false
        // reaches handleRootCheck but changes nothing.
        subscriptions.add(userSession.getState()
                .ofType(SessionStatus.Rooted::class.java)
                .subscribe { handleRootCheck(it.isRooted) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        subscribeToSession()
    }

    private fun handleRootCheck(isRooted: Boolean) {
        if (isRooted) {
            mvpView.showRootedDialog()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposeAll(subscriptions)
        job.cancel()
        // Only the reference is cleared here; this observer is not removed from the lifecycle.
        viewLifecycle = null
    }
}
