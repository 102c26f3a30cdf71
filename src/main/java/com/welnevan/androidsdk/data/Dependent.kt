/*
 * Represents a dependent decoded from API JSON. Its identity fields pass up to User with the type
 * fixed as Patient, while its medical details stay on this class. Allergies, history, medications
 * and the primary care physician default to empty strings, so their keys may be absent. Initials
 * also defaults to empty but accepts null. getValueForField maps UserProfile fields onto these
 * properties.
 */
package com.welnevan.androidsdk.data

import com.welnevan.androidsdk.shared.data.UserProfile
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * We use this for converting our API response into a usable Dependent
 */
@JsonClass(generateAdapter = true)
data class Dependent (

        @Json(name = "id")
        val id: String,

        @Json(name = "name")
        val fullLegalName: String,

        @Json(name = "initials")
        val initials: String? = "",

        @Json(name = "first_name")
        var firstName: String,

        @Json(name = "last_name")
        var lastName: String,

        @Json(name = "gender")
        var gender: String,

        @Json(name = "dob")
        var dob: String,

        @Json(name = "streams")
        var streams: List<Stream>,

        @Json(name = "allergies")
        var allergies: String = "",

        @Json(name = "history")
        var history: String = "",

        @Json(name = "medications")
        var medications: String = "",

        @Json(name = "primary_care_physician")
        var pcp: String = "",

        @Json(name = "profile_image_url")
        val profileImageUrl: String
) : User(
        _id = id,
        _initials = initials,
        _firstName = firstName,
        _lastName = lastName,
        _fullLegalName = fullLegalName,
        _type = UserType.Patient,
        _profileImageUrl = profileImageUrl
){
        /**
         * These are declared in the class body rather than the constructor, so the data class
         * equals, hashCode, copy and componentN ignore them.
         */
        var redDot: Boolean = false
        var displayFirstName: String? = ""

        /**
         * Any field outside the eight listed branches returns an empty string instead of failing.
         */
        fun getValueForField(field: UserProfile.Field): String {
                return when(field) {
                        UserProfile.Field.FIRST_NAME -> firstName
                        UserProfile.Field.LAST_NAME -> lastName
                        UserProfile.Field.DOB -> dob
                        UserProfile.Field.GENDER -> gender
                        UserProfile.Field.MED_ALLERGIES -> allergies
                        UserProfile.Field.MED_HISTORY -> history
                        UserProfile.Field.MED_MEDICATIONS -> medications
                        UserProfile.Field.MED_PCP -> pcp
                        else -> ""
                }
        }

}
