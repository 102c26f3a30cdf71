/*
 * Holder for an event row with a date separator, sender name, pronouns, avatar, timestamp and an
 * image attachment inherited from AttachmentViewHolder. Each view is found by id whenever its
 * property is read, and is not cached. The time format is fixed once per holder. Image taps reach
 * clickListener as an ImageItem only while a url is set.
 */
package com.welnevan.androidsdk.eventstream.view.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.eventstream.view.DateSeparatorView
import com.welnevan.androidsdk.eventstream.view.GuarantorAvatar
import com.welnevan.androidsdk.eventstream.view.HidingTextView
import com.welnevan.androidsdk.extensions.withDeviceTimeZone
import io.reactivex.subjects.Subject
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.util.Locale

internal class EventViewHolder(
    itemView: View,
    imageLoadListener: Subject<String>,
    private val clickListener: Subject<StreamItem>
) : AttachmentViewHolder(itemView, imageLoadListener) {

    /**
     * Each getter here calls findViewById every time it is read, so repeated reads repeat the
     * lookup.
     */
    val dateSeparator: DateSeparatorView
        get() = itemView.findViewById(ViewResIds.date_separator)

    val chatText: HidingTextView
        get() = itemView.findViewById(ViewResIds.chatText)

    override val imageView: ImageView
        get() = itemView.findViewById(ViewResIds.chatImage)

    val senderName: TextView
        get() = itemView.findViewById(ViewResIds.who)

    val pronouns: TextView
        get() = itemView.findViewById(ViewResIds.pronouns)

    val avatar: GuarantorAvatar
        get() = itemView.findViewById(ViewResIds.userIcon)

    val timestampView: TextView
        get() = itemView.findViewById(ViewResIds.timestamp)

    /**
     * This is chosen once, at construction, from the device 12/24-hour setting. "HH" counts hours
     * 0–23, so five past midnight shows as 00:05. "h:mm aa" gives e.g. 3:07 PM, which bindTime
     * lowercases to 3:07 pm.
     */
    private val timeFormatter: DateTimeFormatter = if (DateFormat.is24HourFormat(itemView.context)) {
        DateTimeFormat.forPattern("HH:mm")
    } else {
        DateTimeFormat.forPattern("h:mm aa")
    }

    init {
        // imageView is looked up here and again inside the listener, and both lookups find the
        // same view by id.
        imageView.setOnClickListener {
            if (currentUrl.isNotEmpty()) {
                clickListener.onNext(
                    StreamItem.ImageItem(
                        currentUrl, imageView, eventId)
                )
            }
        }
    }

    /**
     * Converts with withDeviceTimeZone before formatting, then lowercases with the default locale.
     * In 24-hour mode the lowercasing changes nothing, since that output has no letters.
     */
    fun bindTime(dateTime: DateTime) {
        timestampView.text = dateTime.withDeviceTimeZone().toString(timeFormatter).lowercase(Locale.getDefault())
    }
}
