/*
 * Maps the access token JSON object's snake_case keys onto three properties, each falling back to
 * a default when absent.
 */
package com.welnevan.androidsdk.session.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessToken(
    @Json(name = "access_token")
    val accessToken: String = "",
    @Json(name = "token_type")
    val tokenType: String = "",
    @Json(name = "expires_in")
    val expiresIn: Int = 5184000,
) {
    companion object
}
