package com.welnevan.androidsdk.data

import com.squareup.moshi.e_2

/**
 * Both fields default to empty strings when their keys are absent.
 */
@e_2(generateAdapter = true)
data class PreEncounterAlert(
  val body: String = "",
  val header: String = ""
)
