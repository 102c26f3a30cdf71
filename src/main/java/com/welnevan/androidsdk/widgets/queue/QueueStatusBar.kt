/*
 * Inflates a status bar into itself and shows a title, a subtitle, a background color and an
 * optional exit button. setTitle fills these and then calls show. An exit tap reads the active
 * encounter id from the session stream and emits an exit item on the given Subject. hide and show
 * switch both visibility and height.
 */
package com.welnevan.androidsdk.widgets.queue

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.eventstream.model.StreamItem
import com.welnevan.androidsdk.session.SdkSession
import io.reactivex.subjects.Subject

class QueueStatusBar : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    /**
     * Looked up with findViewById on every access, which finds the children only after inflation
     * has added them.
     */
    private val statusTitleTextView: TextView
        get() = findViewById(ViewResIds.queue_bar_title)

    private val statusSubtitleTextView: TextView
        get() = findViewById(ViewResIds.queue_bar_subtitle)

    private val exitQueueButton: Button
        get() = findViewById(ViewResIds.exit_queue_button)

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.queue_status_bar, this)
    }

    private fun onExitClick(exitButtonClickListener: Subject<StreamItem>, view: View) {
        val streamItem = SdkSession.instance.stream
        val encounterId = streamItem?.activeEncounter?.id
        // No event is emitted when there is no stream, no active encounter or a blank id.
        if (encounterId.isNullOrBlank()) return
        exitButtonClickListener.onNext(StreamItem.ExitEncounterQueueItem(encounterId))
    }

    fun setTitle(title: CharSequence, subtitle: CharSequence, @ColorRes color: Int, showExitQueueButton: Boolean, exitButtonClickListener: Subject<StreamItem>) {
        statusTitleTextView.text = title
        statusSubtitleTextView.text = subtitle
        setBackgroundResource(color)
        if (showExitQueueButton) {
            exitQueueButton.visibility = View.VISIBLE
            // Each call replaces the click listener; when the button is hidden the old listener
            // stays but cannot be tapped.
            exitQueueButton.setOnClickListener { view -> onExitClick(exitButtonClickListener, view) }
        } else {
            exitQueueButton.visibility = View.GONE
        }
        show()
    }

    fun hide() {
        // Both hide and show write through layoutParams, which exists only once the bar is in a
        // parent; a height of 0 plus GONE collapses it.
        layoutParams.height = 0
        visibility = View.GONE
        invalidate()
    }

    fun show() {
        visibility = View.VISIBLE
        statusTitleTextView.layoutParams.height = WRAP_CONTENT
        layoutParams.height = WRAP_CONTENT
        invalidate()
    }
}
