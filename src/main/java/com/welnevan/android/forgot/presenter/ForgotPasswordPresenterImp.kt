/*
 * Sends a forgot-password request and reports the outcome to a ForgotPasswordView, tying its work
 * to an Android Lifecycle. The constructor registers the presenter as an observer, so ON_CREATE
 * shows or blocks the form based on the session's root check and ON_DESTROY cancels every
 * coroutine it started. forgotPassword launches on the main dispatcher and delegates to
 * forgotPasswordSuspend. That method calls the service interactor and then either resets the
 * session state and tells the view the request went out, or logs and shows an error.
 */
package com.welnevan.android.forgot.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.forgot.model.ForgotPasswordRequest
import com.welnevan.android.forgot.view.ForgotPasswordView
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.HttpConfig
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.network.ServiceInteractor
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionState
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

class ForgotPasswordPresenterImp(
    private val mvpView: ForgotPasswordView,
    private var viewLifecycle: Lifecycle?,
    private val userSession: SessionStore = AppSession,
    serviceInteractor: ServiceInteractor? = null,
    private var sharedPrefs: CertificatePinningListener? = null
) : ForgotPasswordPresenter {

    /**
     * SupervisorJob keeps one failed request from cancelling the whole scope; destroy cancels it
     * to stop all pending requests.
     */
    private val scopeJob: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext = scopeJob + Dispatchers.Main

    /**
     * Built on first use: the injected interactor if one was given, otherwise one over two
     * services, the second with a default HttpConfig.
     */
    private val serviceInteractor: ServiceInteractor by lazy {
        serviceInteractor
            ?: AppServiceInteractor(
                ServiceFactory.createService(sharedPrefs = sharedPrefs),
                ServiceFactory.createService(httpConfig = HttpConfig(), sharedPrefs = sharedPrefs),
                sharedPrefs
            )
    }

    init {
        viewLifecycle?.addObserver(this)
    }

    /**
     * After destroy the scope is cancelled, so this returns a Job that never runs the request.
     */
    override fun forgotPassword(request: ForgotPasswordRequest) = launch {
        forgotPasswordSuspend(request)
    }

    suspend fun forgotPasswordSuspend(request: ForgotPasswordRequest) {
        when (val response = serviceInteractor.forgotPassword(request = request)) {
            is ApiResult.Success -> {
                Timber.d("Successfully sent forgot password request ")
                userSession.setSessionEvent(SessionState.Idle)
                mvpView.onForgotPasswordSent()
            }
            is ApiResult.Error -> {
                Timber.e(
                    response.throwable,
                    "Unknown error while making the forgot password request"
                )
                // The view gets a fixed message; the throwable's details only reach the log.
                mvpView.showError("Unknown error while making the forgot password request")
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // A device that passed the root check clears loading and
        // shows the form; a rooted one stays loading.
        if (!userSession.isRooted()) {
            mvpView.setLoading(false)
            mvpView.showForm()
        } else {
            mvpView.setLoading(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        scopeJob.cancel()
        viewLifecycle = null
    }

    companion object
}
