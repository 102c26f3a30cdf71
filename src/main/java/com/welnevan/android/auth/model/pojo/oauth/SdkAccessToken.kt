/*
 * Carries the token found under the JSON key access_token, with an empty-string default when the
 * key is absent.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkAccessToken(
    @Json(name = "access_token")
    var accessToken: String = ""
)
