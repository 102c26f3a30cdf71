/*
 * Models a JSON response with a data list of messages and an optional next Links object, each
 * falling back to its default when absent.
 */
package com.welnevan.androidsdk.eventstream.model

import com.welnevan.androidsdk.data.Message
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StreamResponse(
    @Json(name = "data") val events: List<Message> = emptyList(),
    @Json(name = "next") val links: Links? = null
)
