/*
 * Defines the closed set of events a view can be told to react to, each carrying only the data
 * that reaction needs. Because the class is sealed, every subclass is declared here, so a when
 * over ViewEvent can be exhaustive without an else branch. Cases with no payload are singleton
 * objects, compared by identity.
 */
package com.welnevan.androidsdk.eventstream.model

import android.view.View
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.data.Doctor
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.PatientSurvey
import com.welnevan.androidsdk.data.Stream

sealed class ViewEvent {
    data class ShowInactiveStreamMessage(val message: String?) : ViewEvent()
    data class AllowAttachment(val allow: Boolean) : ViewEvent()
    /**
     * variable and duration default to null, so a Toast can be built from a resource id alone.
     */
    data class Toast(val res: Int, val variable: String? = null, val duration: Long? = null) :
        ViewEvent()

    data class Accessibility(val announcement: String) : ViewEvent()
    data class ShowPatientSurvey(val patientSurvey: PatientSurvey) : ViewEvent()
    data class ShowProviderBio(val provider: Doctor) : ViewEvent()
    data class AskLocationView(val show: Boolean, val isDependent: Boolean) : ViewEvent()
    data class Typing(val user: String?) : ViewEvent()
    data class Connectivity(val show: Boolean, val reconnectingIn: Long) : ViewEvent()
    data class SetStream(val stream: Stream) : ViewEvent()
    data class EmptyMessage(val show: Boolean) : ViewEvent()
    data class RetryMessage(val message: Message) : ViewEvent()
    data class EditMessage(val show: Boolean) : ViewEvent()
    data class Welcome(val name: String, val message: String) : ViewEvent()
    data class ShowQueueStatus(
        val color: Int,
        val title: String,
        val subtitle: String,
        val showExitButton: Boolean
    ) : ViewEvent()

    object HideQueueStatus : ViewEvent()
    data class ImageLoading(val loading: Boolean) : ViewEvent()
    /**
     * Wraps a StreamItem.ImageItem; because this is a data class, its equality follows that item's
     * equals.
     */
    data class ImageDetails(val previewImage: StreamItem.ImageItem) : ViewEvent()
    data class PreEncounterAlert(val body: String, val header: String) : ViewEvent()

    /**
     * A plain class rather than a data class: equals, hashCode and toString are written by hand
     * and use only res. Two Snackbars with the same res are therefore equal and hash alike, and
     * there is no copy or componentN.
     */
    class Snackbar(res: Int) : ViewEvent() {
        // Set from the constructor and can be changed only inside Snackbar.
        var res: Int = res
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Snackbar) return false
            return res == other.res
        }

        override fun hashCode(): Int = res.hashCode()

        override fun toString(): String = "Snackbar(res=$res)"
    }

    data class Loading(val isLoading: Boolean) : ViewEvent()
    data class InputEnabled(val enabled: Boolean) : ViewEvent()
    data class StartPicker(val path: String) : ViewEvent()
    object ClearMessageText : ViewEvent()
    object HideError : ViewEvent()
    object Cancel : ViewEvent()
    object Close : ViewEvent()
    object HideInactiveStreamMessage : ViewEvent()
    object Done : ViewEvent()
    /**
     * Data-class equality also compares view, so two errors with the same event but different
     * views are not equal.
     */
    data class ShowError(val view: View?, val event: CirrusEvents) : ViewEvent()
    data class ShowProgressNote(val progressNote: Message, val planName: String) : ViewEvent()

}
