/*
 * Survey model with a generated Moshi adapter that maps snake_case keys to the post-survey
 * properties. fields and the four post-survey strings have no defaults, so they are required.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatientSurvey(
        val id: Int? = null,
        val header: String? = "",
        val fields: List<SurveyQuestion>,
        val footer: String = "",
        @Json(name = "post_survey_text") val postSurveyText: String,
        @Json(name = "post_survey_thank_you") val postSurveyThankYou: String,
        @Json(name = "post_survey_url") val postSurveyUrl: String,
        @Json(name = "post_survey_url_text") val postSurveyUrlText: String
)
