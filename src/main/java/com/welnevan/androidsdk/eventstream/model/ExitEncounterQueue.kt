/*
 * Wraps an optional encounter state that defaults to a canceled CanceledState.
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExitEncounterQueue constructor(
    @Json(name = "encounter")
    val encounter: CanceledState? = CanceledState(),
)
