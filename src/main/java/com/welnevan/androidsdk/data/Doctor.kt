/*
 * Describes a doctor decoded from JSON with snake_case keys and registers it as a User of type
 * Doctor, passing its id, initials, name and image URL up.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Doctor(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    var name: String = "",
    @Json(name = "profile_image_url")
    val profileImageUrl: String,
    @Json(name = "initials")
    val initials: String? = "",
    @Json(name = "title")
    val title: String = "",
    @Json(name = "bio")
    val bio: String = ""
) : User(_id = id, _initials = initials, _fullLegalName = name, _profileImageUrl = profileImageUrl, _type = UserType.Doctor)
