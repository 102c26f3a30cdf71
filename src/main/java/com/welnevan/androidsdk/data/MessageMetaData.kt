/*
 * Carries optional metadata for a message: a progress note and an encounter action whose JSON
 * values are lowercase names, one of which contains a space.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageMetaData(
        var progressNote: ProgressNote? = null,
        var action: Action? = null
) {
    enum class Action {
        @Json(name = "transfer")
        TRANSFER,
        @Json(name = "dismiss")
        DISMISS,
        @Json(name = "admin dismiss")
        ADMIN_DISMISS,
        @Json(name = "cancel")
        CANCEL
    }
}
