/*
 * Body of a resend-invitation request; Moshi generates its adapter from the annotation.
 */
package com.welnevan.android.resend.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResendInvitationRequest(
    var email: String
)
