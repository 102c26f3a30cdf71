/*
 * Models one websocket message; every field has a default, so absent JSON keys are allowed.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebsocketMessage(
    val id: String = "",
    val channel: String = "",
    val event: String = "",
    val data: Map<String, Any>? = null,
    val error: String? = null,
) {
    /**
     * Replace drops every occurrence, so "welnevan:pubsub:stream:abc" gives "abc".
     */
    val channelId get() = channel.replace("welnevan:pubsub:stream:", "")
}
