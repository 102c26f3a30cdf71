package com.welnevan.androidsdk.session

import com.welnevan.androidsdk.session.events.ServiceEvents.NewMessageEvent
import com.welnevan.androidsdk.session.events.StreamDataEvent.NewMessageReceived

/**
 * Dispatches message meta-data events to a [CirrusSession]
 */
class StreamEventRouter(
    private val session: CirrusSession
) {

    /**
     * Every new message's id becomes the pending stream id. Events are posted only when its id is
     * subscribed, and a null list counts as no subscriptions.
     */
    private fun handleNewMessage(metaData: EventMetaData) {
        session.setPendingStreamId(metaData.messageId)

        val subscribedIds = session.getSubscribedIds()
        if (subscribedIds?.contains(metaData.messageId) == true) {
            session.postStreamEvent(NewMessageReceived(metaData.messageId))
            session.postEvent(NewMessageEvent(metaData.messageId))
        }
    }

    /**
     * Like a new message, but the id also becomes the pending video id before the subscription
     * check.
     */
    private fun handleVideoNow(metaData: EventMetaData) {
        session.setPendingStreamId(metaData.messageId)
        session.setPendingVideoId(metaData.messageId)

        val subscribedIds = session.getSubscribedIds()
        if (subscribedIds?.contains(metaData.messageId) == true) {
            session.postStreamEvent(NewMessageReceived(metaData.messageId))
            session.postEvent(NewMessageEvent(metaData.messageId))
        }
    }

    /**
     * Processes the [EventMetaData] according to its type.
     * @param metaData Includes the event type and event id
     */
    fun dispatchMetaData(metaData: EventMetaData) {
        // Any other event type is ignored.
        when (metaData.eventType) {
            "message:new" -> handleNewMessage(metaData)
            "video:now" -> handleVideoNow(metaData)
        }
    }

    companion object
}
