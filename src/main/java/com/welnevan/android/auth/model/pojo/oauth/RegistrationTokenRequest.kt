/*
 * Client token request preset to the client_credentials grant and registration scope.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RegistrationTokenRequest : ClientTokenRequest("client_credentials", "registration")
