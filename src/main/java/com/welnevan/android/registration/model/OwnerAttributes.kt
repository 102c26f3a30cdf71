/*
 * Holds an owner's name, zip, gender and optional date of birth; every property has a default, so
 * any subset can be built.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class OwnerAttributes(
        @Json(name = "first_name")
        var firstName: String = "",
        @Json(name = "last_name")
        var lastName: String = "",
        var zip: String = "",
        var gender: String = "",
        var dob: DateTime? = null
)
