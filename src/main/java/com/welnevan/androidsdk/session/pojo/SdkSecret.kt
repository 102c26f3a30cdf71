/*
 * Models the SDK secret JSON object; both properties are nullable and default to null when absent.
 */
package com.welnevan.androidsdk.session.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkSecret(
    @Json(name = "shared_secret")
    val sharedSecret: String? = null,
    @Json(name = "public_key_pem")
    val pem: String? = null,
)
