/*
 * Models a cancellation state whose single state value defaults to "canceled".
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CanceledState constructor(
    @Json(name = "state")
    val state: String = "canceled",
)
