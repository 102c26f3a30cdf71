/*
 * Holds a plan's JSON-mapped fields; Moshi generates its adapter, renaming snake_case keys through
 * @Json.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * name and config have no defaults, so the JSON must supply them.
 */
@JsonClass(generateAdapter = true)
data class Plan(
  var id: Int? = 0,
  var name: String,
  var config: Config,

  @Json(name = "logo_image_url")
  var logoImageUrl: String? = null,

  @Json(name = "external_id")
  var externalId: String? = "",

  @Json(name = "patient_location_selection_enabled")
  var patientLocationSelectionEnabled: Boolean = false
)
