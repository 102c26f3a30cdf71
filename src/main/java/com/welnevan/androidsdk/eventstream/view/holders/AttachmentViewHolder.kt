/*
 * Base holder for list rows that show one image attachment, either loaded from a url through Glide
 * or set directly as a bitmap. Subclasses supply imageView. showAttachment and showBitmap both
 * record the event id and use it as the view's transition name, while clearImage hides the view
 * and removes that name. Each Glide request that finishes, whether it succeeds or fails, publishes
 * the holder's eventId to the optional subject, so listeners learn when a row's image has settled.
 */
package com.welnevan.androidsdk.eventstream.view.holders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.subjects.Subject

internal abstract class AttachmentViewHolder(itemView: View, private val imageLoadSubject: Subject<String>?) :
    RecyclerView.ViewHolder(itemView) {
    abstract val imageView: ImageView

    // Setting a non-empty url starts loading it into the image view
    var currentUrl: String = ""
        set(value) {
            field = value
            // Assigning "" stores the value without loading anything, and the subclasses' click
            // guards treat that as having no url.
            if (value.isNotEmpty()) {
                loadImage(value)
            }
        }

    var eventId = "x"
        private set

    private fun loadImage(url: String) {
        Glide.with(imageView).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // eventId is read when the callback runs, not when the load starts, so a
                    // holder rebound to another event before the load ends reports the newer id.
                    imageLoadSubject?.onNext(eventId)
                    // Returning false lets Glide go on to update the target itself, showing the
                    // error placeholder or the crossfaded image.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageLoadSubject?.onNext(eventId)
                    return false
                }

            }).into(imageView)
    }

    fun clearImage() {
        imageView.visibility = View.GONE
        imageView.transitionName = null
        imageView.tag = null
    }

    fun showBitmap(bitmap: Bitmap, eventId: String) {
        // A load still pending from an earlier url is cancelled, and that url no longer answers
        // clicks.
        Glide.with(imageView).clear(imageView)
        currentUrl = ""
        this.eventId = eventId
        imageView.visibility = View.VISIBLE
        imageView.transitionName = eventId
        imageView.setImageBitmap(bitmap)
    }

    fun showAttachment(attachmentUrl: String, eventId: String) {
        this.eventId = eventId
        // Assigning a url equal to the current one still reloads it, because the setter never
        // compares the new value with the old one.
        currentUrl = attachmentUrl
        imageView.visibility = View.VISIBLE
        imageView.transitionName = eventId
    }
}
