/*
 * Mutable progress note record tied to an encounter, with Joda DateTime timestamps; every property
 * has a default.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class ProgressNote(
  var id: String = "",
  var reason: String? = null,
  var body: String? = null,
  var encounterId: String? = null,
  var createdAt: DateTime? = null,
  var updatedAt: DateTime? = null
)
