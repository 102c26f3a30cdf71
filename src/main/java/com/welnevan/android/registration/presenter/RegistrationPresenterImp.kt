/*
 * Runs the invitation-based registration flow for a view. On start it reads the invitation token
 * and, unless that token is blank, accepts it through the service interactor, publishing the
 * outcome on invitationResults. Each view event goes through nextStep, which moves between steps,
 * reports an incomplete form, or sends the complete-registration request. On success, the returned
 * access token is stored in the session.
 */
package com.welnevan.android.registration.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.HttpConfig
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.network.ServiceInteractor
import com.welnevan.android.registration.model.CompleteRegistrationRequest
import com.welnevan.android.registration.model.CompleteRegistrationResult
import com.welnevan.android.registration.model.Invitation
import com.welnevan.android.registration.model.InvitationResult
import com.welnevan.android.registration.model.InvitationToken
import com.welnevan.android.registration.model.OwnerAttributes
import com.welnevan.android.registration.model.TermsAndAgreements
import com.welnevan.android.registration.model.ValidationErrorMap
import com.welnevan.android.registration.view.RegistrationState
import com.welnevan.android.session.SessionStore
import com.welnevan.android.session.state.SessionState
import com.welnevan.androidsdk.extensions.isNotEmpty
import com.welnevan.androidsdk.extensions.subscribeComputeObserveMain
import com.welnevan.androidsdk.extensions.subscribeIoObserveMain
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.uhc.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

