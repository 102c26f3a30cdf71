/*
 * Holds customer settings parsed from snake_case JSON keys; a missing string key becomes an empty
 * string, while missing boolean keys and any explicit JSON null stay null.
 */
package com.welnevan.androidsdk.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Customer(
    @Json(name = "id") val id: String? = "",
    @Json(name = "is_dependent_linking_enabled") val isDependentLinkingEnabled: Boolean? = null,
    @Json(name = "is_patient_settings_visible") val isPatientSettingsVisible: Boolean? = null,
    @Json(name = "name") val name: String? = "",
    @Json(name = "patient_concern_hotline") val patientConcernHotLine: String? = "",
    @Json(name = "support_email") val supportEmail: String? = ""
)
