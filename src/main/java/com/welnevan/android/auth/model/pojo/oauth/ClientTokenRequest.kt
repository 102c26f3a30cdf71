/*
 * Base request body for client token grants; client_id and client_secret are filled from the
 * companion functions at construction.
 */
package com.welnevan.android.auth.model.pojo.oauth

open class ClientTokenRequest(
  grantType: String,
  var scope: String? = null
) {
  var grant_type: String? = grantType
  var client_id: String = id()
  var client_secret: String = secret()

  companion object {
    fun id() = "YOUR_CLIENT_ID"
    fun secret() = "YOUR_CLIENT_SECRET"
  }
}
