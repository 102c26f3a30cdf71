/*
 * Holder for a chat row: it looks up its text and image views once, and loading the image comes
 * from AttachmentViewHolder. A tap on the image sends the current url, image view and event id to
 * clickListener as an ImageItem.
 */
package com.welnevan.androidsdk.eventstream.view.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.eventstream.model.StreamItem
import io.reactivex.subjects.Subject

internal class ChatViewHolder(
    itemView: View,
    imageLoadListener: Subject<String>,
    private val clickListener: Subject<StreamItem>
) : AttachmentViewHolder(itemView, imageLoadListener) {

    val chatText: TextView = itemView.findViewById(ViewResIds.chatText)
    /**
     * Clicks reach clickListener only while currentUrl is non-empty. showBitmap clears
     * currentUrl.
     */
    private val chatImage: ImageView = itemView.findViewById<ImageView>(ViewResIds.chatImage).apply {
        setOnClickListener {
            if (currentUrl.isNotEmpty()) {
                clickListener.onNext(
                    StreamItem.ImageItem(
                        currentUrl, imageView, eventId)
                )
            }
        }
    }

    /**
     * Returns the field found at construction, so the base class and the click handler act on the
     * same view.
     */
    override val imageView: ImageView
        get() = chatImage
}
