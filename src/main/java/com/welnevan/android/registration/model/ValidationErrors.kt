/*
 * Holds an optional error message mapped to the JSON key error_message.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValidationErrors(@Json(name = "error_message") var error: String? = null)
