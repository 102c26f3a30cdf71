/*
 * Runs the SDK session as a process-wide singleton. applyJwt hands the token to the token manager,
 * creates the data fetcher, starts the profile, customer and push requests, and opens the
 * websocket. Commands and results flow through serialized Rx subjects: postEvent feeds
 * handleEvent, publishState feeds handleState, and stream-data updates keep the open stream
 * current. A profile given to setCurrentUser subscribes the socket to all its streams, and logout
 * clears the socket, token and cached state. The websocket URL must be set before applyJwt, since
 * openSocket does nothing without it.
 */
package com.welnevan.androidsdk.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.Encounter
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.extensions.userFirstNameOrDefault
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.DataFetcher
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.network.typing.SubscribeMessage
import com.welnevan.androidsdk.network.typing.TypingPayload
import com.welnevan.androidsdk.network.typing.WebSocketClient
import com.welnevan.androidsdk.network.typing.WebSocketEventListener
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.events.SessionEvent
import com.welnevan.androidsdk.session.events.SessionFailure
import com.welnevan.androidsdk.session.events.SessionState
import com.welnevan.androidsdk.session.events.StreamDataEvent
import com.welnevan.androidsdk.session.unread.RedDotter
import com.welnevan.androidsdk.settings.model.Customer
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.shared.certpinning.CertPinningHandler
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The SDK's session: holds the token, the signed-in user and the open stream, owns the REST
 * fetcher and the websocket, and carries the session's event channels.
 */
object SdkSession : CirrusSession, SessionProvider {
    /**
     * Returns the same singleton; the object has exactly one instance per process.
     */
    val instance: SdkSession get() = this

    /**
     * Constructed with this while the object is still initialising, so the fields declared below
     * are not yet set when these constructors run.
     */
    private val tokenManager = SessionTokenManager(this)
    private val userAgentProvider = UserAgentProvider(this)
    /**
     * SupervisorJob keeps one failed analytics launch from cancelling the scope, so later launches
     * still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var dataFetcher: DataFetcher? = null
    private var socket: WebSocketClient? = null

    /**
     * toSerialized serialises onNext calls arriving from different threads, because Rx requires
     * emissions to come one at a time.
     */
    private val eventSubject: Subject<ServiceEvents> = PublishSubject.create<ServiceEvents>().toSerialized()
    private val displaySubject: Subject<SessionEvent> = PublishSubject.create<SessionEvent>().toSerialized()
    private val streamDataSubject: Subject<StreamDataEvent> = PublishSubject.create<StreamDataEvent>().toSerialized()
    /**
     * Unlike the other subjects this is a BehaviorSubject, so a new observer of observeMetaData
     * immediately receives the latest item, such as the last ProfileUpdated.
     */
    private val metaDataSubject: Subject<SessionFailure> = BehaviorSubject.create<SessionFailure>().toSerialized()
    private val cirrusSubject: Subject<CirrusEvents> = PublishSubject.create<CirrusEvents>().toSerialized()
    private val stateSubject: Subject<SessionState> = PublishSubject.create<SessionState>().toSerialized()
    private val saveResultSubject: Subject<SaveProfileResult> = PublishSubject.create<SaveProfileResult>().toSerialized()
    /**
     * Plain publish subjects: an id emitted before anyone subscribes is not replayed.
     */
    private val credentialIds: Subject<String> = PublishSubject.create<String>().toSerialized()
    private val trackerIds: Subject<String> = PublishSubject.create<String>().toSerialized()

    private var sdkId = ""
    private var host: String? = null
    private var recoveryPin: String? = null
    private var pushToken: String? = null
    private var pendingVideoId: String? = null
    private var pendingStreamId: String? = null
    /**
     * Three states: null before any socket opens or after closeSocket, true after Ready, false
     * after Waiting.
     */
    private var connected: Boolean? = null
    /**
     * The stream ids to subscribe on the socket. Null means none has been requested since the last
     * token or logout. The list is sent again on every Ready.
     */
    private var subscribedIds: MutableList<String?>? = null

