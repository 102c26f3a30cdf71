/*
 * A text view that collapses itself when it is handed no real text.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

internal class HidingTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Null, empty or a single space gives GONE, while any other string, even two spaces, gives
     * VISIBLE. Only calls that resolve to this String? overload do this.
     */
    fun setText(text: String?) {
        if (text.isNullOrEmpty() || text == " ") visibility = View.GONE else visibility = View.VISIBLE
        super.setText(text)
    }
}
