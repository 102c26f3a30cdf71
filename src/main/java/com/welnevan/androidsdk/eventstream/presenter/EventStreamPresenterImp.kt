/*
 * Presenter that connects an event stream screen to the shared session. On resume it subscribes to
 * view input, session stream events, stream data events, connection-status events, session state
 * and session commands. It turns each of these into view-model objects pushed through one
 * PublishSubject, which the view reads through observeState; toolbar states go to a separate
 * holder. Outgoing actions such as sending text or images, resending, paging and leaving a queue
 * are handed to a replaceable message service, which is rebuilt when certificates rotate.
 * Lifecycle callbacks set the order: resume subscribes, stop unsubscribes the stream, and destroy
 * disposes subscriptions and cancels coroutines.
 */
package com.welnevan.androidsdk.eventstream.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil

import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ColorIds
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.MessageParticipant
import com.welnevan.androidsdk.data.PatientQueueStatus
import com.welnevan.androidsdk.data.QueueStatus
import com.welnevan.androidsdk.data.SendMessageFailureReason
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.UserType
import com.welnevan.androidsdk.eventstream.model.ViewEvent as EventStreamViewModel
import com.welnevan.androidsdk.eventstream.model.AutoAdvanceTimer
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.view.EventStreamView
import com.welnevan.androidsdk.imagehandling.ImageHandler
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.network.MessageService
import com.welnevan.androidsdk.network.EventStreamInteractor
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.events.ServiceEvents as SessionCommand
import com.welnevan.androidsdk.session.events.SessionEvent
import com.welnevan.androidsdk.session.events.SessionState
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.Analytics
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.userFullDisplayName
import com.welnevan.androidsdk.extensions.handleError
import com.welnevan.androidsdk.extensions.stripHtmlTags

import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

import java.io.File

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The session defaults to SdkSession, and the message service is built from that session unless
 * one is injected. The typing timer and the coroutine interactor can also be injected, which lets
 * their default construction be skipped.
 */
