/*
 * Holds four display strings supplied by the server, each bound to a snake_case JSON key. No field
 * has a default, so all four are required and non-null.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Config (
    @Json(name = "inactive_stream_message")
    var inactiveStreamMessage: String,

    @Json(name = "encounter_welcome_message")
    var encounterWelcomeMessage: String,

    @Json(name = "service_hours_display")
    var serviceHours: String,

    @Json(name = "stream_welcome_message")
    var streamWelcomeMessage: String
)
