package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.MessageParticipant
import com.welnevan.androidsdk.data.SendMessageFailureReason
import com.welnevan.androidsdk.data.VideoSession
import com.welnevan.androidsdk.eventstream.model.DefaultMessagePartsBuilder
import com.welnevan.androidsdk.eventstream.model.MessagePartsBuilder
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.handleError
import com.welnevan.androidsdk.extensions.subscribeIoObserveMain
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.StreamDataEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * The implementation of [MessageService]
 */
class EventStreamInteractor(
    private val session: CirrusSession = SdkSession,
    private var service: WelneVanApi? = ApiClientProvider.createApiService(),
    private val disposables: ArrayList<Disposable> = ArrayList(),
    private val messageRequestParams: MessagePartsBuilder = DefaultMessagePartsBuilder
) : MessageService {

    /**
     * Tracks the paging request started by fetchOlderMessages; a new page is requested only while this
     * is null or already disposed, so at most one page request is in flight.
     */
    private var streamDisposable: Disposable? = null

    /**
     * Sends request to the API to leave the pending stream queue
     */
    override fun exitEncounterQueue(encounterId: String) {
        // An empty encounterId sends nothing and posts no event.
        if (encounterId.isNotEmpty()) {
            service?.exitEncounterQueue(encounterId)?.subscribeIoObserveMain()?.subscribe(
                { Timber.d("Queue exit success") },
                { throwable ->
                    handleError("Encounter queue exit error", throwable, session)
                }).also { disposables.addDisposableToList(it) }
        }
    }

    /**
     * Returns null when no API service could be created.
     */
    override fun fetchStream(streamId: String) = service?.getStream(streamId)?.subscribeIoObserveMain()

    override fun startVideoSession(streamId: String): Observable<VideoSession>? {
        // An empty streamId gives an empty stream rather than null; a null service still gives
        // null. Errors are reported here and still reach the caller's subscriber.
        return if (streamId.isNotEmpty()) {
            service?.createVideoSession(hashMapOf(), streamId)?.subscribeIoObserveMain()
                ?.doOnError { throwable -> handleError("VideoSession", throwable, session) }
        } else {
            Observable.empty()
        }
    }

    override fun refreshEncounter(encounterId: String) {
        service?.getEncounter(encounterId)?.subscribeIoObserveMain()?.subscribe({ encounter ->
            Timber.d("Encounter: $encounter")
            // A null encounter leaves session.encounter unchanged and posts a NullData error
            // instead.
            if (encounter != null) {
                session.encounter = encounter
            } else {
                session.postStreamEvent(StreamDataEvent.NullData("The encounter fetched from the server was null"))
            }
        },
            { throwable ->
                handleError(
                    "EventStreamServiceInteractor.fetchAndUpdateEncounterForActiveStream()",
                    throwable,
                    session
                )
            })
            .also { disposables.addDisposableToList(it) }
    }

    /**
     * Sends an image message built from [attachment] together with an empty body part
     */
    override fun sendImage(attachment: String?) {
        // Nothing is sent, and no failure is posted, unless a stream is set and the attachment is
        // non-empty.
        if (session.streamId != null && !attachment.isNullOrEmpty()) {
            val image = messageRequestParams.attachmentPart(attachment)
            val emptyBody = messageRequestParams.emptyBodyPart()
            val messageType = messageRequestParams.messageTypePart()
            // This placeholder is the message that handleSendSuccess replaces, or that
            // handleSendError reports as failed.
            val message = createTextMessage(" ")

            service?.sendImageMessage(
                session.streamId!!,
                image,
                emptyBody,
                messageType
            )
                ?.subscribeIoObserveMain()
                ?.subscribe({ handleSendSuccess(message, it) }, {
                    handleSendError(
                        message,
                        it
                    )
                }).also { disposables.addDisposableToList(it) }

        }
    }

    /**
     * If this message has a body or attachment to send, sends it to the API
     * else fail the message being sent
     */
    override fun resendMessage(message: Message) = sendMessageInternal(message)

    /**
     * A blank body with no attachment is failed as EMPTY by sendMessageInternal without a network
     * call.
     */
    override fun sendMessage(body: String) = sendMessageInternal(createTextMessage(body))

    /**
     * The fetched message is appended to the session before downstream observers see it; errors
     * are reported and still passed on.
     */
    override fun fetchMessage(messageId: String): Observable<Message>? {
        return service
            ?.getMessage(messageId)
            ?.subscribeIoObserveMain()
            ?.doOnNext { session.messages.appendMessage(it) }
            ?.doOnError { handleError("SingleStreamEvent", it, session) }
    }

    /**
     * Fetches the messages from [WelneVanApi.getStreamMessages]
     */
    override fun fetchOlderMessages() {
        // Requires a non-blank stream and no paging request still active. Each page asks for 25
        // messages before the current first message id.
        if (!session.streamId.isNullOrBlank() && (streamDisposable == null || streamDisposable?.isDisposed == true)) {
            val disposable = service
                ?.let {
                    it.getStreamMessages(
                        session.streamId!!,
                        session.messages.getFirstMessageId(),
                        25
                    ).subscribeIoObserveMain()?.subscribe({
                        session.messages.addMessages(it.events)
                        // When links or next is absent, toString on null stores the text "null".
                        session.messages.lastId = it.links?.next.toString()
                        // Disposing the finished request lets the guard above admit the next page.
                        disposables.remove(streamDisposable)?.also { streamDisposable?.dispose() }
                    },
                        {
                            handleError("MoreStreamEvents", it, session)
                        })
                }
            // Stored only after subscribe returns; with no service this is null, which the guard
            // treats as idle.
            streamDisposable = disposable
            disposables.addDisposableToList(disposable)
        }
    }

    /**
     * Calls [WelneVanApi.getStream] and updates the session's active stream
     */
    override fun refreshActiveStream(streamId: String) {
        service?.getStream(streamId)?.subscribeIoObserveMain()?.subscribe({ stream ->
            if (stream != null) {
                Timber.d("Active Stream: $stream")
                session.stream = stream
                session.postStreamEvent(StreamDataEvent.StreamRefresh)
            } else {
                session.postStreamEvent(StreamDataEvent.NullData("The stream fetched from the server was null"))
            }
        },
            { throwable ->
                handleError("EventStreamServiceInteractor.fetchAndUpdateActiveStream()", throwable, session)
            })
            .also { disposables.addDisposableToList(it) }
    }

    /**
     * Calls [WelneVanApi.getStreamMessages] and adds the returned messages to the session.
     * If no messages are returned or the request fails, [StreamDataEvent.StreamEventsEnded] is posted
     */
    override fun fetchLatestMessages() {
        // Read once into a local so the blank check and the request use the same value.
        val streamId = session.streamId
        if (!streamId.isNullOrBlank()) {
            session.postStreamEvent(StreamDataEvent.LoadingChanged(true))
            // A null cursor requests the first page of 25.
            service?.getStreamMessages(streamId, null, 25)?.subscribeIoObserveMain()?.subscribe({
                if (it.events.isNotEmpty()) {
                    session.messages.addMessages(it.events)
                    session.messages.lastId = it.links?.next.toString()
                } else {
                    // An empty page is treated as the end of the stream.
                    session.postStreamEvent(StreamDataEvent.StreamEventsEnded)
                }
            }, { throwable ->
                session.postStreamEvent(StreamDataEvent.LoadingChanged(false))
                session.postStreamEvent(StreamDataEvent.StreamEventsEnded).also {
                    handleError(
                        "StreamEvents",
                        throwable,
                        session
                    )
                }
            }, {
                // Rx calls completion or error, never both, so each of them ends the loading.
                session.postStreamEvent(StreamDataEvent.LoadingChanged(false))
            }).also { disposables.addDisposableToList(it) }
        }
    }

    /**
     * Builds the request parts for [message] and sends it, or fails the message
     * when it has neither a body nor an attachment to send
     * @param message the client-side message to be sent
     */
    fun sendMessageInternal(message: Message) {
        // Fails with EMPTY only when the body is blank and there is no attachment to send.
        if (message.body.isNullOrBlank() && !message.hasAttachmentToSend()) {
            session.postStreamEvent(StreamDataEvent.SendFailed(message, SendMessageFailureReason.EMPTY))
        } else {
            // Without a stream the message is dropped with no failure event.
            if (session.streamId == null) return

            val messageParts = messageRequestParams.buildParts(message)
            service?.sendMessageParts(session.streamId!!, messageParts)
                ?.subscribeIoObserveMain()
                ?.subscribe({ handleSendSuccess(message, it) }, { handleSendError(message, it) })
                .also {
                    disposables.addDisposableToList(it)
                }
        }
    }

    /**
     * Replaces the client-side-built [tempMessage] with the server's response. i.e. the one
     * actually sent and parsed from the server with a unique server ID
     */
    private fun handleSendSuccess(
        tempMessage: Message,
        finalMessage: Message
    ) {
        // Matched by the temporary id, so the local entry is swapped for the server's copy.
        session.messages.replaceMessage(tempMessage.id, finalMessage)
        session.postStreamEvent(StreamDataEvent.InputEnabledChanged(false))
    }

    /**
     * Reports the error and posts a failed send event for [message]
     */
    private fun handleSendError(message: Message, error: Throwable) {
        handleError("FailedSend", error, session)
        session.postStreamEvent(StreamDataEvent.SendFailed(message, SendMessageFailureReason.UNKNOWN))
    }

    /**
     * Creates a client-side message with the given body and an empty participant
     */
    private fun createTextMessage(body: String) =
        Message(body = body, sender = MessageParticipant())
}
