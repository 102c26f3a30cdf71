/*
 * Header row holder for a message, showing sender, timestamp, text, a date separator, a title and
 * a highlight background. setExpanded collapses the text to one line or lets it grow to 100 lines.
 * Timestamps are formatted in the device time zone with the context's dateTimeFormatter, then
 * upper-cased.
 */
package com.welnevan.androidsdk.eventstream.view.holders

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.eventstream.view.DateSeparatorView
import com.welnevan.androidsdk.extensions.dateTimeFormatter
import com.welnevan.androidsdk.extensions.withDeviceTimeZone
import org.joda.time.DateTime
import java.util.Locale

internal class MessageHeaderViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val senderName: TextView = itemView.findViewById(ViewResIds.who)
    private val timestampView: TextView = itemView.findViewById(ViewResIds.timestamp)
    val messageText: TextView = itemView.findViewById(ViewResIds.chatText)
    val dateSeparator: DateSeparatorView = itemView.findViewById(ViewResIds.date_separator)

    private var expanded = false

    fun setExpanded(expand: Boolean) {
        if (expand) {
            // 100 is a cap, not an exact size: text longer than 100 lines is still cut.
            messageText.maxLines = 100
        } else {
            messageText.maxLines = 1
        }

        expanded = expand
    }

    fun bindTimestamp(dateTime: DateTime) {
        timestampView.text = dateTime.withDeviceTimeZone()
            .toString(itemView.context.dateTimeFormatter())
            .uppercase(Locale.getDefault())
    }

    /**
     * background is a resource id, applied to the view that is looked up by id on each call.
     */
    fun setHighlightBackground(background: Int) {
        itemView.findViewById<View>(ViewResIds.background).setBackgroundResource(background)
    }

    fun setTitleResource(@StringRes titleText: Int) {
        itemView.findViewById<TextView>(ViewResIds.title).setText(titleText)
    }

    fun setTitle(title: String) {
        itemView.findViewById<TextView>(ViewResIds.title).text = title
    }
}
