/*
 * Holds a video session's identifiers, token and API key, each defaulting to null or an empty
 * string when absent from JSON.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoSession(
    var id: String? = null,
    @Json(name = "session_id") var sessionId: String = "",
    @Json(name = "stream_id") var streamId: String = "",
    var token: String = "",
    @Json(name = "api_key") var apiKey: String = ""
)
