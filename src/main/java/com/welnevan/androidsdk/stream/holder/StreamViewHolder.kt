/*
 * Binds a StreamViewModel to a holder_stream row and forwards taps to a PublishSubject handed in
 * through create, so whoever subscribes to that subject receives the tapped stream ids.
 */
package com.welnevan.androidsdk.stream.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.stream.StreamViewModel
import com.welnevan.androidsdk.widgets.ProfileImageView
import io.reactivex.subjects.PublishSubject

/**
 * A stream's row: the doctor or plan shown by its model. A tap emits the stream id.
 */
class StreamViewHolder(view: View, private val selections: PublishSubject<String>) : RecyclerView.ViewHolder(view) {

    fun bind(model: StreamViewModel) {
        itemView.findViewById<TextView>(R.id.stream_header).text = model.header
        itemView.findViewById<TextView>(R.id.stream_details).text = model.details
        itemView.findViewById<View>(R.id.stream_red_dot).visibility = if (model.redDot) View.VISIBLE else View.GONE
        val image = itemView.findViewById<ProfileImageView>(R.id.stream_image)
        // The URL is used only when there is no user; for example, a null user with an empty
        // imageUrl falls through to setProfile(null).
        if (model.user == null && model.imageUrl.isNotEmpty()) {
            image.showImageOnly()
            image.loadImage(model.imageUrl)
        } else {
            image.setProfile(model.user)
        }
        // Replaced on every bind, so a recycled row emits the id of the model it now shows rather
        // than an earlier one.
        itemView.setOnClickListener { selections.onNext(model.streamId) }
    }

    companion object {
        fun create(parent: ViewGroup, selections: PublishSubject<String>) = StreamViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.holder_stream, parent, false), selections)
    }
}
