/*
 * JSON error body: optional nested errors and an error_message string, both nullable.
 */
package com.welnevan.android.main.model.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class APIError(var errors: Errors? = null, @Json(name = "error_message") var errorMessage: String? = null)