@Suppress("TooManyFunctions")
class RegistrationPresenterImp(
    private val mvpView: RegistrationState,
    private var viewLifecycle: Lifecycle?,
    private val session: SessionStore = AppSession,
    serviceInteractor: ServiceInteractor? = null,
    private var sharedPrefs: CertificatePinningListener? = null
) : RegistrationViewModel {

    // Member variables, backing properties
    private val job = Job()
    /**
     * Main dispatcher plus job: coroutines started by launch run on the main thread, and
     * job.cancel in destroy cancels them together.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private val _serviceInteractor: ServiceInteractor by lazy {
        // An injected interactor is used if given. Otherwise one is built on first use from two
        // services, the second with a default HttpConfig, and both get sharedPrefs.
        serviceInteractor ?: AppServiceInteractor(
            ServiceFactory.createService(sharedPrefs = sharedPrefs),
            ServiceFactory.createService(
                httpConfig = HttpConfig(),
                sharedPrefs = sharedPrefs
            ),
            sharedPrefs
        )
    }

    private val invitationResults = PublishSubject.create<InvitationResult>()
    /**
     * Empty until start replaces it with the view's token; buildCompleteRegistration sends
     * whatever value it holds at that moment.
     */
    private var invitationToken = InvitationToken()

    init {
        viewLifecycle?.addObserver(this)
    }

    /**
     * HTTP errors are mapped by status code in toHttpErrorResult; any other throwable becomes the
     * generic error message.
     */
    private fun mapError(tag: String, ex: Throwable): CompleteRegistrationResult = ex.run {
        Timber.e(ex, "$tag: ${ex.message}")
        when (this) {
            is HttpException -> toHttpErrorResult(this)
            else -> CompleteRegistrationResult.Failure(R.string.reg_generic_error)
        }
    }

    private fun toInvitationFailure(ex: Throwable): InvitationResult = InvitationResult.failure(ex.message)

    private fun toInvitationResult(invitation: Invitation) =
        OwnerAttributes(invitation.firstName, invitation.lastName, invitation.zipcode, invitation.gender, invitation.dob)
            .let {
                InvitationResult.invitationSuccess(
                    it,
                    invitation.tos,
                    invitation.passwordPolicy,
                    invitation.termsAndAgreements
                )
            }

    @Suppress("TooGenericExceptionCaught")
    private fun buildCompleteRegistration(): Observable<CompleteRegistrationResult> {
        mvpView.isLoading = true

        val password = mvpView.buildSetPasswordRequest()
        val owner = mvpView.buildOwnerAttributes()
        val terms = mvpView.buildTermsRequest()
        // A request is built only when the view returns a password request, and owner must then be
        // non-null or !! throws.
        val completeReg = password?.let {
            CompleteRegistrationRequest(owner!!, invitationToken, it.password, it.confirmPassword, terms)
        }

        return completeReg?.let {
            // runBlocking holds an IO thread, not the one that delivered the button event, until
            // completeRegistration returns; the result reaches the view on the main thread.
            Observable.defer { runBlocking {
                when (val result: ApiResult<SdkAccessToken> = resolveServiceInteractor().completeRegistration(it)) {
                    is ApiResult.Success -> {
                        Timber.d("Successfully completed registration")
                        session.setAccessToken(result.data)
                        Observable.just<CompleteRegistrationResult>(CompleteRegistrationResult.Success)
                    }
                    is ApiResult.Error -> {
                        Timber.e(result.throwable, "Failed to complete registration")
                        Observable.just(mapError("Registration", result.throwable))
                    }
                }
            } }.subscribeIoObserveMain()
        } ?: Observable.just<CompleteRegistrationResult>(CompleteRegistrationResult.Move(1))
    }

    /**
     * The event value is ignored. With terms, a valid step 0 yields Move(1), and a valid step 1
     * yields Move(0) if step 0 is invalid. Otherwise it sends the request. Without terms, any
     * valid step sends it. An invalid current step yields the incomplete-form failure.
     */
    private fun nextStep(value: Any): Observable<CompleteRegistrationResult> = when {
        mvpView.isStepValid(mvpView.getCurrentStep()) ->
            when {
                mvpView.getCurrentStep() == 0 && mvpView.hasTerms() -> Observable.just(
                    CompleteRegistrationResult.Move(1)
                )
                mvpView.getCurrentStep() == 1 && mvpView.hasTerms() && !mvpView.isStepValid(0) -> Observable.just(
                    CompleteRegistrationResult.Move(0)
                )
                else -> buildCompleteRegistration()
            }
        else -> Observable.just(CompleteRegistrationResult.Failure(R.string.reg_incomplete_form_toast))
    }

    private fun resolveServiceInteractor(): ServiceInteractor = _serviceInteractor

    private fun toHttpErrorResult(exception: HttpException): CompleteRegistrationResult =
        exception.response()?.errorBody()?.string().orEmpty().run {
            when (exception.code()) {
                406 -> CompleteRegistrationResult.TokenAuthFailure(this)
                422 -> CompleteRegistrationResult.ValidationFailure(ValidationErrorMap.fromString(this))
                else -> CompleteRegistrationResult.Failure(R.string.reg_generic_error)
            }
        }

    /**
     * Suspends until the interactor returns. It then publishes either the owner attributes with
     * terms and password policy, or a failure carrying the exception message.
     */
    suspend fun acceptInvitation(token: InvitationToken) {
        when (val result = resolveServiceInteractor().acceptInvitation(token.invitationToken)) {
            is ApiResult.Success -> {
                Timber.d("Successfully accepted invitation token: ${result.data}")
                invitationResults.onNext(toInvitationResult(result.data))
            }
            is ApiResult.Error -> {
                Timber.e(result.throwable, "Failed to accept invitation token")
                invitationResults.onNext(toInvitationFailure(result.throwable))
            }
        }
    }

    override fun isValidAgreement(termsAndAgreements: TermsAndAgreements?): Boolean =
        termsAndAgreements?.run {
            termsAndAgreementsEnabled == true
                    || (programName.isNotEmpty()
                    && customerName.isNotEmpty()
                    && patientFinancialResponsibility.isNotEmpty()
                    && informedConsent.isNotEmpty()
                    && noticeOfPrivacyPractices.isNotEmpty()
                    && termsOfService.isNotEmpty()
                    && privacyPolicy.isNotEmpty())
        } ?: false

    override fun observeRegistrationResult(): Observable<CompleteRegistrationResult> =
        mvpView.observeEvents()
            .flatMap { nextStep(it) }

    override fun observeInvitationResult(): Observable<InvitationResult> =
        invitationResults.subscribeComputeObserveMain()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        if (session.isSignedIn) {
            session.setSessionEvent(SessionState.Idle)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // Runs on every ON_START, so the token is re-read and accepted again each time the view
        // starts.
        launch {
            // A missing token becomes an empty one. A blank token skips acceptance and goes
            // straight to dropTermsPage.
            invitationToken = mvpView.invitationToken ?: InvitationToken()

            when {
                invitationToken.invitationToken.isBlank() -> mvpView.dropTermsPage()
                else -> acceptInvitation(invitationToken)
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        viewLifecycle = null
        // After cancel the job stays cancelled, so a later launch from this presenter would not
        // run.
        job.cancel()
    }
}
