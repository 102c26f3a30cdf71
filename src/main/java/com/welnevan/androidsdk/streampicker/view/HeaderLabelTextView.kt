/*
 * Styles a text view as a bold, full-width section header. All of its background, padding and text
 * color are set in the constructor after the superclass has read the XML attributes, so these
 * values replace any that the same attributes set.
 */
package com.welnevan.androidsdk.streampicker.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.welnevan.androidsdk.ColorIds
import com.welnevan.androidsdk.extensions.getColorFromView
import com.welnevan.androidsdk.extensions.viewDpToPx

internal class HeaderLabelTextView(context: Context,
                                   attrs: AttributeSet?)
    : AppCompatTextView(context, attrs) {

    init {
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        background = context.getDrawable(ColorIds.headerBackground)
        // The padding is 16dp on the left and 4dp above and below, with none on the right.
        setPadding(viewDpToPx(16),
            viewDpToPx(4),
            0,
            viewDpToPx(4))
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(getColorFromView(ColorIds.textColor))
    }
}
