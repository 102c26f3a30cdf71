/*
 * Declares the id and event type carried by a message event.
 */
package com.welnevan.androidsdk.session

/**
 * Message meta-data
 */
interface EventMetaData {
    val messageId: String
    val eventType: String
}
