/*
 * Shows and edits the profile of one dependent, chosen by id, out of the user profile that the
 * session publishes. On each resume it subscribes to three streams. Session metadata fills the
 * view with the matching dependent. View save events are mapped to UpdateUserProfile and sent
 * through the interactor. The session's save-result stream turns outcomes into toasts. Network
 * calls run as coroutines on the main dispatcher under one Job, which destroy cancels.
 * setDependentId must be called before data arrives, or nothing is shown or saved.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.formatDateTime
import com.welnevan.androidsdk.extensions.handleError
import com.welnevan.androidsdk.extensions.parseDateTime
import com.welnevan.androidsdk.extensions.userProfileEvents
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.model.UpdateProfileMapper
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.settings.view.ProfileEditView
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext
import timber.log.Timber

internal class DependentProfilePresenterImpl(
    private val mvpView: ProfileEditView,
    private var viewLifecycle: Lifecycle?,
    private val session: CirrusSession = SdkSession,
    private val disposables: ArrayList<Disposable> = ArrayList(),
    injectInteractor: WelneVanCoroutineServiceInteractor? = null,
    private val sharedPrefs: CertificatePinningListener? = null
) : ProfileInputPresenter {

    /**
     * Parent of every coroutine launched here, so cancelling it in destroy also stops update calls
     * still in flight.
     */
    private val job = Job()

    /**
     * Launched bodies run on the main thread, so the session and view calls after each suspended
     * interactor call happen there too.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Although lazy, the init block reads it, so it is built during construction. An injected
     * interactor takes precedence over a new one using the pinning listener.
     */
    private val interactor: WelneVanCoroutineServiceInteractor by lazy {
        injectInteractor ?: WelneVanCoroutineServiceInteractor(service = ApiClientProvider.createApiService(pinningListener = sharedPrefs))
    }

    /**
     * While null, loaded profiles show nothing, saves are dropped and a picked image only produces
     * a failure toast.
     */
    private var dependentId: String? = null
    /**
     * Read by getProfileFieldValue. It keeps its old value when a later profile has no matching
     * dependent.
     */
    private var dependent: Dependent? = null

    init {
        // With a null lifecycle nothing is registered, so resume and destroy never run on their
        // own.
        viewLifecycle?.addObserver(this)
        viewLifecycle?.addObserver(interactor)
    }

    // Sets the id of the dependent whose profile this presenter shows.
    override fun setDependentId(id: String?) {
        dependentId = id
    }

    fun getDependentId(): String? {
        return dependentId
    }

    /**
     * After the job is cancelled, later launches in this scope do not run their bodies, so a save
     * after destroy does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) fun destroy() {
        disposeAll(disposables)
        viewLifecycle = null
        job.cancel()
    }

    /**
     * A missing id and an empty path both end in the same failure toast. Only a non-empty path
     * with an id reaches the network.
     */
    override fun onImageSelected(path: String) {
        getDependentId()?.let { id ->
            if (path.isNotEmpty()) {
                updateDependentProfileImage(id, path)
            } else {
                mvpView.showToast(SdkStrings.profileSaveFailed)
            }
        } ?: run {
            mvpView.showToast(SdkStrings.profileSaveFailed)
        }
    }

    override fun getProfileFieldValue(field: UserProfile.Field): String {
        // Gives an empty string before any dependent is shown, or when getValueForField yields
        // null.
        return dependent?.getValueForField(field) ?: ""
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) fun resume() {
        subscribe()
    }

    private fun subscribe() {
        // Clears the list before adding, so repeated resumes replace the subscriptions rather than
        // stacking a second set.
        disposeAll(disposables)
        disposables.add(userProfileEvents(session.observeMetaData()).subscribe({ onProfileLoaded(it) }))
        disposables.add(mvpView.saveEvents().map(UpdateProfileMapper()).subscribe({ onProfileUpdated(it) }))
        // Outcomes this presenter posts with setProfileSaveResult come back through this
        // subscription as toasts.
        disposables.add(session.observeProfileSaveResult().subscribe({ onSaveResult(it) }))
    }

    private fun updateDependentProfileImage(dependentId: String, path: String) {
        launch {
            // An image upload success sets no save result, so no "saved" toast appears. Only a
            // failure is reported to the user.
            when (val result = interactor.updateDependentProfileImage(dependentId, path)) {
                is ApiResult.Success -> session.postEvent(ServiceEvents.SessionEvent)
                is ApiResult.Error -> {
                    session.setProfileSaveResult(
                        SaveProfileResult.Failure(result.throwable.message)
                    )
                }
            }
        }
    }

    private fun updateDependentProfile(id: String, profile: UpdateUserProfile) {
        launch {
            // Success records the result before posting SessionEvent. The error path also passes
            // the throwable to handleError under this class's tag.
            when (val result = interactor.updateDependentProfile(id, profile)) {
                is ApiResult.Success -> {
                    session.setProfileSaveResult(SaveProfileResult.Success)
                    session.postEvent(ServiceEvents.SessionEvent)
                }
                is ApiResult.Error -> {
                    session.setProfileSaveResult(SaveProfileResult.Failure(result.throwable.message))
                    handleError("DependentProfilePresenterImpl", result.throwable, session)
                }
            }
        }
    }

    private fun onProfileLoaded(profile: UserProfile) {
        // Example: dependents with ids "a" and "b" and dependentId "b" show only "b". With no
        // match the view stays unchanged. Duplicate ids are each shown, and the last one stays in
        // dependent.
        profile.dependents.filter { it.id == dependentId }.forEach { dependent -> showDependent(dependent) }
    }

    private fun showDependent(dependent: Dependent) {
        this.dependent = dependent
        // The stored dob is parsed and reformatted before being handed to the view.
        val dob = formatDateTime(parseDateTime(dependent.dob))
        mvpView.apply {
            showUser(dependent)
            setFirstName(dependent.firstName)
            setLastName(dependent.lastName)
            setBirthDate(dob)
            setGender(dependent.gender)
            setPcpName(dependent.pcp)
            setAllergies(dependent.allergies)
            setMedications(dependent.medications)
            setHistory(dependent.history)
        }
    }

    private fun onSaveResult(it: SaveProfileResult) {
        when (it) {
            is SaveProfileResult.Success -> mvpView.showToast(SdkStrings.profileSaved)
            is SaveProfileResult.Failure -> mvpView.showToast(SdkStrings.profileSaveFailed)
            else -> Timber.d("SaveProfileResult event: $it, was not handled.")
        }
    }

    private fun onProfileUpdated(profile: UpdateUserProfile) {
        // With no id set, the mapped profile is dropped silently.
        dependentId?.let{ id -> updateDependentProfile(id, profile) }
    }
}
