/*
 * Password-reset body. Moshi writes the token and confirmation under snake-case names, and all
 * three fields must be non-null.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Credential(
    @Json(name = "reset_password_token")
    val token: String,
    val password: String,
    @Json(name = "password_confirmation")
    val passwordConfirmation: String
)
