/*
 * Wraps a single progress bar, inflated from its layout by either constructor. setProgress is the
 * only way to move the bar.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds

/**
 * View object for the MessageLoadingBar.
 */
internal class MessageLoadingBar : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_message_loading_bar, this)
    }

    /**
     * The ?. call skips the update if the progress view is not found. ProgressBar clamps the value
     * to its range, so 150 on a bar from 0 to 100 shows as 100.
     */
    fun setProgress(progress: Int) {
        findViewById<ProgressBar>(ViewResIds.progress_message_loading)?.setProgress(progress)
    }
}
