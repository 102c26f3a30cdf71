package com.welnevan.androidsdk.session

/**
 * Message meta-data
 */
interface EventMetaData {
    fun getMessageId(): String
    /**
     * Only "message:new" and "video:now" are routed; other values are dropped.
     */
    fun getEventType(): String
}