    private var profile: UserProfile? = null
    private var customerData: Customer? = null
    override val customer: Customer? get() = customerData
    override val currentUser: UserProfile? get() = profile
    override var stream: Stream? = null
    override var encounter: Encounter? = null
    override var loading = false
    override val messages = MessageList()
    override var websocketUrl: String? = null
        private set

    override val streamId: String? get() = stream?.id
    /**
     * Empty when no stream is open or its patient is missing.
     */
    override val patientFirstName: String get() = stream?.patient?.userFirstNameOrDefault() ?: ""
    override val patientId: String? get() = currentUser?.id
    override val planId: Int? get() = stream?.plan?.id
    override val recoveryCertPin: String? get() = recoveryPin
    override val hostJwt: String get() = tokenManager.getHostJwt()
    override val userAgent: String get() = userAgentProvider.getUserAgent()

    override val events: Observable<ServiceEvents> get() = eventSubject
    /**
     * Each read builds a new observeOn chain, so subscribers get events on the main thread
     * whichever thread posted them.
     */
    override val streamEvents: Observable<SessionEvent> get() = displaySubject.observeOn(AndroidSchedulers.mainThread())
    override val streamDataEvents: Observable<StreamDataEvent>
        get() = Observable.merge(streamDataSubject, messages.getStreamEvents())
    override val cirrusEvents: Observable<CirrusEvents> get() = cirrusSubject.observeOn(AndroidSchedulers.mainThread())
    override val state: Observable<SessionState> get() = stateSubject.observeOn(AndroidSchedulers.mainThread())

    init {
        // Every postEvent runs handleEvent, and every publishState runs handleState, synchronously
        // on the posting thread.
        eventSubject.subscribe { handleEvent(it) }
        // A SessionUpdateAction with null clears the open stream.
        streamDataSubject.ofType(StreamDataEvent.SessionUpdateAction::class.java).subscribe { stream = it.stream }
        stateSubject.subscribe { handleState(it) }
    }

    private fun handleEvent(event: ServiceEvents) {
        // Socket and fetcher calls use ?., so before applyJwt or after logout those calls do
        // nothing; TrackAnalytics runs in the IO scope.
        when (event) {
            is ServiceEvents.LogoutRequested -> logout()
            is ServiceEvents.ChannelNavigation -> {
                // Uses the profile's copy if the id is among the user's or dependents' streams,
                // otherwise keeps the current one; fetchStream then loads it from the server.
                stream = allStreams(profile).find { it.id == event.id } ?: stream
                dataFetcher?.fetchStream(event.id)
            }
            is ServiceEvents.NewMessageEvent -> {
                // Clearing the pending id first stops subscribe() from posting this event again
                // for the same stream.
                pendingStreamId = null
                postEvent(ServiceEvents.ChannelNavigation(event.id))
            }
            is ServiceEvents.SessionDestroyed -> closeSocket()
            is ServiceEvents.StreamsUpdated -> subscribe(event.ids)
            is ServiceEvents.PatientTyping -> socket?.send(TypingPayload(event.name, event.streamId).toString())
            is ServiceEvents.TrackAnalytics -> scope.launch { WelneVanCoroutineServiceInteractor(this@SdkSession).sendAnalyticsEvent(event.event) }
            is ServiceEvents.SslUnverified -> recoverCertificate()
            is ServiceEvents.SessionEvent -> dataFetcher?.fetchProfile()
            else -> Unit
        }
    }

    /**
     * Subscribed is answered with Ready or Waiting, depending on connected. publishState re-enters
     * this handler, so a Ready produced here also resends the subscription list.
     */
    private fun handleState(state: SessionState) {
        when (state) {
            is SessionState.SessionStateEvent.Ready -> {
                // Each Ready resends the full list, so ids added while the socket was down are
                // subscribed once it connects.
                connected = true
                subscribedIds?.filterNotNull()?.takeIf { it.isNotEmpty() }?.let { socket?.send(SubscribeMessage(it).toString()) }
            }
            is SessionState.SessionStateEvent.Waiting -> connected = false
            is SessionState.Subscribed -> publishState(if (connected == true) SessionState.SessionStateEvent.Ready else SessionState.SessionStateEvent.Waiting)
            is SessionState.CertificatePinningFailed -> recoverCertificate()
            else -> Unit
        }
    }

