/*
 * A horizontal or vertical container that fills itself from the view_powered_by layout, whether it
 * is created in code or from XML.
 */
package com.welnevan.android.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import com.welnevan.uhc.android.R

class PoweredByView : LinearLayoutCompat {


    constructor(context: Context): super(context) {

        inflateLayout(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {

        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this view as root attaches the inflated views directly as its children.
        inflater.inflate(R.layout.view_powered_by, this)
    }
}
