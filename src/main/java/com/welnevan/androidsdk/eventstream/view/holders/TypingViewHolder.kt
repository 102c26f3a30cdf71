/*
 * Holder for a row with a single text view, found once at construction, which callers fill in.
 */
package com.welnevan.androidsdk.eventstream.view.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.ViewResIds

internal class TypingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val typingText: TextView = itemView.findViewById(ViewResIds.typing_text_view)
}
