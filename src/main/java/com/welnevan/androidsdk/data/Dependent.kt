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
        override val id: String,

        @Json(name = "name")
        override val fullLegalName: String,

        @Json(name = "initials")
        override val initials: String? = "",

        @Json(name = "first_name")
        override var firstName: String,

        @Json(name = "last_name")
        override var lastName: String,

        @Json(name = "gender")
        override var gender: String,

        @Json(name = "dob")
        override var dob: String,

        @Json(name = "streams")
        var streams: List<Stream>,

        @Json(name = "allergies")
        override var allergies: String = "",

        @Json(name = "history")
        override var history: String = "",

        @Json(name = "medications")
        override var medications: String = "",

        @Json(name = "primary_care_physician")
        override var pcp: String = "",

        @Json(name = "profile_image_url")
        val profileImageUrl: String
) : User(
        id = id,
        initials = initials,
        firstName = firstName,
        lastName = lastName,
        fullLegalName = fullLegalName,
        userType = UserType.Patient,
        profileImageUrl = profileImageUrl
){
        /**
         * Declared outside the constructor, so these are left out of equals, hashCode, toString
         * and copy.
         */
        var redDot: Boolean = false
        var displayFirstName: String? = ""

        /**
         * Any field without a branch here returns an empty string rather than throwing. Values
         * come from this object's current vars, so later edits to them show up here.
         */
        override fun getValueForField(field: UserProfile.Field): String {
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
