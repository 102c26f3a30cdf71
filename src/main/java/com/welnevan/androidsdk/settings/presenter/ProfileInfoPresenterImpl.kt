/*
 * Loads the user profile into an editable profile view and saves edits and a new profile image
 * through a coroutine service interactor. On start it resubscribes to session profile updates,
 * caching the latest profile and filling the view fields. It also maps view save events into
 * update requests that run as coroutines on the main dispatcher. Both update paths write their
 * outcome back to the session, which also backs saveResultObservable, so the view learns of
 * success or failure through that stream. Destroy disposes subscriptions and cancels the job.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.formatDateTime
import com.welnevan.androidsdk.extensions.handleError
import com.welnevan.androidsdk.extensions.parseDateTime
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.model.UpdateProfileMapper
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.settings.view.FullProfileView
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class ProfileInfoPresenterImpl constructor(
    private val mvpView: FullProfileView,
    private var viewLifecycle: Lifecycle?,
    private val session: CirrusSession = SdkSession.instance,
    private val disposables: ArrayList<Disposable> = ArrayList(),
    interactor: WelneVanCoroutineServiceInteractor? = null,
    private val sharedPrefs: CertificatePinningListener? = null
) : EditProfilePresenter {

    /**
     * Latest profile from the session, null until the first emission; getProfileFieldValue reads
     * it.
     */
    private var profile: UserProfile? = null
    /**
     * A supervisor job, so one failed save coroutine does not cancel its siblings; it is cancelled
     * in destroy.
     */
    private val scope = SupervisorJob()
    override val coroutineContext: CoroutineContext = scope + Dispatchers.Main

    // Falls back to an interactor backed by a freshly created API service
    private val serviceInteractor: WelneVanCoroutineServiceInteractor by lazy {
        interactor ?: WelneVanCoroutineServiceInteractor(
            service = ApiClientProvider.createApiService(pinningListener = sharedPrefs)
        )
    }

    init {
        viewLifecycle?.addObserver(this)
        // Accessing serviceInteractor here forces the lazy value to be built during construction
        // and registers it for the same lifecycle events as the presenter.
        viewLifecycle?.addObserver(serviceInteractor)
    }

    private fun populateView(profile: UserProfile) {
        // The stored date of birth is parsed and then re-formatted before it is shown.
        val inputDate = parseDateTime(profile.dob)
        val outputDate = formatDateTime(inputDate)
        mvpView.setLastName(profile.lastName)
        mvpView.setFirstName(profile.firstName)
        // Null optional fields become an empty string or an empty list, so the view always
        // receives a value.
        mvpView.setPreferredName(profile.displayFirstName ?: "")
        mvpView.setPronouns(profile.pronouns ?: "")
        mvpView.setGenderIdentities(profile.genderIdentity ?: emptyList())
        mvpView.setBirthday(outputDate)
        mvpView.setZip(profile.zipcode)
        mvpView.setPhone(profile.phone)
        mvpView.setGender(profile.gender)
        // Marketing consent is pushed only when known; a null leaves the view's current state
        // untouched.
        if (profile.agreeToMarketingPush != null) {
            mvpView.setMarketing(profile.agreeToMarketingPush)
        }
    }

    /**
     * Success stores the returned profile as the session's current user and posts Success. Error
     * posts a Failure carrying the throwable message, which may be null, then passes the error to
     * handleError. Any other result kind changes nothing.
     */
    suspend fun updatePatientProfile(event: UpdateUserProfile) {
        val result = serviceInteractor.updatePatientProfile(event)
        if (result is ApiResult.Success) {
            session.setCurrentUser(result.data)
            session.setProfileSaveResult(SaveProfileResult.Success)
        } else if (result is ApiResult.Error) {
            session.setProfileSaveResult(
                SaveProfileResult.Failure(result.throwable.message)
            )
            handleError("ProfileInfoPresenterImpl", result.throwable, session)
        }
    }

    /**
     * Same result handling as updatePatientProfile, applied to an image upload from a file path.
     */
    suspend fun updatePatientProfileImage(path: String) {
        val result = serviceInteractor.updatePatientProfileImage(path)
        if (result is ApiResult.Success) {
            session.setCurrentUser(result.data)
            session.setProfileSaveResult(SaveProfileResult.Success)
        } else if (result is ApiResult.Error) {
            session.setProfileSaveResult(
                SaveProfileResult.Failure(result.throwable.message)
            )
            handleError("ProfileInfoPresenterImpl", result.throwable, session)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        disposeAll(disposables)
        disposables.add(session.observeMetaData().userProfileEvents().subscribe { profile ->
            this.profile = profile
            populateView(profile)
            mvpView.showUser(profile)
        })

        // Each save event is mapped to an UpdateUserProfile and launched in this presenter's
        // coroutine context, so the network call does not block the event stream.
        disposables.add(mvpView.saveEvents()
            .map(UpdateProfileMapper())
            .subscribe { launch { updatePatientProfile(it) } })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        disposeAll(disposables)
        viewLifecycle = null
        // Cancelling after disposal stops any update still in flight from a save or image event.
        scope.cancel()
    }

    override val saveResultObservable: Observable<SaveProfileResult>
        get() = session.observeProfileSaveResult()

    override fun getProfileFieldValue(field: UserProfile.Field): String {
        // Returns an empty string before the first profile arrives or when the field has no value.
        return profile?.getValueForField(field) ?: ""
    }

    override fun setProfileImage(path: String) {
        // An empty path skips the upload and shows a toast instead.
        if (path.isNotEmpty()) launch {updatePatientProfileImage(path)}
        else mvpView.showToast(SdkStrings.PROFILE_NO_GENDER)
    }
}
