/*
 * Wraps an invitation token, mapped to the JSON key "invitation_token", empty by default.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationToken(
    @Json(name = "invitation_token")
    var invitationToken: String = ""
)
