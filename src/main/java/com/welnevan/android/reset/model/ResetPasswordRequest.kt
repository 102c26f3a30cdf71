/*
 * Request body that wraps one Credential under the JSON key patient.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResetPasswordRequest(
    val patient: Credential
)
