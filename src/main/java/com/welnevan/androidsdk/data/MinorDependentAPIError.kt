/*
 * Wraps one optional MinorDependentMeta, which is null when the JSON omits it.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MinorDependentAPIError(
    val meta: MinorDependentMeta? = null
)
