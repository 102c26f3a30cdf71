/*
 * Holds an alert's body and header text, each with a default.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreEncounterAlert(
  val body: String = "",
  val header: String = ""
)
