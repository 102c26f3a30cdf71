/*
 * Carries one profile field to save, with its new text, flag or list value.
 */
package com.welnevan.androidsdk.settings.model

import com.welnevan.androidsdk.shared.data.UserProfile

data class SaveProfileEvent(
  val field: UserProfile.Field,
  val string: String? = null,
  val state: Boolean? = null,
  val stringList: List<String>? = null
)
