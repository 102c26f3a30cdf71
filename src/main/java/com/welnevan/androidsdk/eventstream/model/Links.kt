/*
 * Holds self, prev and next link values; next defaults to 0, the others to null.
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Links constructor(
    val self: String? = null,
    val prev: String? = null,
    val next: Int? = 0
)
