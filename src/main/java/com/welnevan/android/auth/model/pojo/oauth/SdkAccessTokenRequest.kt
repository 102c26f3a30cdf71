/*
 * Pairs an email and a password, both required when parsed from JSON.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkAccessTokenRequest(
    var email: String,
    var password: String
)
