/*
 * Models a stream that Moshi reads from JSON, mapping snake_case keys to properties and using
 * defaults for absent keys. It adds derived checks on the stream's state, its queue status and its
 * plan's welcome message.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stream(
        @Json(name = "id") var id: String = "",
        @Json(name = "state") var state: String? = null,
        @Json(name = "plan") var plan: Plan? = null,
        @Json(name = "patient") var patient: User? = null,
        @Json(name = "active_encounter") var activeEncounter: Encounter? = null,
        @Json(name = "is_message_images_enabled") var imageUploadsEnabled: Boolean = true,
        @Json(name = "pre_encounter_alert") var preEncounterAlert: PreEncounterAlert? = null,
        @Json(name = "queue_length") var queueLength: Int? = null,
        @Json(name = "patient_queue_status") var patientQueueStatus: PatientQueueStatus? = null,
        @Json(name = "patient_sat_survey") var patientSurvey: PatientSurvey? = null
) {
        /**
         * Declared outside the constructor, so it takes no part in the data class's equals,
         * hashCode, copy or toString.
         */
        var typing = false

        /**
         * Compares ignoring case, so "ACTIVE" also counts, and a null state yields false.
         */
        fun isActive(): Boolean = state?.equals("active", true) ?: false

        val hasQueueStatus: Boolean
                get() = this.patientQueueStatus != null

        /**
         * Yields an empty string when the plan, its config or the message is missing, so callers
         * never get null.
         */
        val welcomeMessage: String
                get() {
                        val welcomeMessage = this.plan?.config?.encounterWelcomeMessage
                        return if (welcomeMessage != null) welcomeMessage else ""
                }
}