internal class EventStreamPresenterImp(
    private val mvpView: EventStreamView,
    private val session: CirrusSession = SdkSession,
    private var eventStreamServiceInteractor: MessageService = EventStreamInteractor(session),
    private val disposables: ArrayList<Disposable> = ArrayList(),
    private val imageHandler: ImageHandler,
    private var lifecycle: Lifecycle?,
    typingTimer: AutoAdvanceTimer? = null,
    interactor: WelneVanCoroutineServiceInteractor? = null,
    private var sharedPrefs: CertificatePinningListener? = null
) : EventStreamPresenter {

    /**
     * Set by pickImage and read by onImagePicked; only a failed bitmap load resets it to null.
     */
    private var imagePath: String? = null
    /**
     * Rebuilt by every loadStream from the stream's patient, with an empty string in place of each
     * missing field.
     */
    private var patientParticipant: MessageParticipant? = null
    private var locationSelectionDismissed = false

    /**
     * Mirrors the last InputEnabled value posted; only setInputEnabled writes it.
     */
    private var inputEnabled: Boolean = false

    /**
     * Sent with every PatientTyping command; it stays empty until the first loadStream fills it
     * from the current user.
     */
    private var currentUserName: String = ""
    private var patientId: String = ""

    /**
     * Toolbar states are emitted here through postModel, not through viewModelSubject, so
     * observers of observeState never receive them.
     */
    private var toolbarViewModelHolder: EventStreamToolbarContract = EventStreamToolbarPresenter

    /**
     * Built on first access only, from an injected interactor or a new API service pinned with
     * whatever sharedPrefs holds at that moment; the first location update is what triggers it.
     */
    private val _interactor by lazy {
        interactor ?: WelneVanCoroutineServiceInteractor(
            service = ApiClientProvider.createApiService(pinningListener = sharedPrefs)
        )
    }

    /**
     * When it finishes it clears the typing indicator; handleUserTyping restarts it on each typing
     * event from another user, so the indicator hides after a quiet spell.
     */
    private val timer: AutoAdvanceTimer = typingTimer ?: AutoAdvanceTimer(object : AutoAdvanceTimer.OnTimerFinishedListener {
        override fun onTimerFinished() {
            postViewModel(EventStreamViewModel.Typing(null))
        }
    })

    /**
     * A PublishSubject replays nothing, so any view model posted before the view subscribes to
     * observeState is lost to that subscriber.
     */
    private val viewModelSubject: PublishSubject<EventStreamViewModel> = PublishSubject.create()
    /**
     * Exposed as a plain Observable so that subscribers cannot push values into the subject.
     */
    private val viewModelObservable: Observable<EventStreamViewModel> = viewModelSubject

    /**
     * Parent job of all coroutines launched by this presenter; cancelled in [destroy].
     */
    private val job = Job()

    /**
     * Coroutines launched by this presenter run on the main dispatcher and are grouped under [job].
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    /**
     * Registering here is what makes the resume, stop and destroy lifecycle methods run at all.
     */
    init {
        lifecycle?.addObserver(this)
    }

    /**
     * Before each diff result is handed on, the empty-state flag is posted from the current
     * message list; the diff contents themselves are not inspected for this.
     */
    override fun observeItemChanges(): Observable<DiffUtil.DiffResult> =
        session.streamDataEvents
            .ofType(StreamDataEvent.DiffResult::class.java)
            .doOnNext { notifyEmptyStateChanged(it) }
            .map { it.result }

    override fun deleteMessage(message: Message) {
        // A message with a temporary attachment first has its local image file removed, and only
        // then is the message taken out of the session list.
        message.tempAttachment?.let { deleteImageFile(it.url) }
        session.messages.deleteMessage(message)
        postViewModel(EventStreamViewModel.Loading(false))
    }

    /**
     * imagePath is stored even when it is null or blank, so a later onImagePicked finds no path and
     * shows the upload error toast.
     */
    override fun pickImage() {
        // The handler may return a null or blank path, which is the case that decides between
        // opening the picker and showing the camera toast.
        val path = imageHandler.createImagePath()
        this.imagePath = path
        if (!path.isNullOrBlank()) {
            postViewModel(EventStreamViewModel.StartPicker(path))
        } else {
            postViewModel(EventStreamViewModel.Toast(SdkStrings.cameraUnavailable))
        }
    }

    override fun getMessages(): List<Message> {
        // Returns the session's live list, not a snapshot of it.
        return session.messages
    }

    override fun resendMessage(message: Message) {
        eventStreamServiceInteractor.resendMessage(message)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Disposing first stops handlers from running against the message list as it is cleared;
        // cancelling the job then stops any profile update still in flight.
        disposables.disposeAll()
        session.messages.clear()
        job.cancel()
        lifecycle = null
        sharedPrefs = null
    }

    override fun loadOlderMessages() {
        eventStreamServiceInteractor.fetchOlderMessages()
    }

    override fun onImagePicked(data: Intent?) {
        // The path comes from an earlier pickImage. The bitmap loads on the io scheduler and is
        // delivered on the main thread. The decoded bitmap is never used here: a successful load
        // only triggers sendImage with the stored path.
        imagePath?.let { path ->
            imageHandler.loadBitmap(data, path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Bitmap> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Bitmap) {
                        eventStreamServiceInteractor.sendImage(path)
                    }

                    override fun onError(e: Throwable) {
                        // Clearing the path makes any repeated callback fall into the no-path
                        // toast branch until a new image is picked.
                        imagePath = null
                        postViewModel(EventStreamViewModel.Toast(SdkStrings.imageUploadError))
                    }

                    override fun onComplete() {
                    }
                })
        } ?: postViewModel(EventStreamViewModel.Toast(SdkStrings.imageUploadError))
    }

    override fun observeState(): Observable<EventStreamViewModel> {
        return viewModelObservable
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Subscribing comes before publishing the Subscribed state, so events caused by that state
        // change reach the handlers.
        subscribeToEvents()
        session.streamId?.let { session.publishState(SessionState.Subscribed(it)) }
        // Attachments are disallowed only when the stream explicitly sets imageUploadsEnabled to
        // false; a null stream or a null flag gives true, because null != false.
        postViewModel(EventStreamViewModel.AllowAttachment(session.stream?.imageUploadsEnabled != false))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // Undoes the Subscribed state of resume, and publishes nothing when there is no session id.
        session.streamId?.let { session.publishState(SessionState.Unsubscribed(it)) }
    }

    override fun exitEncounterQueue(encounterId: String) {
        // Resetting the flag lets location selection appear again on the next stream state update.
        locationSelectionDismissed = false
        eventStreamServiceInteractor.exitEncounterQueue(encounterId)
    }

    private fun subscribeToEvents() {
        // Disposing everything first keeps repeated resumes from stacking duplicate subscriptions;
        // it also disposes any message fetches that were added to the same list.
        disposables.disposeAll()
        disposables.add(mvpView.viewEvents.subscribe { handleViewEvent(it) })
        disposables.add(session.streamEvents.subscribe { handleSessionStream(it) })
        disposables.add(session.streamDataEvents.subscribe { handleStreamDataEvent(it) })
        disposables.add(session.cirrusEvents.subscribe { handleCirrusEvent(it) })

        disposables.add(
            mvpView.typingEvents()
                .filter { it.text().isNotBlank() }
                .subscribe { handleTypingChanged(it) })

        disposables.add(
            mvpView.sendEvents()
                .subscribe { handleSendEvent(it) }
        )
        // Only SessionStateEvent values get through; other session states never reach
        // handleStateEvent.
        disposables.add(
            session.state.ofType(SessionState.SessionStateEvent::class.java)
                .subscribe { handleStateEvent(it) }
        )

        disposables.add(
            session.events.ofType(SessionCommand.ProviderEvent.ProviderUpdated::class.java)
                .subscribe { handleDoctorChanged(it) }
        )

        disposables.add(
            session.events.ofType(SessionCommand.CertsRotated::class.java)
                .subscribe { handleServiceRebuild(it) }
        )

    }

    private fun handleTypingChanged(e: TextViewTextChangeEvent) {
        // Nothing is sent while the session has no stream id; the event's own text is not
        // forwarded.
        session.streamId?.let { id -> session.postEvent(SessionCommand.PatientTyping(currentUserName, id)) }
    }

    private fun handleSendEvent(it: String) {
        // The input is cleared right after handing off the text, without waiting for the result;
        // failures come back later as SendFailed stream data events.
        eventStreamServiceInteractor.sendMessage(it)
        clearSendState()
    }

    private fun handleServiceRebuild(it: SessionCommand.CertsRotated) {
        Timber.d("Building new retrofit service for event stream")
        // The rebuild request is announced before the swap, and every later call in this presenter
        // goes to the new service pinned with the rotated pin.
        session.postEvent(SessionCommand.ServiceRebuildRequested)
        eventStreamServiceInteractor = EventStreamInteractor(
            session,
            ApiClientProvider.createApiService(
                buildCertificatePinner(
                    it.pin
                )
            )
        )
    }

    private fun handleStateEvent(it: SessionState.SessionStateEvent) {
        // Ready refreshes everything, Waiting marks the connection lost, and Reconnecting passes
        // on its countdown; all other state events are ignored.
        when (it) {
            is SessionState.SessionStateEvent.Ready -> handleStreamReady()
            is SessionState.SessionStateEvent.Waiting -> handleStreamWaiting()
            is SessionState.SessionStateEvent.Reconnecting -> postViewModel(EventStreamViewModel.Connectivity(true, it.reconnectingIn))
            else -> {  /* no action */
            }
        }
    }

    /**
     * Show the bio of the updated provider
     */
    private fun handleDoctorChanged(it: SessionCommand.ProviderEvent.ProviderUpdated) {
        postViewModel(EventStreamViewModel.ShowProviderBio(it.doctor))
    }

    /**
     * All four conditions must hold. The dismissal flag is set by UnchangedLocationItem and by a successful
     * profile update, and cleared by exitEncounterQueue.
     */
    private fun shouldShowLocationSelection(stream: Stream): Boolean =
        stream.plan?.patientLocationSelectionEnabled == true &&
                stream.isActive() &&
                !hasActiveEncounter(stream) &&
                !locationSelectionDismissed

    /**
     * A null stream counts as having no active encounter.
     */
    private fun hasActiveEncounter(stream: Stream?): Boolean = stream?.activeEncounter != null

    private fun updateStreamState(stream: Stream) {
        // When location selection shows, editing is disabled, the queue banner is hidden, the
        // ask-location view is shown and an analytics event is posted each time. Otherwise the
        // ask-location view is hidden and the inactive message or the queue state follows. For an
        // active stream, updateQueueState posts EditMessage last, so its value wins over the one
        // posted here.
        val isDependent = isDependentStream(stream)
        val showLocationSelection = shouldShowLocationSelection(stream)
        if (showLocationSelection) {
            postViewModel(EventStreamViewModel.EditMessage(false))
            postViewModel(EventStreamViewModel.HideQueueStatus)
            postViewModel(EventStreamViewModel.AskLocationView(true, isDependent))
            trackConfirmLocation(planId = stream.plan?.id, isDependent = isDependent)
        } else {
            postViewModel(EventStreamViewModel.AskLocationView(false, isDependent))
            postViewModel(EventStreamViewModel.EditMessage(stream.isActive()))

            if (!stream.isActive()) {
                postViewModel(EventStreamViewModel.ShowInactiveStreamMessage(stream.plan?.config?.inactiveStreamMessage))
            } else {
                postViewModel(EventStreamViewModel.HideInactiveStreamMessage)
                updateQueueState()
            }
        }
    }

    /**
     * Handle all view events
     */
    private fun handleViewEvent(it: StreamItem?) {
        // A null item falls through to the empty else branch.
        when (it) {
            is StreamItem.TempMessageItem -> showErrorMessage(it)
            is StreamItem.ProgressNoteItem -> showProgressNote(it)
            is StreamItem.ImageItem -> {
                showImagePreview(it)
            }
            is StreamItem.ToolbarMenuItemClicked -> {
                // The doctor is republished on the session command stream rather than shown
                // directly; handleDoctorChanged receives it and posts the bio. Without an active
                // encounter doctor, nothing happens.
                session.stream?.activeEncounter?.doctor?.let { doctor ->
                    session.postEvent(SessionCommand.ProviderEvent.ProviderUpdated(doctor))
                }
            }
            is StreamItem.ExitEncounterQueueItem -> {
                // This branch only shows the confirmation alert; nothing leaves the queue here.
                mvpView.showExitEncounterQueueAlert(it.encounterId)
            }
            is StreamItem.SendLocationItem -> onLocationSelected(it.location)
            is StreamItem.UnchangedLocationItem -> {
                if (session.stream != null) {
                    // Setting the flag and recomputing the state hides the ask-location view. With
                    // no current stream, neither happens.
                    locationSelectionDismissed = true
                    updateStreamState(session.stream!!)
                }
            }
            else -> {}
        }
    }

    private fun onLocationSelected(location: String) {
        // Runs on the main dispatcher under job, so destroy cancels it. Analytics is posted before
        // the suspended profile update begins.
        launch {
            trackNextScreenClick(session.planId)
            with(UpdateUserProfile(currentLocation = location)) {
                updatePatientProfileSuspend(this)
            }
        }
    }

    /**
     * The Stream Events are used to driver flow changes on the Display
     */
    private fun handleSessionStream(event: SessionEvent) {
        when (event) {
            is SessionEvent.TypingEvent -> handleUserTyping(event)
            is SessionEvent.NewMessageEvent -> handleStreamMessage(event)
            is SessionEvent.EncounterUpdatedEvent -> handleEncounterUpdated(event)
            is SessionEvent.BenefitsUpdatedEvent -> handleBenefitsUpdated(event)
            is SessionEvent.PlanStartedEvent -> handlePlanStarted(event)
            else -> {}
        }
    }

    private fun handleBenefitsUpdated(it: SessionEvent.BenefitsUpdatedEvent) {
        // An event for the current stream refreshes that stream. Any other id, including null, is
        // reported as a ProviderStreamChange carrying that id.
        if (it.stream != null && it.stream == session.streamId) {
            eventStreamServiceInteractor.refreshActiveStream(it.stream)
        } else {
            session.postStreamEvent(StreamDataEvent.ProviderStreamChange(it.stream))
        }
    }

    private fun handleEncounterUpdated(it: SessionEvent.EncounterUpdatedEvent) {
        // For the current stream, both the stream and the encounter are refreshed. Another
        // stream's update enables the back button and reports the change.
        if (it.stream != null && it.stream == session.streamId) {
            eventStreamServiceInteractor.refreshActiveStream(it.stream)
            eventStreamServiceInteractor.refreshEncounter(it.encounterId)
        } else {
            mvpView.updateBackButton(true)
            session.postStreamEvent(StreamDataEvent.ProviderStreamChange(it.stream))
        }
        // Whichever branch ran, a message id on the event removes the matching message from the
        // local list, if one is found.
        it.messageId?.let { session.messages.findMessageById(it)?.let { message -> session.messages.deleteMessage(message) } }
    }

    @SuppressLint("CheckResult")
    private fun handleStreamMessage(it: SessionEvent.NewMessageEvent) {
        // Only messages for the current stream are fetched and announced; for any other stream the
        // back button is enabled and the change is reported.
        if (it.stream == session.streamId) {
            // When fetchMessage returns null, nothing is announced. A failed fetch was already
            // reported by fetchMessage.
            eventStreamServiceInteractor.fetchMessage(it.messageId)?.subscribe({ message ->
                onStreamMessageReceived(it, message)
            }, {})?.let { disposables.add(it) }
        } else {
            mvpView.updateBackButton(true)
            session.postStreamEvent(StreamDataEvent.ProviderStreamChange(it.stream))
        }
    }

    private fun handlePlanStarted(it: SessionEvent.PlanStartedEvent) {
        // Refreshes only when there is a current stream and the event's plan matches the session
        // plan; otherwise a change with no stream id is posted.
        if (session.streamId != null && it.planId == session.planId) {
            eventStreamServiceInteractor.refreshActiveStream(session.streamId!!)
        } else {
            session.postStreamEvent(StreamDataEvent.ProviderStreamChange(null))
        }
    }

    private fun handleUserTyping(event: SessionEvent.TypingEvent) {
        if (event.stream == session.streamId) {
            // A patient typing event is the user's own echo, so it clears the indicator. Any other
            // sender's name is shown and the timer restarted.
            if (event.type == UserType.Patient) {
                postViewModel(EventStreamViewModel.Typing(null))
            } else {
                postViewModel(EventStreamViewModel.Typing(event.name))
                timer.restart()
            }
        } else {
            //We are receiving a typing notification for a stream other than the one we are attempting to join
            session.postStreamEvent(StreamDataEvent.ProviderStreamChange(event.stream))
        }
    }

    /**
     * Monitor the Diff Engine events
     */
    private fun notifyEmptyStateChanged(it: StreamDataEvent.DiffResult) {
        postViewModel(EventStreamViewModel.EmptyMessage(session.messages.isEmpty()))
    }

    private fun getQueueStatusColor(queueStatus: PatientQueueStatus?): Int {
        // A null status gives the unknown color. ASSIGNED and OFF_HOURS have their own colors, and
        // every other status shares the default.
        if (queueStatus == null) {
            return ColorIds.queueUnknown
        }

        return when (queueStatus.status) {
            QueueStatus.ASSIGNED -> ColorIds.queueAssigned
            QueueStatus.OFF_HOURS -> ColorIds.queueOffHours
            else -> ColorIds.queueDefault
        }
    }

    private fun getQueueStatusHeadline(queueStatus: PatientQueueStatus?): String {
        // HTML tags are stripped, and a missing status or headline yields an empty string so the
        // banner text is never null.
        return queueStatus?.headline?.stripHtmlTags() ?: ""
    }

    private fun getQueueStatusBody(queueStatus: PatientQueueStatus?): String {
        return queueStatus?.body?.stripHtmlTags() ?: ""
    }

    private fun setInputEnabled(enabled: Boolean) {
        // The field is updated before posting, so it always matches the last value the view was
        // sent.
        inputEnabled = enabled
        postViewModel(EventStreamViewModel.InputEnabled(enabled))
    }

    private fun isDependentStream(stream: Stream): Boolean {
        // The stream counts as dependent when the current user id differs from the patient id. Two
        // null ids compare equal and give false; a missing user with a known patient gives true.
        return session.currentUser?.id != stream.patient?._id
    }

    /**
     * Replace the stream with a new one
     */
    private fun loadStream(stream: Stream) {
        // Any error is hidden before the new stream is set, and the participant, user name and
        // patient id are stored before the state is computed from them.
        postViewModel(EventStreamViewModel.HideError)
        postViewModel(EventStreamViewModel.SetStream(stream))

        patientParticipant = MessageParticipant(
            stream.patient?._id ?: "",
            stream.patient?.userFullDisplayName() ?: "",
            stream.patient?._initials ?: "",
            UserType.Patient,
            stream.patient?._profileImageUrl ?: "",
            stream.patient?._pronouns ?: "")

        this.currentUserName = session.currentUser?.userFullDisplayName() ?: ""
        this.patientId = stream.patient?._id ?: ""

        updateStreamState(stream)
        // The provider bio menu is visible only when the active encounter's doctor has a non-blank
        // bio.
        postModel(ToolbarState.ProviderBioMenuVisibility(!stream.activeEncounter?.doctor?.bio.isNullOrBlank()))

        if (hasPreEncounterAlert(stream)) {
            postViewModel(EventStreamViewModel.PreEncounterAlert(
                stream.preEncounterAlert!!.body,
                stream.preEncounterAlert!!.header))
        }

        postViewModel(EventStreamViewModel.Welcome(session.patientFirstName, stream.welcomeMessage))

        // Calls fetchLatestMessages and then enables input, so input is enabled after every stream load.
        requestStreamRefresh()

        // The doctor's name wins when present. Otherwise the plan name is used, and otherwise an
        // empty string. For example, no doctor and a plan named "Care" give "Care". A blank title
        // leaves the toolbar title unchanged.
        val streamTitle = if (stream.activeEncounter?.doctor?.name != null) stream.activeEncounter?.doctor?.name
            ?: "" else
            stream.plan?.name?.let { stream.plan?.name } ?: ""
        if (streamTitle.isNotBlank()) postModel(ToolbarState.ToolbarTitle(streamTitle))

        // The survey is posted only when the stream carries one.
        stream.patientSurvey?.let { postViewModel(EventStreamViewModel.ShowPatientSurvey(it)) }
    }

    /**
     * Show an error message in the stream
     */
    private fun showErrorMessage(it: StreamItem.TempMessageItem) {
        postViewModel(EventStreamViewModel.RetryMessage(it.message))
    }

    /**
     * Show an image preview in the stream
     */
    private fun showImagePreview(previewImage: StreamItem.ImageItem) = postViewModel(EventStreamViewModel.ImageDetails(previewImage))

    /**
     * Show the progress note of a message
     */
    private fun showProgressNote(viewProgressNote: StreamItem.ProgressNoteItem) {
        // A missing plan name is passed on as an empty string.
        postViewModel(EventStreamViewModel.ShowProgressNote(viewProgressNote.message, session.stream?.plan?.name ?: ""))
    }

    private fun setLoading(progress: Boolean) {
        postViewModel(EventStreamViewModel.Loading(progress))
    }

    /**
     * Called when the session is ready
     */
    private fun handleStreamReady() {
        // Besides fetching messages this enables input. The connectivity banner is cleared with a
        // zero delay, and the queue banner is recomputed from the current stream.
        requestStreamRefresh()
        postViewModel(EventStreamViewModel.Connectivity(false, 0L))
        postViewModel(EventStreamViewModel.HideError)
        updateQueueState()
    }

    /**
     * True only for a non-null stream with no active encounter and an alert whose header or body
     * is non-empty. For example, an empty header, a body of "x" and no encounter give true.
     */
    private fun hasPreEncounterAlert(stream: Stream?): Boolean = stream != null
            && stream.preEncounterAlert?.let {
        (it.header.isNotEmpty() || it.body.isNotEmpty()) && hasActiveEncounter(stream).not()
    } ?: false

    /**
     * Called when the session is waiting to be restored
     */
    private fun handleStreamWaiting() {
        // The lost-connection banner gets a zero delay, unlike Reconnecting, which passes its
        // countdown.
        postViewModel(EventStreamViewModel.Connectivity(true, 0L))
        postViewModel(EventStreamViewModel.HideQueueStatus)
    }

    /**
     * Refreshes the stream and enables input
     */
    private fun requestStreamRefresh() {
        eventStreamServiceInteractor.fetchLatestMessages()
        setInputEnabled(true)
    }

    /**
     * Refreshes the displayed details of the current stream
     */
    private fun refreshStreamDetails() {
        // Repeats the active and inactive handling of updateStreamState but skips the
        // location-selection check, the title and the input re-enabling. Messages are fetched even
        // when there is no current stream.
        session.stream?.let {
            postViewModel(EventStreamViewModel.EditMessage(it.isActive()))
            if (!it.isActive()) {
                postViewModel(EventStreamViewModel.ShowInactiveStreamMessage(it.plan?.config?.inactiveStreamMessage))
            } else {
                postViewModel(EventStreamViewModel.HideInactiveStreamMessage)
                updateQueueState()
            }

            postModel(ToolbarState.ProviderBioMenuVisibility(!it.activeEncounter?.doctor?.bio.isNullOrBlank()))

            if (hasPreEncounterAlert(it)) {
                postViewModel(EventStreamViewModel.PreEncounterAlert(
                    it.preEncounterAlert!!.body,
                    it.preEncounterAlert!!.header))
            }
        }
        eventStreamServiceInteractor.fetchLatestMessages()
    }

    /**
     * Shows the queue status and enables or disables input based on it
     */
    private fun updateQueueState() {
        val stream = session.stream

        val encounter = stream?.activeEncounter
        val patientQueueStatus: PatientQueueStatus? = stream?.patientQueueStatus

        // With no encounter and a queue length of 0, a status other than OFF_HOURS counts as an
        // empty queue and hides the banner. An encounter without a queue status also hides it. An
        // empty queue that is OFF_HOURS still shows the banner.
        val hasQueueStatus = encounter == null || patientQueueStatus != null
        val queueIsEmpty = stream?.queueLength == 0 && encounter == null && patientQueueStatus?.status != QueueStatus.OFF_HOURS
        if (hasQueueStatus && !queueIsEmpty) {
            postViewModel(
                EventStreamViewModel.ShowQueueStatus(
                    getQueueStatusColor(patientQueueStatus),
                    getQueueStatusHeadline(patientQueueStatus),
                    getQueueStatusBody(patientQueueStatus),
                    patientQueueStatus?.status == QueueStatus.UNASSIGNED)
            )

            // The queue text is announced for accessibility only when no survey or pre-encounter
            // alert is competing for it.
            if (stream?.patientSurvey == null && !hasPreEncounterAlert(stream)) {
                postViewModel(EventStreamViewModel.Accessibility("${getQueueStatusHeadline(patientQueueStatus)} ${getQueueStatusBody(patientQueueStatus)}"))
            }

            when (patientQueueStatus?.status) {
                // Only an OFF_HOURS status disables editing; every other shown status, and the
                // hidden-banner branch, enable it.
                QueueStatus.OFF_HOURS -> postViewModel(EventStreamViewModel.EditMessage(false))
                else -> postViewModel(EventStreamViewModel.EditMessage(true))
            }
        } else {
            postViewModel(EventStreamViewModel.HideQueueStatus)
            postViewModel(EventStreamViewModel.EditMessage(true))
        }
    }

    private fun clearSendState() {
        // Hiding the empty state right after a send keeps the placeholder from showing before the
        // new message arrives in the list.
        postViewModel(EventStreamViewModel.EmptyMessage(false))
        postViewModel(EventStreamViewModel.ClearMessageText)
    }

    private fun trackConfirmLocation(planId: Int?, isDependent: Boolean) {
        // The patient type is "dependent" or "patient", depending on the isDependent value given
        // by updateStreamState.
        val event = Analytics.createAnalyticsEvent(
            "product_patient_onboarding_page",
            "confirm_location",
            patientType = if (isDependent) "dependent" else "patient",
            planId = planId
        )
        session.postEvent(SessionCommand.TrackAnalytics(event))
    }

    private fun trackNextScreenClick(planId: Int?) {
        // A missing stream counts as not dependent.
        val isDependent = if (session.stream != null) isDependentStream(session.stream!!) else false
        val event = Analytics.createAnalyticsEvent(
            "product_patient_onboarding_next_screen_click",
            clickType = "submit_location",
            patientType = if (isDependent) "dependent" else "patient",
            planId = planId
        )
        session.postEvent(SessionCommand.TrackAnalytics(event))
    }

    private fun handleSendFailure(it: StreamDataEvent.SendFailed) {
        // An UNKNOWN failure offers a retry of the message, and an EMPTY failure shows a toast.
        // Any other reason is ignored.
        when (it.reason) {
            SendMessageFailureReason.UNKNOWN -> postViewModel(EventStreamViewModel.RetryMessage(it.message))
            SendMessageFailureReason.EMPTY -> postViewModel(EventStreamViewModel.Toast(SdkStrings.emptyMessageError, null, 10000L))
            else -> {
            }
        }
    }

    private fun handleStreamDataEvent(it: StreamDataEvent) {
        // Each stream data event is routed to one handler; a loaded stream runs the full
        // loadStream, while a refresh runs only refreshStreamDetails.
        when (it) {
            is StreamDataEvent.LoadingChanged -> setLoading(it.isLoading)
            is StreamDataEvent.InputEnabledChanged -> setInputEnabled(it.isEnabled)
            is StreamDataEvent.SendFailed -> handleSendFailure(it)
            is StreamDataEvent.StreamRefresh -> refreshStreamDetails()
            is StreamDataEvent.StreamLoaded -> loadStream(it.stream)
            else -> {}
        }
    }

    /**
     * Announces a newly received message for accessibility
     */
    private fun onStreamMessageReceived(it: SessionEvent.NewMessageEvent, message: Message) {
        // The sender id is compared as a string with the session patient id. Another sender clears
        // the typing indicator and has their name and text announced, while the patient's own
        // message is announced as sent.
        if (it.senderId.toString() != session.patientId) {
            // Cancel the typing indicator
            postViewModel(EventStreamViewModel.Typing(null))
            postViewModel(EventStreamViewModel.Accessibility("${message.sender.name} said ${message.body}"))
        } else {
            postViewModel(EventStreamViewModel.Accessibility("Message Sent"))
        }
    }

    /**
     * Update the patient's profile.
     * If the update was successful, the stream details are resynced.
     */
    private suspend fun updatePatientProfileSuspend(event: UpdateUserProfile) {
        val result = with(_interactor) {
            updatePatientProfile(event)
        }

        when (result) {
            is ApiResult.Success -> {
                // The flag is set before the reload, so loadStream recomputes the state with
                // location selection hidden and fetches messages again.
                locationSelectionDismissed = true
                session.setCurrentUser(result.data)
                session.stream?.let { it -> loadStream(it) }
            }
            is ApiResult.Error -> {
                // On failure the flag stays unchanged, so location selection remains on screen
                // after the generic toast.
                handleError("AskLocationPresenterImpl", result.throwable, session)
                postViewModel(EventStreamViewModel.Toast(SdkStrings.genericError))
            }
        }
    }

    private fun postModel(model: ToolbarState): Unit = toolbarViewModelHolder.emit(model)

    private fun postViewModel(model: EventStreamViewModel) {
        // Delivered to subscribers on whatever thread the caller runs on.
        viewModelSubject.onNext(model)
    }

    private fun deleteImageFile(pathToDelete: String?) {
        // A null path is ignored, and a failed delete is only logged, never reported to the view.
        if (pathToDelete != null) {
            if (!File(pathToDelete).delete()) {
                Timber.w("There was a problem deleting the image file")
            }
        }
    }

    private fun handleCirrusEvent(it: CirrusEvents) {
        when (it) {
            // User interaction events change nothing. SUCCESS re-enables editing and hides the
            // error, and every other value disables editing and shows the error view built for it.
            CirrusEvents.USER_INTERACTION -> return
            CirrusEvents.SUCCESS -> {
                postViewModel(EventStreamViewModel.EditMessage(true))
                postViewModel(EventStreamViewModel.HideError)
                Timber.d("Dismissing error in event stream")
            }
            else -> {
                postViewModel(EventStreamViewModel.EditMessage(false))
                postViewModel(EventStreamViewModel.ShowError(WelneVan.getErrorView(it), it))
                Timber.d("showing error in event stream, ${it.name}")
            }
        }
    }

    companion object

}
