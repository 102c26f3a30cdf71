/*
 * Holds the list of messages under the base key, empty by default.
 */
package com.welnevan.android.main.model.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Errors(var base: List<String> = ArrayList())
