/*
 * Holds an access token, its type and lifetime; fields missing from parsed JSON take these
 * defaults.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessToken(
  var access_token: String = "",
  var token_type: String = "",
  var expires_in: Int = DEFAULT_EXPIRATION
) {
  companion object {
    const val DEFAULT_EXPIRATION = 5184000
  }
}
