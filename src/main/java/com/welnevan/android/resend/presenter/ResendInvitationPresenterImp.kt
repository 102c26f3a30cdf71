/*
 * Drives the resend-invitation screen. It registers itself on the given lifecycle and, on create,
 * either shows the form or keeps the view loading based on the rooted check. It sends the request
 * on a main-dispatched scope and reports the outcome to the view. All coroutines run under one
 * SupervisorJob that destroy cancels, so resends started after ON_DESTROY are cancelled at once.
 */
package com.welnevan.android.resend.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.HttpConfig
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.network.ServiceInteractor
import com.welnevan.android.resend.model.ResendInvitationRequest
import com.welnevan.android.resend.view.ResendInvitationView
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

class ResendInvitationPresenterImp(private val view: ResendInvitationView,
                                   private var viewLifecycle: Lifecycle?,
                                   private val userSession: SessionStore = AppSession,
                                   serviceInteractor: ServiceInteractor? = null,
                                   private var sharedPrefs: CertificatePinningListener? = null
) : ResendInvitationPresenter {

    /**
     * Supervisor parent, so a failing child does not cancel the scope or its siblings, while
     * cancelling it stops every running resend.
     */
    private val job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Built on the first resend. An injected interactor is used if present; otherwise two services
     * are created, the second with a fresh HttpConfig, and both get the pinning listener.
     */
    private val serviceInteractor by lazy {
        serviceInteractor
            ?:
            AppServiceInteractor(
                    ServiceFactory.createService(sharedPrefs = sharedPrefs),
                    ServiceFactory.createService(httpConfig = HttpConfig(), sharedPrefs = sharedPrefs),
                    sharedPrefs)
    }

    init {
        viewLifecycle?.addObserver(this)
    }

    /**
     * Returns the launched Job so a caller can await or cancel this one request.
     */
    override fun resendInvitation(request: ResendInvitationRequest) = launch {
        resendInvitationSuspend(request)
    }

    suspend fun resendInvitationSuspend(request: ResendInvitationRequest) {
        val response = serviceInteractor.resendInvitation(request)
        // Results other than Success or Error fall through and leave the view unchanged.
        when (response) {
            is ApiResult.Success -> { 
                Timber.d("Successfully retrieved access token")
                // The session moves to Idle before the view hears of the success.
                userSession.setSessionEvent(SessionState.Idle)
                view.onResendSuccess()
            }
            is ApiResult.Error -> { Timber.e(response.throwable, "Failed to resend invitation")
                view.showError("Failed to resend invitation")
            }
            else -> {}
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        // A rooted device keeps the view in its loading state, and
        // the form is not shown.
        if(!userSession.isRooted()) {
            view.setLoading(false)
            view.showForm()
        } else {
            view.setLoading(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        job.cancel()
        viewLifecycle = null
    }

    companion object
}
