/*
 * Request body for a partial profile update, serialized through a Moshi-generated adapter. Every
 * property defaults to null, so a caller fills in only what changed. Properties without a @Json
 * name use their Kotlin name as the key, so zipcode is sent as "zipcode".
 */
package com.welnevan.androidsdk.settings.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUserProfile(
    @Json(name = "first_name")
    var firstName: String? = null,
    @Json(name = "last_name")
    var lastName: String? = null,
    @Json(name = "display_first_name")
    var displayFirstName: String? = null,
    @Json(name = "pronouns")
    var pronouns: String? = null,
    @Json(name = "gender_identity")
    var genderIdentity: List<String>? = null,
    var email: String? = null,
    var dob: String? = null,
    var gender: String? = null,
    var history: String? = null,
    var medications: String? = null,
    var allergies: String? = null,
    var zipcode: String? = null,
    var location: String? = null,
    var phone: String? = null,
    @Json(name = "primary_care_physician")
    var pcp: String? = null,
    @Json(name = "agree_to_marketing_push_notifications")
    val agreeToMarketingPush: Boolean? = null,
    @Json(name = "current_location")
    val currentLocation: String? = null
)
