/*
 * Banner with one message text view, inflated into this LinearLayout by both constructors.
 * setTitle fills the text and shows the banner, while hide and show only toggle its visibility.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds

internal class InactiveStreamMessage : LinearLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_inactive_stream_message, this)
    }

    private fun getMessageTextView(): TextView {
        return findViewById(ViewResIds.message)
    }

    fun hide() {
        visibility = View.GONE
        invalidate()
    }

    fun show() {
        visibility = View.VISIBLE
        invalidate()
    }

    /**
     * The banner is shown even for an empty title. Only a non-empty title is read out by
     * accessibility services.
     */
    fun setTitle(title: CharSequence) {
        getMessageTextView().text = title
        show()
        if (title.isNotEmpty()) {
            announceForAccessibility(title)
        }
    }
}
