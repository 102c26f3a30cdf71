package com.welnevan.androidsdk.network.typing

import android.annotation.SuppressLint
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.session.events.SessionState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import timber.log.Timber
import java.io.EOFException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * The client used to connect and communicate with the back-end
 *
 * @property session  the session used to post events and retrieve session information
 *
 */
class WebSocketClient internal constructor(
    private val session: CirrusSession
) : WebSocketListener() {

    companion object
    private var url: String? = null
    /**
     * Selects the delay in computeReconnectDelay; onOpen resets it to 0.
     */
    private var reconnectAttempts = 0
    private var socket: WebSocket? = null
    private var active = false
    private val disposables = ArrayList<Disposable>()
    /**
     * Null until a CertsRotated event arrives. Once set, it is passed to every later
     * buildCertificatePinner call.
     */
    private var recoveryCert: String? = null
    /**
     * Non-null and not disposed while a reconnect countdown runs; scheduleReconnect checks it so
     * that overlapping close and failure callbacks start only one timer.
     */
    private var reconnectDisposable: Disposable? = null
    private val eventsSubject = PublishSubject.create<WebsocketEvent>()
    /**
     * While true, generic failures in onFailure neither publish Disconnected nor schedule a
     * reconnect.
     */
    private var authFailed = false

    /**
     * Event publisher subject for consumers
     */
    val events: Observable<WebsocketEvent> = eventsSubject

    /**
     * The event listener that will receive incoming messages from the socket
     */
    private var eventListener: WebSocketEventListener? = null

    /**
     * Clear disposables
     */
    internal fun clearDisposables() {
        disposables.disposeAll()
    }

    /**
     * Opens and initializes the web socket connection
     */
    @SuppressLint("CheckResult")
    internal fun connect() {
        Observable.just(true)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::openSocket)
    }

    /**
     * Closes and destroys the web socket on the main thread, marks the client as inactive and
     * stops any pending reconnect.
     */
    @SuppressLint("CheckResult")
    internal fun disconnect() {
        Observable.just(true)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::closeSocket)
    }

    /**
     * active is cleared first, so close or failure callbacks arriving later neither publish
     * Disconnected nor schedule a reconnect.
     */
    private fun closeSocket(value: Boolean) {
        Timber.tag("WebSocket")
            .d("Closing connection and destroying web socket, Web Socket Instance: $socket")
        active = false
        // Disposing the countdown stops onReconnectComplete from recreating a socket after it has
        // been closed.
        reconnectDisposable?.dispose()
        socket?.cancel()
        socket = null
    }

    private fun openSocket(value: Boolean) {
        active = true
        createSocket()
    }

    /**
     * Creates the web socket. Web socket can only be created when the client is active
     */
    private fun createSocket() {
        // Runs before the active check, so a missing URL throws even while inactive. Other errors
        // below are only logged.
        if (url.isNullOrEmpty()) throw IllegalStateException("No URL set for the web socket. You must set a URL before creating it.")
        try {
            // While inactive this does nothing, so setUrl before opening only stores the URL.
            if (active) {
                if (this.socket != null) {
                    Timber.tag("WebSocket").d("Destroying web socket... Web Socket Instance: $socket")
                    // Only one socket is kept; the old one is cancelled before a replacement is
                    // built.
                    socket?.cancel()
                    socket = null
                }
                Timber.tag("WebSocket").d("Initializing web socket...")
                this.socket = ApiClientProvider.connectWebSocket(
                    this,
                    buildCertificatePinner(
                        recoveryCert,
                        session
                    )
                )
                Timber.tag("WebSocket").d("New Web Socket Instance: $socket")
            }
        } catch (e: Exception) {
            Timber.tag("WebSocket")
                .e(e, "There was an issue initializing the socket from factory...")
        }
    }

    /**
     * Handle special close codes: 4001 and 4022 are treated as authentication failures
     */
    private fun handleCloseCode(code: Int) {
        when (code) {
            4001, 4022 -> {
                // This flag suppresses reconnects on later generic failures until the next
                // successful open.
                authFailed = true
                val sessionService = SdkSession.instance
                sessionService.postEvent(ServiceEvents.SessionEvent.AuthFailed)
                sessionService.postCirrusEvent(CirrusEvents.AUTHENTICATION_ERROR)
            }
        }
    }

    /**
     * Reconnects the socket.
     *
     * Emits the remaining seconds until reconnect so the UI can display a countdown
     */
    private fun scheduleReconnect() {
        if (active) {
            // A countdown already in progress is left running. The delay uses the attempt count at
            // the moment the countdown starts.
            if (reconnectDisposable == null || reconnectDisposable?.isDisposed == true) {
                val reconnectInSeconds = computeReconnectDelay()
                Timber.tag("WebSocket")
                    .d("Reconnecting web socket, Web Socket Instance: $socket")
                session.publishState(SessionState.SessionStateEvent.Reconnecting(reconnectInSeconds))
                // Example: attempt 2 gives 5 s. range(0, 5) zipped with a 1 s interval emits 5, 4,
                // 3, 2, 1 at one-second steps, then completes and reconnects. At attempt 0 the
                // range is empty, so it completes at once with no tick. Interval runs on RxJava's
                // computation scheduler, so these callbacks are off the main thread.
                reconnectDisposable = Observable.zip(
                    Observable.range(0, reconnectInSeconds.toInt()),
                    Observable.interval(1, TimeUnit.SECONDS),
                    BiFunction<Int, Long, Long> { integer, _ ->
                        reconnectInSeconds - integer
                    }
                ).subscribe(
                    { onReconnectTick(it) },
                    { logReconnectError(it) },
                    { onReconnectComplete() }
                )
            }
        }
    }

    /**
     * Reconnection timer has finished
     */
    private fun onReconnectComplete() {
        session.publishState(SessionState.SessionStateEvent.Reconnecting())
        // Incremented before createSocket so the next countdown uses the next delay step.
        reconnectAttempts++
        createSocket()
        Timber.tag("WebSocket").d("Reconnect attempt $reconnectAttempts")
    }

    /**
     * Error from reconnection timer
     */
    private fun logReconnectError(t: Throwable) {
        Timber.tag("WebSocket").e(t)
    }

    /**
     * Reconnection timer is counting
     */
    private fun onReconnectTick(tick: Long) {
        session.publishState(SessionState.SessionStateEvent.Reconnecting(tick))
    }

    /**
     * Gets the reconnect delay in seconds for the current reconnect attempt count
     */
    private fun computeReconnectDelay() = when (reconnectAttempts) {
        // Seconds per attempt: the first retry is immediate, then 2, 5, 10 and 15, and 20 from
        // attempt 5 onwards.
        0 -> 0L
        1 -> 2L
        2 -> 5L
        3 -> 10L
        4 -> 15L
        else -> 20L
    }

    private fun notifyDisconnected() {
        // Suppressed while inactive, so a deliberate close reports no disconnect.
        if (active) session.publishState(SessionState.SessionStateEvent.Waiting)
    }

    private fun handleRecoveryCert(event: ServiceEvents.CertsRotated) {
        // Only the first rotated cert is taken; later CertsRotated events are ignored while one is
        // set.
        if (recoveryCert.isNullOrBlank()) {
            Timber.d("Attempting to reconnect Web Socket with recovery cert...")
            recoveryCert = event.pin
            // Does nothing while inactive or while a countdown is running. The cert is still
            // stored for the next createSocket.
            scheduleReconnect()
            session.postEvent(ServiceEvents.ReconnectingWithRecoveryCert)
        }
    }

    /**
     * Sends a message to the server over the web socket
     */
    internal fun send(event: String) {
        Timber.tag("WebSocket").d("Sending Web Socket Event: $event")
        // Dropped silently when no socket exists.
        socket?.send(event)
    }

    /**
     * Set the web socket event listener so that it can receive messages from the server
     */
    internal fun setEventListener(listener: WebSocketEventListener?) {
        this.eventListener = listener
    }

    /**
     * Sets the url that will be used to create the socket
     */
    internal fun setUrl(url: String) {
        if (url.isEmpty()) throw IllegalArgumentException("Web socket base URL cannot be empty")
        val lastUrl = this.url
        this.url = url
        // Only a changed URL rebuilds the socket, and only while active.
        if (url != lastUrl) createSocket()
    }

    /**
     * Listens for recovery certificates so that the socket can reconnect with them
     */
    internal fun listenForRecovery() {
        // Disposes earlier subscriptions first, so repeated calls keep a single CertsRotated
        // listener.
        disposables.disposeAll()
        disposables.add(
            session.observeEvents()
                .ofType(ServiceEvents.CertsRotated::class.java)
                .subscribe { handleRecoveryCert(it) }
        )
    }

    /**
     * Web socket has been closed
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Timber.tag("WebSocket")
            .d("Web socket is closed, code: $code, reason: $reason, Web Socket Instance: $socket")
        notifyDisconnected()
        scheduleReconnect()
    }

    /**
     * Web socket is closing
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosing(webSocket, code, reason)
        Timber.tag("WebSocket")
            .d("Closing web socket... code: $code, reason: $reason, Web Socket Instance: $socket")
        // Only auth failures are recorded here; Disconnected and the reconnect are handled in
        // onClosed.
        handleCloseCode(code)
    }

    /**
     * Web socket has failed
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // EOF, socket and SSL failures only log (SSL also posts SslUnverified) and schedule no
        // reconnect. Other errors reconnect unless an auth failure was seen.
        when (t) {
            is EOFException -> {
                Timber.tag("WebSocket")
                    .w("End of File Exception: ${t.message}, Web Socket Instance: $socket")
            }
            is SocketException -> {
                Timber.tag("WebSocket").w("SocketException: ${t.message}, Web Socket Instance: $socket")
            }
            is SSLPeerUnverifiedException -> {
                Timber.tag("WebSocket").w("SSLPeerUnverifiedException: ${t.message}. Web Socket Instance: $socket")
                session.postEvent(ServiceEvents.SslUnverified)
            }
            else -> {
                Timber.tag("WebSocket")
                    .w("The web socket encountered an error: ${t.message}. Web Socket Instance: $socket")
                if (!authFailed) {
                    notifyDisconnected()
                    scheduleReconnect()
                }
                session.postCirrusEvent(CirrusEvents.CONNECTION_ERROR)
            }
        }
    }

    /**
     * Web socket received message
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Timber.tag("WebSocket")
            .d("Received message from websocket: $text, Web Socket Instance: $socket")
        if (eventListener == null) {
            Timber.tag("WebSocket").i("No event listener set on the web socket connection")
        }
        // Messages are forwarded even with no listener set; the null check above only logs.
        eventsSubject.onNext(WebsocketEvent.OnMessage(text))
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        // Binary frames are logged and otherwise dropped.
        Timber.tag("WebSocket").d("onMessage 2: $bytes, Web Socket Instance: $socket")
    }

    /**
     * Web socket has successfully connected
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Timber.tag("WebSocket").d("Connected to websocket, Web Socket Instance: $socket")
        // A successful open resets the backoff to its first step and clears the auth failure flag.
        reconnectAttempts = 0
        authFailed = false
        session.publishState(SessionState.SessionStateEvent.Ready)
    }
}
