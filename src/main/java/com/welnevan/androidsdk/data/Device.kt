/*
 * Holds a device's id, token, app name and owner, all nullable and null by default.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Device(
    var id: Int? = null,
    var token: String? = null,
    var appName: String? = null,
    var owner: DeviceOwner? = null
)
