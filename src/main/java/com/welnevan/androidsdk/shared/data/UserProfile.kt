/*
 * Holds a user's profile as read from JSON, with each snake_case key mapped to a property, and
 * passes the identity fields to the User base class. The nested Field enum names the profile
 * fields that can be shown, and getValueForField turns each one into a display string. Gender is
 * declared in the class body, not in the constructor, and is lower-cased when set. hasActiveStream
 * is worked out from the streams list each time it is read.
 */
package com.welnevan.androidsdk.shared.data

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.data.UserType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

/**
 * Only id, credentialId and type have no default value, so JSON that lacks any of them cannot be
 * parsed into a profile, while every other key may be absent.
 */
@JsonClass(generateAdapter = true)
data class UserProfile(
    @Json(name="id")
    val id: String,
    @Json(name="credential_id")
    var credentialId: String,
    @Json(name="first_name") var firstName: String = "",
    @Json(name="last_name") var lastName: String = "",
    @Json(name="email") var email: String = "",
    @Json(name="name") val fullLegalName: String = "",
    @Json(name="type") val type: UserType,
    @Json(name="initials") val initials: String? = "",
    @Json(name="dob") var dob: String = "",
    @Json(name="history") var history: String = "",
    @Json(name="medications") var medications: String = "",
    @Json(name="allergies") var allergies: String = "",
    @Json(name="zipcode") var zipcode: String = "",
    @Json(name="phone") var phone: String = "",
    @Json(name = "dependents") var dependents: List<Dependent> = listOf(),
    @Json(name = "streams") var streams: List<Stream> = listOf(),
    @Json(name = "primary_care_physician") var primaryCarePhysician: String? = "",
    @Json(name = "tracker_id") var analyticsTrackerId: String? = "",
    @Json(name = "profile_image_url") val profileImageUrl: String = "",
    @Json(name="agree_to_marketing_push_notifications")
    val agreeToMarketingPush: Boolean? = null,
    @Json(name = "registration_age") val maxDependentRegistrationAge: Int? = null,
    @Json(name="current_location") val currentLocation: String? = null,
    @Json(name = "gender_identity") val genderIdentity: List<String>? = null,
    @Json(name="display_first_name") val displayFirstName: String? = null,
    @Json(name = "pronouns") val pronouns: String? = null
) : User(
    _id = id, _initials = initials, _displayFirstName = displayFirstName, _firstName = firstName,
    _lastName = lastName, _fullLegalName = fullLegalName, _type = type, _profileImageUrl = profileImageUrl, _pronouns = pronouns
) {

    // title holds the label a person reads for each field, and every constant has its own branch
    // in getValueForField.
    enum class Field(val title: String) {
        FIRST_NAME("First Name"),
        LAST_NAME("Last Name"),
        DISPLAY_FIRST_NAME("Preferred Name"),
        PRONOUNS("Pronouns"),
        GENDER_IDENTITY("Gender"),
        EMAIL("Email"),
        DOB("Date of Birth"),
        GENDER("Sex"),
        ZIP("ZIP Code"),
        PHONE("Phone Number"),
        MARKETING_MESSAGES("Marketing Messages"),
        MED_ALLERGIES("Allergies"),
        MED_HISTORY("Medical History"),
        MED_MEDICATIONS("Medications"),
        MED_PCP("Primary Care Physician"),
        CURRENT_LOCATION("Current Location");
    }

    // Null values come back as "" rather than null.
    fun getValueForField(field: Field): String? {
        return when (field) {
            Field.FIRST_NAME -> firstName
            Field.LAST_NAME -> lastName
            Field.DISPLAY_FIRST_NAME -> displayFirstName ?: ""
            Field.PRONOUNS -> pronouns ?: ""
            // The list is joined with the default comma-and-space separator, so ["a", "b"] becomes
            // "a, b", and a null list becomes "".
            Field.GENDER_IDENTITY -> genderIdentity?.joinToString() ?: ""
            Field.EMAIL -> email
            Field.DOB -> dob
            Field.GENDER -> gender
            Field.ZIP -> zipcode
            Field.PHONE -> phone
            Field.MED_PCP -> primaryCarePhysician ?: ""
            Field.MED_ALLERGIES -> allergies
            Field.MED_HISTORY -> history
            Field.MED_MEDICATIONS -> medications
            // A null value and false both show as "No", so the two cases cannot be told apart
            // here.
            Field.MARKETING_MESSAGES -> if (agreeToMarketingPush == true) "Yes" else "No"
            Field.CURRENT_LOCATION -> currentLocation ?: ""
            else -> ""
        }
    }
    // Stored in lower case.
    var gender: String = ""
        get() = field
        set(value) {
            // Locale.US makes lower-casing give the same result on any device locale, so "Female"
            // is stored as "female".
            field = value.lowercase(Locale.US)
        }

    val hasActiveStream: Boolean
        get() {
            // The result is true if at least one stream is active, so an empty list gives false.
            var isActive = false

            for(stream in streams) {
                if (stream.isActive()) {
                    isActive = true
                }
            }

            return isActive
        }
}
