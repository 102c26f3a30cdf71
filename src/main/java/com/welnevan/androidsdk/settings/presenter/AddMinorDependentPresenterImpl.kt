/*
 * Presents the add-minor-dependent form: it remembers the birth date picked in the view, and on
 * each view submit event asks the view to submit the form and records an analytics event.
 * linkDependent launches a Main-thread coroutine that calls the dependent-creation API. On success
 * it publishes the union of old and new stream ids before replacing the session's current user.
 * HTTP and other failures are turned into session events or a linking error on the view. Lifecycle
 * callbacks own the Rx subscriptions and the coroutine Job, and ON_DESTROY cancels both.
 */
package com.welnevan.androidsdk.settings.presenter

import android.widget.DatePicker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.data.MinorDependentAPIError
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.formatDate
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.network.CoroutineApi
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.settings.view.SettingsEditView
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.Analytics
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

internal class AddMinorDependentPresenterImpl(
        private val mvpView: SettingsEditView,
        private var lifecycle: Lifecycle? = null,
        interactor: CoroutineApi? = null,
        private var sharedPrefs: CertificatePinningListener? = null,
        private val session: CirrusSession = SdkSession.instance,
        private val disposables: ArrayList<Disposable> = ArrayList()
) : AddMinorDependentPresenter, CoroutineScope {

    /**
     * Every coroutine started by linkDependent is a child of this Job and runs on the main thread,
     * so cancelling it in destroy stops in-flight requests before they touch the view.
     */
    private val coroutineJob = Job()
    override val coroutineContext: CoroutineContext = coroutineJob + Dispatchers.Main
    /**
     * An injected interactor is used as is; otherwise a real one is built on first use with the
     * pinning listener given at construction.
     */
    private val interactor: CoroutineApi by lazy {
        interactor ?: WelneVanCoroutineServiceInteractor(
                service = ApiClientProvider.createApiService(pinningListener = sharedPrefs)
        )
    }

    private var selectedDate: LocalDateTime? = null

    /**
     * Only registers when a lifecycle is supplied; without one, start and destroy are never called
     * for this presenter unless something calls them directly.
     */
    init {
        lifecycle?.addObserver(this)
    }

    /**
     * Returns null for a missing response, a missing error body, or any parse failure, which is
     * logged; the body's string() reads the stream, so it can be consumed only once.
     */
    private fun parseApiError(response: Response<*>?): MinorDependentAPIError? {
        if (response == null) {
            return null
        }
        try {
            val moshi = ApiClientProvider.createMoshi()
            val adapter = moshi.adapter(MinorDependentAPIError::class.java)

            if (response.errorBody() != null) {
                return adapter.fromJson(response.errorBody()!!.string())
            }
        } catch (e: Exception) {
            Timber.e(e, "Could not parse Minor Dependent API error: %s", e.message)
        }

        return null
    }

    private fun handleHttpError(t: HttpException) {
        Timber.e(t, "Http error code: ${t.code()}")
        // The range is inclusive, so 401, 402, 403 and 404 all count as authentication errors; 422
        // shows the server's meta message, or an empty string if none parses.
        when (t.code()) {
            in 401..404 -> {
                session.postCirrusEvent(CirrusEvents.AUTHENTICATION_ERROR)
            }
            422 -> {
                val apiError = parseApiError(t.response())
                val errorMessage = apiError?.meta?.message ?: ""
                mvpView.showLinkingError(errorMessage)
            }
            else -> {
                session.postCirrusEvent(CirrusEvents.UNKNOWN_ERROR)
            }
        }
    }

    private fun handleError(t: Throwable) {
        // Progress is hidden before branching, so every error path leaves the view out of its
        // loading state.
        mvpView.setProgress(false)
        when (t) {
            is HttpException -> {
                handleHttpError(t)
            }
            else -> {
                session.postCirrusEvent(CirrusEvents.UNKNOWN_ERROR)
                Timber.d(t)
            }
        }
    }

    override fun onDateSet(dialog: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so monthOfYear 0 becomes month 1; the string is parsed
        // back with the MM/dd/yyyy pattern, and Joda throws if formatDate's output does not match
        // it.
        val date = formatDate((monthOfYear + 1), dayOfMonth, year)
        setSelectedDate(DateTimeFormat.forPattern("MM/dd/yyyy").parseLocalDateTime(date))
        mvpView.setBirthDate(date)
    }

    /**
     * Falls back to "18" when there is no current user or it has no configured limit.
     */
    override fun getMaxDependentAge(): String = session.currentUser?.maxDependentRegistrationAge?.toString() ?: "18"

    override fun getDobLocalDateTime(): LocalDateTime? = selectedDate

    private fun trackSubmitEvent() {
        val analyticsEvent = Analytics.createAnalyticsEvent(
                "product_patient_dependent_linking",
                "patient_settings",
                "add_minor_dependent_submit"
        )
        session.postEvent(ServiceEvents.TrackAnalytics(analyticsEvent))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // Clears earlier subscriptions first so that repeated ON_START events do not stack
        // duplicate submit handlers.
        disposeAll(disposables)
        addDisposableToList(disposables, mvpView.events()?.subscribe {
            mvpView.submitForm()
            this.trackSubmitEvent()
        })
    }

    private fun subscribeNewDependentStreams(oldData: UserProfile?, newData: UserProfile) {
        if (oldData != null) {
            // Merges old and new stream ids into one list without duplicates; for example old [a,
            // b] and new [b, c] give [b, c, a].
            val newStreamIds = newData.dependents.flatMap { it.streams }.map { it.id }
            val oldStreamIds = oldData.dependents.flatMap { it.streams }.map { it.id }
            session.postEvent(ServiceEvents.StreamsUpdated(newStreamIds.toSet().plus(oldStreamIds.toSet()).toList()))
        } else {
            Timber.e("Error subscribing to new dependent streams, previous user data is null!")
        }
    }

    suspend fun sendDependentLinkingData(
            dependentLinkingData: DependentLinking
    ) {
        val newProfile = interactor.createDependent(dependentLinkingData)
        when (newProfile) {
            is ApiResult.Success -> {
                // Must run before setCurrentUser, because it reads session.currentUser as the
                // previous profile.
                this.subscribeNewDependentStreams(session.currentUser, newProfile.data)
                session.setCurrentUser(newProfile.data)
                mvpView.showLinkingSuccess()
            }
            is ApiResult.Error -> {
                handleError(newProfile.throwable)
            }
        }
    }

    override fun linkDependent(
            dependentLinkingData: DependentLinking
    ) {
        // Launched in this presenter's scope, so the request runs on Main and is cancelled by
        // destroy.
        launch { sendDependentLinkingData(dependentLinkingData) }
    }

    override fun setSelectedDate(selectedDate: LocalDateTime?) {
        this.selectedDate = selectedDate
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Drops the view subscriptions, releases the lifecycle reference and cancels any running
        // linking request.
        disposeAll(disposables)
        lifecycle = null
        coroutineJob.cancel()
    }

}
