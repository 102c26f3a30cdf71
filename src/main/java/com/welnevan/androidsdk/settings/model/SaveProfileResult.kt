/*
 * Models the outcomes of saving a profile; Failure falls back to a default message when none is
 * given.
 */
package com.welnevan.androidsdk.settings.model

sealed class SaveProfileResult {
  object Success: SaveProfileResult()
  data class InProgress (val inProgress: Boolean = true): SaveProfileResult()
  data class ImageNotReady (val ready: Boolean = false): SaveProfileResult()
  data class Failure (private val errorMessage: String? = null): SaveProfileResult() {
    val message = errorMessage ?: "There was a problem saving your profile"
  }
}
