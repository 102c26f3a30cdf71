/*
 * Server reply for a password edit; either field missing from the JSON falls back to an empty
 * string.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordEditResponse(
    @Json(name = "password_policy")
    var passwordPolicy: String = "",
    @Json(name = "tos_url")
    var termsOfService: String = ""
)
