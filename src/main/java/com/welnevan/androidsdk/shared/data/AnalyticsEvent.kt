package com.welnevan.androidsdk.shared.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// Analytics event carrying its name and metadata
@JsonClass(generateAdapter = true)
data class AnalyticsEvent(
    @Json(name = "event_name") val eventName: String,
    @Json(name = "metadata") val meta: Map<String, Any?>
)