    private fun recoverCertificate() {
        CertPinningHandler(sharedPrefs = WelneVan.sharedPreferences, session = this).downloadRecoveryCertificateForSdkSession()
    }

    /**
     * Subscribes the socket to the given streams besides those already subscribed.
     */
    private fun subscribe(ids: List<String>) {
        // Merges and removes duplicates: with [a, b] subscribed and ids [b, c], the list becomes
        // [a, b, c], and the whole list is sent, not just c.
        val all = ((subscribedIds ?: mutableListOf()) + ids).distinct().toMutableList()
        subscribedIds = all
        if (all.isNotEmpty()) socket?.send(SubscribeMessage(all.filterNotNull()).toString())
        // If the pending stream is now subscribed, NewMessageEvent clears it and navigates to that
        // stream.
        pendingStreamId?.takeIf { all.contains(it) }?.let { postEvent(ServiceEvents.NewMessageEvent(it)) }
    }

    private fun openSocket() {
        // Without a URL it returns before closing anything, so an existing socket stays open.
        val url = websocketUrl ?: return
        // Closing first leaves at most one socket alive.
        closeSocket()
        socket = WebSocketClient(this).also {
            WebSocketEventListener(it.events, this)
            it.listenForRecovery()
            it.setUrl(url)
            it.connect()
        }
    }

    private fun closeSocket() {
        socket?.disconnect()
        socket?.clearDisposables()
        socket = null
        // Reset to null, so isConnected reports the never-opened state again.
        connected = null
    }

    /**
     * Removes the push device, then ends the session on the server and clears it here.
     */
    private fun logout() {
        // Without a fetcher there is no session to end, so nothing happens.
        val fetcher = dataFetcher ?: return
        val endSession = {
            fetcher.logout {
                closeSocket()
                tokenManager.clearSession(false)
                dataFetcher = null
                profile = null
                customerData = null
                stream = null
                subscribedIds = null
                messages.clearAll()
                postCirrusEvent(CirrusEvents.LOGGED_OUT)
            }
        }
        // With a push token, the device is removed first and endSession runs as its callback;
        // without one, endSession runs at once.
        pushToken?.let { fetcher.deletePushDevice(it, endSession) } ?: endSession()
    }

    fun applySecret(secret: String) {
        try {
            // Any failure while loading the secret is reported as MISSING_SECRET.
            tokenManager.setSecret(secret)
        } catch (e: Exception) {
            Timber.e(e, "The secret could not be loaded")
            postCirrusEvent(CirrusEvents.MISSING_SECRET)
        }
    }

    fun applyJwt(token: String) {
        try {
            tokenManager.setSessionToken(token)
        } catch (e: IllegalStateException) {
            postCirrusEvent(CirrusEvents.MISSING_SECRET)
            return
        } catch (e: Exception) {
            Timber.e(e, "The session token was refused")
            postCirrusEvent(if (token.isBlank()) CirrusEvents.MISSING_JWT else CirrusEvents.INVALID_JWT)
            return
        }
        // Drops the previous subscriptions and stream; setCurrentUser rebuilds the list once the
        // new profile arrives.
        subscribedIds = null
        stream = null
        dataFetcher = DataFetcher(this, ApiClientProvider.createApiService()).also {
            it.fetchProfile()
            it.fetchCustomer()
            pushToken?.let { token -> it.registerPushDevice(token) }
        }
        openSocket()
        // SUCCESS is posted once the requests have started, not when they complete.
        postCirrusEvent(CirrusEvents.SUCCESS)
    }

    fun setHost(host: String) {
        this.host = host
    }

    fun setRecoveryCertPin(pin: String) {
        recoveryPin = pin
    }

