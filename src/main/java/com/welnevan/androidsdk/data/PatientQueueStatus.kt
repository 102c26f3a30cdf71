/*
 * Mutable queue-status model for Moshi; every property has a default, so JSON may omit any field.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatientQueueStatus(
        var headline: String = "",
        var body: String = "",
        var position: Int = 0,
        var status: QueueStatus? = null
)
