/*
 * Holds the display state of one stream row and refreshes it from a Stream through update. When
 * the stream has an active encounter and its queue status is absent or ASSIGNED, the row shows the
 * doctor; otherwise it shows the plan. equals and hashCode are hand-written over the same fields,
 * so equal models hash alike.
 */
package com.welnevan.androidsdk.stream

import com.welnevan.androidsdk.data.Doctor
import com.welnevan.androidsdk.data.Encounter
import com.welnevan.androidsdk.data.PatientQueueStatus
import com.welnevan.androidsdk.data.Plan
import com.welnevan.androidsdk.data.QueueStatus
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.User
import java.util.Locale

data class StreamViewModel(
    val streamId: String,
    var planId: Int = 0,
    var header: String = "",
    var details: String = "",
    var typing: Boolean = false,
    var redDot: Boolean = false,
    var timeSince: Long? = null,
    var user: User? = null,
    var imageUrl: String = ""
) {

    fun update(stream: Stream) {
        // Only the stream this model was built for may update it, and a different id throws before
        // any field changes.
        if (streamId != stream.id) {
            throw IllegalArgumentException("Mismatched stream IDs")
        }

        val enc: Encounter? = stream.activeEncounter
        val pqs: PatientQueueStatus? = stream.patientQueueStatus

        // Example: an active encounter with no queue status shows the doctor, and the same
        // encounter with any status other than ASSIGNED falls to the plan branch.
        if (enc != null && (pqs == null || pqs.status === QueueStatus.ASSIGNED)) {
            val doc: Doctor? = enc.doctor
            // A missing doctor or field becomes an empty string, and the title is upper-cased in
            // the default locale.
            header = doc?.name ?: ""
            details = doc?.title?.uppercase(Locale.getDefault()) ?: ""
            user = doc
            timeSince = enc.lastUpdated?.millis
            // Clearing the logo keeps a doctor row from showing an image left over from an earlier
            // plan update.
            imageUrl = ""
            planId = stream.plan?.id ?: 0
        } else {
            val plan: Plan? = stream.plan
            header = plan?.name ?: ""
            details = plan?.config?.serviceHours?.uppercase(Locale.getDefault()) ?: ""
            imageUrl = plan?.logoImageUrl ?: ""
            // Plan rows carry no time or user, so values from an earlier doctor update are
            // cleared.
            timeSince = null
            user = null
            planId = plan?.id ?: 0
        }
    }

    // planId takes no part in equality or hashing
    override fun equals(other: Any?): Boolean {
        if (other !is StreamViewModel) {
            return false
        }
        // update never sets typing or redDot, so they are compared exactly as set from outside.
        return streamId == other.streamId && header == other.header && details == other.details &&
            typing == other.typing && redDot == other.redDot && timeSince == other.timeSince &&
            user == other.user && imageUrl == other.imageUrl
    }

    override fun hashCode(): Int {
        // Multiplier 31 over the fields equals uses, with 0 for a null timeSince or user.
        var result = streamId.hashCode()
        result = result * 31 + header.hashCode()
        result = result * 31 + details.hashCode()
        result = result * 31 + typing.hashCode()
        result = result * 31 + redDot.hashCode()
        result = result * 31 + (timeSince?.hashCode() ?: 0)
        result = result * 31 + (user?.hashCode() ?: 0)
        result = result * 31 + imageUrl.hashCode()
        return result
    }

}
