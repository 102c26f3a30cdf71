/*
 * Shows and saves the medical part of the current user's own profile: primary care physician,
 * allergies, history and medications. On resume it observes session metadata, stores the latest
 * UserProfile and fills the view. It also maps view save events to UpdateUserProfile and sends
 * them through the interactor in a main-thread coroutine. On success the returned user is stored
 * in the session and a Success result is set. The save-result stream is exposed to the caller
 * instead of being observed here. Destroy disposes the subscriptions and cancels the job.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.handleError
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.model.UpdateProfileMapper
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.settings.view.ContactInfoView
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

internal class MedicalInfoPresenterImpl(
    private val mvpView: ContactInfoView,
    private var viewLifecycle: Lifecycle?,
    private val session: CirrusSession = SdkSession,
    private val disposables: ArrayList<Disposable> = ArrayList(),
    injectInteractor: WelneVanCoroutineServiceInteractor? = null,
    private var sharedPrefs: CertificatePinningListener? = null
): SaveProfilePresenter {

    private val job = Job()

    /**
     * Coroutines run on the main thread under job, so cancelling job in destroy stops pending
     * saves.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Built during init because it is registered there. An injected interactor wins over a new one
     * made with the pinning listener.
     */
    private val interactor: WelneVanCoroutineServiceInteractor by lazy {
        injectInteractor ?: WelneVanCoroutineServiceInteractor(service = ApiClientProvider.createApiService(pinningListener = sharedPrefs))
    }

    /**
     * Latest profile from the session, read by getProfileFieldValue. It stays null until the first
     * metadata event after a resume.
     */
    private var profile: UserProfile? = null

    init {
        // When viewLifecycle is null, resume never runs, so no profile is loaded and no save is
        // sent.
        viewLifecycle?.addObserver(this)
        viewLifecycle?.addObserver(interactor)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) fun destroy() {
        disposeAll(disposables)
        viewLifecycle = null
        job.cancel()
    }

    /**
     * Read fresh from the session on each access. Whoever subscribes sees results set by this
     * presenter and by any other caller of setProfileSaveResult.
     */
    override val saveResultObservable: Observable<SaveProfileResult>
        get() = session.observeProfileSaveResult()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun resume() {
        subscribe()
    }

    private fun subscribe() {
        // Clears the list before adding, so a second resume replaces the subscriptions instead of
        // doubling them.
        disposeAll(disposables)
        disposables.add(userProfileEvents(session.observeMetaData()).subscribe({ onProfileLoaded(it) }))
        disposables.add(mvpView.saveEvents().map(UpdateProfileMapper()).subscribe({ onProfileUpdated(it) }))
    }

    override fun getProfileFieldValue(field: UserProfile.Field): String {
        // Gives an empty string until a profile has loaded, or when getValueForField yields null.
        return profile?.getValueForField(field) ?: ""
    }

    private fun onProfileLoaded(profile: UserProfile) {
        this.profile = profile
        showProfile(profile)
    }

    private fun showProfile(profile: UserProfile) {
        mvpView.apply {
            setPcpName(profile.primaryCarePhysician)
            setAllergies(profile.allergies)
            setHistory(profile.history)
            setMedications(profile.medications)
        }
    }

    private fun onProfileUpdated(profile: UpdateUserProfile) {
        // The launch goes through job, so after destroy the save does not run.
        launch { updatePatientProfile(profile) }
    }

    /**
     * Can also be called directly from a coroutine, bypassing the save-event subscription.
     */
    suspend fun updatePatientProfile(profile: UpdateUserProfile) {
        when (val result = interactor.updatePatientProfile(profile)) {
            is ApiResult.Success -> {
                // Stores the server's returned user before reporting Success.
                session.setCurrentUser(result.data)
                session.setProfileSaveResult(SaveProfileResult.Success)
            }
            is ApiResult.Error -> {
                session.setProfileSaveResult(SaveProfileResult.Failure(result.throwable.message))
                handleError("MedicalInfoPresenterImpl", result.throwable, session)
            }
        }
    }
}
