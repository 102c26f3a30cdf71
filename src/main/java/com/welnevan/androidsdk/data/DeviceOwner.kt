/*
 * Holds an owner's id, name, type and profile image URL, each nullable and null by default.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceOwner(
    var id: Int? = null,
    var name: String? = null,
    var type: String? = null,
    var profileImageUrl: String? = null
)
