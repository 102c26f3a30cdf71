/*
 * Shows one date as a divider row: the init block inflates the layout into this view, and setDate
 * then writes the formatted date into its text view.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.extensions.getDateTimeFormatter
import org.joda.time.DateTime

class DateSeparatorView(context: Context, attr: AttributeSet?): ConstraintLayout(context, attr) {
    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_date_separator, this)
    }

    /**
     * The pattern comes from getDateTimeFormatter(false) on this view's context. The text view is
     * looked up on every call, so it only works after inflation, which init has already done.
     */
    fun setDate(date: DateTime) {
        findViewById<TextView>(ViewResIds.text_date_message_separator).text = date.toString(context.getDateTimeFormatter(false))
    }
}
