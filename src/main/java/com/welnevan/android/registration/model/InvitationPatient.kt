/*
 * Holds an invitation's owner attributes, read from the JSON key "owner_attributes" by a generated
 * adapter.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationPatient(
    @Json(name = "owner_attributes")
    val ownerAttributes: OwnerAttributes
)
