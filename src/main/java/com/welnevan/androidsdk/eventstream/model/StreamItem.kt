package com.welnevan.androidsdk.eventstream.model

import android.widget.ImageView
import com.welnevan.androidsdk.data.Message

sealed class StreamItem {
    data class TempMessage(internal val message: Message) : StreamItem()
    object RetryItem : StreamItem()
    object ScrollToLatestItem : StreamItem()
    data class ProgressNote(internal val message: Message) : StreamItem()

    /**
     * Equality includes the ImageView, so the same URL and eventId in another view is a different
     * item.
     */
    data class Image(
        val imageUrl: String,
        val view: ImageView,
        val eventId: String
    ) :
        StreamItem()

    data class ExitEncounterQueue(val encounterId: String) : StreamItem()
    data class SendLocation(val location: String) : StreamItem()
}
