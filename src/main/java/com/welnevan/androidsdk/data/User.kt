/*
 * Models a user record decoded by Moshi: id, legal name, type and profile image URL are required,
 * while the name parts and pronouns are nullable and default to empty strings; isDoctor and
 * isPatient compare the type to one UserType value each.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class User(
    @Json(name = "id") val _id: String,
    @Json(name = "initials") val _initials: String? = "",
    @Json(name = "display_first_name") val _displayFirstName: String? = "",
    @Json(name = "first_name") val _firstName: String? = "",
    @Json(name = "last_name") val _lastName: String? = "",
    @Json(name = "name") val _fullLegalName: String,
    @Json(name = "type") val _type: UserType,
    @Json(name = "profile_image_url") val _profileImageUrl: String,
    @Json(name = "pronouns") val _pronouns: String? = ""
)


fun User.isDoctor(): Boolean {
    return _type == UserType.Doctor
}

fun User.isPatient(): Boolean {
    return _type == UserType.Patient
}