    fun setPushToken(token: String) {
        pushToken = token
        // Registers at once if a session exists; otherwise applyJwt registers the stored token
        // later.
        dataFetcher?.registerPushDevice(token)
    }

    /**
     * The user's own streams first, then each dependent's; a null profile gives an empty list.
     */
    private fun allStreams(profile: UserProfile?): List<Stream> =
        profile?.let { it.streams + it.dependents.flatMap { dependent -> dependent.streams } } ?: listOf()

    /**
     * The (id, plan name) of each stream of the user and their dependents.
     */
    fun getStreamPairs(): List<Pair<String, String>> = allStreams(currentUser).map { it.id to (it.plan?.name ?: "") }

    fun observeCredentialIds(): Observable<String> = credentialIds

    fun observeAnalyticsTrackerIds(): Observable<String> = trackerIds

    override fun setCurrentUser(profile: UserProfile) {
        this.profile = profile
        // The order is: credential id, tracker id (only if not blank), ProfileUpdated metadata,
        // socket subscription, then SessionStateLoaded, so listeners of that state find the
        // profile already stored.
        credentialIds.onNext(profile.credentialId)
        profile.analyticsTrackerId?.takeIf { it.isNotBlank() }?.let { trackerIds.onNext(it) }
        postMetaData(SessionFailure.ProfileUpdated(profile))
        subscribe(allStreams(profile).map { it.id })
        publishState(SessionState.SessionStateLoaded)
    }

    override fun setCustomer(customer: Customer?) {
        customerData = customer
    }

    override fun observeSessionStatus() = streamEvents
    override fun observeStreamUpdates() = streamDataEvents
    override fun observeMetaData(): Observable<SessionFailure> = metaDataSubject
    override fun observeEvents() = events
    override fun observeCirrusEvents() = cirrusEvents
    override fun postMetaData(event: SessionFailure) = metaDataSubject.onNext(event)
    override fun postEvent(event: ServiceEvents) = eventSubject.onNext(event)
    override fun postCirrusEvent(event: CirrusEvents) = cirrusSubject.onNext(event)
    override fun publishState(state: SessionState) = stateSubject.onNext(state)
    override fun postStreamEvent(event: StreamDataEvent) = streamDataSubject.onNext(event)
    override fun postDisplayState(event: SessionEvent) = displaySubject.onNext(event)
    override fun setProfileSaveResult(result: SaveProfileResult) = saveResultSubject.onNext(result)
    override fun observeProfileSaveResult(): Observable<SaveProfileResult> = saveResultSubject.observeOn(AndroidSchedulers.mainThread())

    /**
     * False when no stream is open.
     */
    override fun isActive() = stream?.isActive() == true
    override fun isConnected() = connected
    override fun getRedDotter() = RedDotter()
    override fun getUnreadCount(): Int? = null
    /**
     * The dependent whose id matches the open stream's patient id, or null when none matches.
     */
    override fun getDependent(): Dependent? = currentUser?.dependents?.find { it.id == stream?.patient?._id }
    override fun setStreamDetails(stream: Stream) {
        this.stream = stream
    }

    override fun getSdkIdentifier() = sdkId
    override fun getHost() = host
    override fun setApiRootUrl(url: String?) {
        // A null URL is stored as an empty string.
        ApiClientProvider.apiRootUrl = url.orEmpty()
    }

    override fun setWebsocketRootUrl(url: String?) {
        websocketUrl = url
    }

    override fun setSdkId(sdkId: String) {
        this.sdkId = sdkId
    }

    override fun currentStreamId() = streamId
    override fun getSubscribedIds() = subscribedIds
    override fun setPendingVideoId(streamId: String?) {
        pendingVideoId = streamId
    }

    override fun setPendingStreamId(streamId: String?) {
        pendingStreamId = streamId
    }

    override fun getPendingVideoId() = pendingVideoId

    /**
     * When the session observes a lifecycle, the owner's ON_DESTROY closes the socket through the
     * SessionDestroyed event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() = postEvent(ServiceEvents.SessionDestroyed)
}
