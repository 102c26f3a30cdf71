/*
 * Shows the placeholder for a stream with no content. Both constructors inflate the same layout,
 * and setHeader and setBody then fill its two text views on their own.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds

/**
 * View object for the EmptyStream view.
 */
internal class EmptyStreamView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_empty_stream, this)
    }

    /**
     * A null body empties the text view but leaves it visible.
     */
    fun setBody(string: String?) {
        findViewById<TextView>(ViewResIds.text_empty_stream_body).text = string
    }

    /**
     * The name is put into the empty_stream_header_name string resource, and the whole result is
     * upper-cased in the device's default locale. A name of "Ann" therefore appears as "ANN"
     * inside the header.
     */
    fun setHeader(name: String) {
        val fulltext = context.getString(SdkStrings.empty_stream_header_name, name)
        findViewById<TextView>(ViewResIds.text_empty_stream_header).text = fulltext.uppercase(java.util.Locale.getDefault())
    }
}
