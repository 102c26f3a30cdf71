/*
 * Shows an error screen chosen from a CirrusEvents value. The constructor that takes an event
 * inflates the layout and fills it at once. The XML constructor only inflates, so the image and
 * texts stay as the layout defines them. Both show methods set the same three views, so each one
 * fully replaces what the other shows.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.DrawableIds
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds

internal class ErrorView : ConstraintLayout {

    /**
     * Inflation must come before setError, because setError looks up child views that only exist
     * after inflating.
     */
    constructor(context: Context, error: CirrusEvents) : super(context) {
        inflateLayout(context)
        setError(error)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    /**
     * Only LOGGED_OUT gets its own icon and texts; every other CirrusEvents value falls through to
     * the generic error.
     */
    private fun setError(error: CirrusEvents) {
        when (error) {
            CirrusEvents.LOGGED_OUT -> showLoggedOutError()
            else -> showGenericError()
        }
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_error, this)
    }

    private fun showGenericError() {
        findViewById<ImageView>(ViewResIds.image_error).setImageDrawable(context.getDrawable(DrawableIds.ic_error_generic))
        findViewById<TextView>(ViewResIds.text_error_header).text = context.getString(SdkStrings.error_generic_header)
        findViewById<TextView>(ViewResIds.text_error_subtext).text = context.getString(SdkStrings.error_generic_subtext)
    }

    private fun showLoggedOutError() {
        findViewById<ImageView>(ViewResIds.image_error).setImageDrawable(context.getDrawable(DrawableIds.ic_error_logged_out))
        findViewById<TextView>(ViewResIds.text_error_header).text = context.getString(SdkStrings.error_logged_out_header)
        findViewById<TextView>(ViewResIds.text_error_subtext).text = context.getString(SdkStrings.error_logged_out_subtext)
    }
}
