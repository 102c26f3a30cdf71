/*
 * Holds id, name, initials, type, profile image URL and pronouns, each with a default used when
 * missing from JSON, and passes them to the User constructor, where name becomes _fullLegalName.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageParticipant(
    @Json(name = "id") var id: String = "",
    @Json(name = "name") val name: String = "",
    @Json(name = "initials") val initials: String? = "",
    @Json(name = "type") val type: UserType = UserType.Patient,
    @Json(name = "profile_image_url") val profileImageUrl: String = "",
    @Json(name = "pronouns") val pronouns: String? = ""
): User(
    _id = id,
    _initials = initials,
    _fullLegalName = name,
    _type = type,
    _profileImageUrl = profileImageUrl,
    _pronouns = pronouns
)
