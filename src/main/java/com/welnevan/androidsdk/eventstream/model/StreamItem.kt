/*
 * Defines the closed set of items and actions passed through the event stream, carrying a Message,
 * an image URL with its target ImageView and event id, an encounter id, a location string, or
 * nothing.
 */
package com.welnevan.androidsdk.eventstream.model

import android.widget.ImageView
import com.welnevan.androidsdk.data.Message

sealed class StreamItem {
    data class TempMessageItem(internal val message: Message) : StreamItem()
    object UnchangedLocationItem : StreamItem()
    object ToolbarMenuItemClicked : StreamItem()
    data class ProgressNoteItem(internal val message: Message) : StreamItem()

    data class ImageItem(
        val imageUrl: String,
        val view: ImageView,
        val eventId: String
    ) :
        StreamItem()

    data class ExitEncounterQueueItem(val encounterId: String) : StreamItem()
    data class SendLocationItem(val location: String) : StreamItem()
}
