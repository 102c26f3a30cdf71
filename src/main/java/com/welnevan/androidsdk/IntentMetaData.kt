/*
 * Reads the stream id and event extras of WelneVan.intent once, at construction, as event meta
 * data; a missing intent or extra yields empty strings.
 */
package com.welnevan.androidsdk

import com.welnevan.androidsdk.session.EventMetaData

class IntentMetaData internal constructor() : EventMetaData {
    private val streamId: String = WelneVan.intent?.getStringExtra(WelneVan.NOTIFICATION_KEY_STREAM_ID).orEmpty()
    private val event: String = WelneVan.intent?.getStringExtra(WelneVan.NOTIFICATION_KEY_EVENT_TYPE).orEmpty()

    override val messageId: String
        get() = streamId

    override val eventType: String
        get() = event
}
