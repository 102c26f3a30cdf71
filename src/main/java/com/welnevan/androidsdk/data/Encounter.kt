/*
 * Holds one encounter decoded from JSON with snake_case keys, linking a stream, a Doctor, a
 * patient profile and two timestamps; every property is mutable, nullable and defaults to null.
 */
package com.welnevan.androidsdk.data

import com.welnevan.androidsdk.shared.data.UserProfile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class Encounter(
    @Json(name = "id")
    var id: String? = null,
    @Json(name = "stream_id")
    var streamId: String? = null,
    @Json(name = "doctor")
    var doctor: Doctor? = null,
    @Json(name = "patient")
    var patient: UserProfile? = null,
    @Json(name = "last_updated_at")
    var lastUpdated: DateTime? = null,
    @Json(name = "patient_waiting_since")
    var waitingSince: DateTime? = null
)
