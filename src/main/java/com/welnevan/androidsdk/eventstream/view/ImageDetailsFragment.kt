/*
 * Full-screen zoomable image viewer. newInstance stores the image URL and a shared-element
 * transition name in the arguments, and onCreate reads them back and sets fade transitions.
 * onCreateView postpones the enter transition, and onViewCreated loads the image with Glide,
 * resuming the transition when the load ends either way. Attaching hides the toolbar and status
 * bar. Detaching restores them and emits ToolbarBackButton through the toolbar presenter.
 */
package com.welnevan.androidsdk.eventstream.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.eventstream.model.ToolbarState
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarContract
import com.welnevan.androidsdk.eventstream.presenter.EventStreamToolbarPresenter
import com.welnevan.androidsdk.extensions.hideToolbarAndStatusBar
import com.welnevan.androidsdk.extensions.showToolbarAndStatusBar
import com.welnevan.androidsdk.widgets.BaseFragment
import com.jsibbold.zoomage.ZoomageView
import timber.log.Timber

class ImageDetailsFragment : BaseFragment() {

    private var imageUrl: String? = null
    private var transitionName: String? = null

    /**
     * Holds the EventStreamToolbarPresenter object itself rather than a new instance, so every
     * fragment shares it.
     */
    private val presenter: EventStreamToolbarContract = EventStreamToolbarPresenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hideToolbarAndStatusBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in newInstance; without those arguments both fields
        // stay null.
        imageUrl = arguments?.getString("IMAGE_ARG")
        transitionName = arguments?.getString("TRANSITION_ARG")
        enterTransition = Fade()
        exitTransition = Fade()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.fragment_image_details, container, false)
        // Holds the fade and shared-element transition until Glide answers, so it does not run
        // against an empty image. The listener callbacks and onPause resume it.
        postponeEnterTransition()
        return view
    }

    override fun onDetach() {
        super.onDetach()
        showToolbarAndStatusBar()
        presenter.emit(ToolbarState.ToolbarBackButton)
    }

    override fun onPause() {
        super.onPause()
        // Resumes a transition that is still postponed when the fragment pauses before Glide
        // answers.
        startPostponedEnterTransition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(Color.BLACK)
        (this.view?.findViewById<View>(ViewResIds.image_detail) as ZoomageView).transitionName = transitionName

        (this.view?.findViewById<View>(ViewResIds.button_close_image_details) as Button).setOnClickListener {
            // Closing pops the top entry of the parent fragment manager's back stack.
            parentFragmentManager.popBackStack()
        }

        // The request is tied to the view's lifecycle. Both callbacks return false, so Glide still
        // does its default handling on the target, setting the drawable or the error state.
        Glide.with(view).load(imageUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    startPostponedEnterTransition()
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Timber.e(e)
                    // The failure is logged and shown briefly, and the transition is still started
                    // so the screen does not stay on hold.
                    Toast.makeText(context, "Failed to load the image", Toast.LENGTH_SHORT).show()
                    startPostponedEnterTransition()
                    return false
                }

            })
            .into(this.view?.findViewById<View>(ViewResIds.image_detail) as ImageView)
    }

    companion object {

        /**
         * Builds the argument Bundle read in onCreate. Arguments are kept when the fragment is
         * re-created, so the URL and transition name survive that.
         */
        fun newInstance(imageUrl: String, transitionName: String): ImageDetailsFragment {
            val fragment = ImageDetailsFragment()
            val args = Bundle()
            args.putString("IMAGE_ARG", imageUrl)
            args.putString("TRANSITION_ARG", transitionName)
            fragment.arguments = args
            return fragment
        }
    }
}
