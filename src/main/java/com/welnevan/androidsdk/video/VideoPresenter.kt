package com.welnevan.androidsdk.video

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.data.VideoSession
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.EventStreamInteractor
import com.welnevan.androidsdk.network.MessageService
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.events.SessionEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Registers itself on the lifecycle when constructed. ON_START subscribes to certificate rotation
 * and ON_DESTROY disposes it. A null lifecycle means neither hook ever runs.
 */
class VideoPresenter constructor(
    private val view: VideoView,
    private val session: CirrusSession,
    private var serviceInteractor: MessageService,
    private var lifecycle: Lifecycle?
) : LifecycleObserver {

    /**
     * Overwritten by each video-now event, so it always holds the most recent stream id.
     */
    private var videoStreamId: String? = null
    /**
     * Allows us to broadcast results of permissions requests as they happen
     */
    private val permissionResults: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Disposed and refilled on each ON_START and disposed on ON_DESTROY. The stream returned by
     * videoSession() is not kept here; the caller disposes it.
     */
    private val subscriptions = arrayListOf<Disposable>()

    init {
        lifecycle?.addObserver(this)
    }

    /**
     * Listens for video-now events and fetches a video session for each stream once permissions are granted.
     *
     * @return the video sessions for the requested video chats
     */
    fun videoSession(): Observable<VideoSession> {
        // The order matters: a session is fetched only after a stream id has passed a granted
        // permission result. A later video-now event replaces the earlier one's wait for a result.
        return session.observeSessionStatus()
            .ofType(SessionEvent.VideoNowEvent::class.java)
            .map(extractStreamId)
            .switchMap(onVideoNow())
            .flatMap(fetchVideoSession())
    }

    /**
     * If a pending push ID in the SDK exists on the list of subscribed Ids, clears it and posts a VideoNowEvent
     * with the push id as the stream id.
     */
    fun resumePendingVideo() {
        val pendingPushId = SdkSession.instance.getPendingVideoId()
        if (pendingPushId != null && SdkSession.instance.getSubscribedIds()?.contains(pendingPushId) == true) {
            SdkSession.instance.setPendingVideoId(null)
            SdkSession.instance.postDisplayState(SessionEvent.VideoNowEvent(pendingPushId))
        }
    }

    /**
     * Identity predicate that lets only granted results through.
     */
    private val isGranted: (Boolean) -> Boolean = { it }

    /**
     * A denial shows the video alert again.
     */
    private val alertIfDenied: (Boolean) -> Unit = { if (!it) view.showVideoAlert() }

    /**
     * Fetches the video session for the given stream id.
     */
    private fun fetchVideoSession() = f@ { streamId: String ->
        return@f serviceInteractor.startVideoSession(streamId) ?: Observable.empty()
    }

    private fun subscribeToCertsRotated() {
        // Disposes before adding, so repeated ON_START calls never leave duplicate certificate
        // listeners.
        disposeAll(subscriptions)
        subscriptions.add(
            session.observeEvents()
                .ofType(ServiceEvents.CertsRotated::class.java)
                .subscribe { event ->
                    Timber.d("Building new retrofit service for VideoPresenter")
                    session.postEvent(ServiceEvents.ServiceRebuildRequested)
                    // fetchVideoSession reads this field on each call, so fetches started later
                    // use the rebuilt interactor.
                    serviceInteractor =
                        EventStreamInteractor(session,
                            ApiClientProvider.createApiService(
                                buildCertificatePinner(
                                    event.pin
                                )
                            ))
                })
    }

    private val extractStreamId = f@ { event: SessionEvent.VideoNowEvent ->
        return@f event.stream
    }

    /**
     * Notes the incoming stream id, shows the video alert and passes the stream id on once permissions are granted.
     *
     * @return the stream id for each granted permissions result
     */
    private fun onVideoNow() = @Suppress("UNUSED") f@ { streamId: String ->

        videoStreamId = streamId
        // The alert is shown on every event, before any permission result arrives. The stream id
        // is passed on only after a later true result.
        view.showVideoAlert()
        return@f permissionResults.doOnNext(alertIfDenied).filter(isGranted).map { streamId }
    }

    /**
     * Publishes the result of a permissions request.
     * @param granted whether the permissions were granted
     */
    fun onPermissionResult(granted: Boolean) { permissionResults.onNext(granted) }

    /**
     * This can fire many times per lifecycle; each call replaces the previous subscription.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Suppress("UNUSED")
    fun start() {
        subscribeToCertsRotated()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Suppress("UNUSED")
    fun destroy() {
        // Dropping the reference here does not remove this observer from the lifecycle.
        lifecycle = null
        disposeAll(subscriptions)
    }
}
