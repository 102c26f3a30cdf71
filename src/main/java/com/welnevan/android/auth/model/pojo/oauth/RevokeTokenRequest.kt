/*
 * Request body carrying the single token to revoke.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RevokeTokenRequest(var token: String)
