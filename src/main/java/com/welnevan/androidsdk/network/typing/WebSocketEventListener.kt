/*
 * Turns the web socket event stream into typed display events and states on a CirrusSession. Text
 * frames are parsed with Moshi into a WebsocketMessage, dispatched on the event name, and the
 * needed fields are pulled from its untyped data map and handed to one of the emit helpers.
 * Reconnecting events skip parsing and go straight to the session as a state. The Disposable
 * returned by the subscribe in init is dropped, so nothing here can end the subscription.
 */
package com.welnevan.androidsdk.network.typing

import android.annotation.SuppressLint
import com.welnevan.androidsdk.data.UserType
import com.welnevan.androidsdk.data.WebsocketMessage
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.events.SessionEvent
import com.welnevan.androidsdk.session.events.SessionState
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import io.reactivex.Observable
import timber.log.Timber
import java.io.IOException

/**
 * Handle incoming web socket messages and fire appropriate events
 */
@SuppressLint("CheckResult")
class WebSocketEventListener(
    events: Observable<WebsocketEvent>,
    private val session: CirrusSession
) {

    private companion object
    /**
     * Built with no custom adapters, so numbers inside the data map come back as Double; this is
     * why every numeric field below is cast to Double and then converted.
     */
    private val moshi = Moshi.Builder().build()

    init {
        events.subscribe { handle(it) }
    }

    private fun handle(websocketEvent: WebsocketEvent) {
        when (websocketEvent) {
            is WebsocketEvent.OnMessage -> {
                handleMessage(websocketEvent.message)
            }

            is WebsocketEvent.Reconnecting -> {
                // No parsing needed: the countdown seconds go straight into the session's
                // Reconnecting state.
                session.publishState(
                    SessionState.SessionStateEvent.Reconnecting(websocketEvent.inSeconds)
                )
            }
        }
    }

    private fun emitBenefitsUpdated(channelId: String) {
        session.postDisplayState(SessionEvent.BenefitsUpdatedEvent(channelId))
    }

    private fun emitEncounterEvent(encounterId: String, stream: String, messageId: String?) {
        session.postDisplayState(
            SessionEvent.EncounterUpdatedEvent(
                encounterId,
                messageId,
                stream
            )
        )
    }

    private fun emitMessageAdded(messageId: String, stream: String, senderId: Int?) {
        session.postDisplayState(SessionEvent.NewMessageEvent(messageId, stream, senderId))
    }

    private fun emitPlanStarted(planId: Int) {
        session.postDisplayState(SessionEvent.PlanStartedEvent(planId))
    }

    private fun emitTyping(name: String, id: String?, userType: String, stream: String) {
        // A null id marks a cleared typing indicator: name is blanked and the type is forced to
        // Patient whatever userType holds, which lets message:added pass an empty userType without
        // valueOf failing.
        if (id == null) {
            session.postDisplayState(SessionEvent.TypingEvent(
                name = "",
                id = id,
                type = UserType.Patient,
                stream = stream
            ))
        } else {
            // userType must exactly match a UserType constant name; valueOf throws otherwise, and
            // handleMessage logs and drops the event.
            session.postDisplayState(
                SessionEvent.TypingEvent(
                    name,
                    id,
                    UserType.valueOf(userType),
                    stream
                )
            )
        }
    }

    /**
     * Handle the websocket message from the server
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleMessage(message: String) {
        try {
            val webSocketMessage = moshi.adapter(WebsocketMessage::class.java).fromJson(message)
            val data = webSocketMessage?.data
            if (webSocketMessage != null && data != null) {
                when (val event = webSocketMessage.event) {
                    "plan:started" -> {
                        // Cast to Double? so a missing plan_id takes the warning branch instead of
                        // throwing.
                        val planId = data["plan_id"] as Double?
                        if (planId != null) {
                            emitPlanStarted(planId.toInt())
                        } else {
                            Timber.tag("WebSocketEventListener")
                                .w("plan ID is not present in plan channel")
                        }
                    }

                    "message:typing" -> {
                        val name = data["name"] as String
                        val userType = data["user_type"] as String
                        // A user_id of 7.0 becomes the string "7" through toInt then toString; a
                        // missing user_id gives a null id, which emitTyping treats as a cleared
                        // indicator.
                        val userId = data["user_id"] as Double?
                        emitTyping(name, userId?.toInt()?.toString(), userType, webSocketMessage.channelId)
                    }

                    "benefits:updated" -> {
                        emitBenefitsUpdated(webSocketMessage.channelId)
                    }

                    "encounter:destroyed" -> {
                        val encounterId = data["encounter_id"] as String
                        emitEncounterEvent(encounterId, webSocketMessage.channelId, null)
                    }

                    "encounter:updated" -> {
                        val encounterId = data["encounter_id"] as String
                        val meta = data["meta"] as Map<String, Any>?
                        val messageId = if (meta?.get("action") as String? == "provider delete message") {
                            meta?.get("message_id") as Double?
                        } else {
                            null
                        }
                        // Example: message_id 15.0 becomes "15".
                        emitEncounterEvent(encounterId, webSocketMessage.channelId, messageId?.toInt()?.toString())
                    }

                    "video:now" -> {
                        session.postDisplayState(SessionEvent.VideoNowEvent(webSocketMessage.channelId))
                    }

                    "message:added" -> {
                        // message_id is read as a required number; a value of 0 is treated as no
                        // message and posts nothing.
                        val messageId = (data["message_id"] as Double).toInt()
                        val senderId = data["author_id"] as Double?
                        if (messageId != 0) {
                            emitMessageAdded(messageId.toString(), webSocketMessage.channelId, senderId?.toInt())
                            // After a new message, the typing indicator for the same channel is
                            // cleared through the null-id path of emitTyping.
                            emitTyping("", null, "", webSocketMessage.channelId)
                        }
                    }

                    else -> {
                        Timber.tag("WebSocketEventListener").w("Unhandled web socket event: $event")
                    }
                }
            }
            // Checked even when data was null, so error-only frames are still logged.
            webSocketMessage?.error?.let {
                Timber.w("Socket Response Error: %s", it)
            }
        } catch (ex: IOException) {
            Timber.e(ex)
        } catch (e: JsonDataException) {
            // Thrown by Moshi when the JSON shape does not match WebsocketMessage; the frame is
            // dropped after logging.
            Timber.e(e)
        } catch (e: IllegalArgumentException) {
            Timber.e(e)
        }
    }
}
