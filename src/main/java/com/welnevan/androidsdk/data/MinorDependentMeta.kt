/*
 * Two optional strings, id and message, each null when absent from JSON.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MinorDependentMeta(
    val id: String? = null,
    val message: String? = null
)
