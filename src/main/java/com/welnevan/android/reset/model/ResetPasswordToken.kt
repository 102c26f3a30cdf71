/*
 * Holds a reset token that is read from and written to JSON under the key reset_password_token
 * instead of token.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordToken(
    @Json(name = "reset_password_token")
    var token: String
)
