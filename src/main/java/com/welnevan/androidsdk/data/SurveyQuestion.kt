/*
 * Holds one survey question: label, name and required have no defaults, while type, value and
 * options default to null.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurveyQuestion(
        val label: String,
        val name: String,
        val type: Type? = null,
        val required: Boolean,
        val value: Any? = null,
        val options: List<String>? = null
) {
    enum class Type {
        @Json(name = "binary") BINARY,
        @Json(name = "star") STAR_RATING,
        @Json(name = "text") USER_INPUT,
        @Json(name = "select") ANSWER_SELECT
    }
}
