/*
 * Fades a view out when the soft keyboard appears and back in when it goes. It does this on every
 * global layout pass by measuring how much of the root view's height lies below the visible window
 * frame. Each animation sets the view's visibility as it starts, so later layout passes fail the
 * visibility checks and do not restart it.
 */
package com.welnevan.android.auth.view

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

internal class SoftKeyboardVisibilityListener(private val contentView: View, private val hide: View) :
	ViewTreeObserver.OnGlobalLayoutListener {

	private val showAnimation = AlphaAnimation(0.0f,1.0f).apply {
		duration = 300L
	}
	private val hideAnimation = AlphaAnimation(1.0f,0.0f).apply {
		duration = 300L
	}

	init {
		hideAnimation.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {
				hide.visibility = View.GONE
			}
			override fun onAnimationEnd(animation: Animation) {
			}
			override fun onAnimationRepeat(animation: Animation) {
			}
		})
		showAnimation.setAnimationListener(object : Animation.AnimationListener {
			override fun onAnimationStart(animation: Animation) {
				hide.visibility = View.VISIBLE
			}
			override fun onAnimationEnd(animation: Animation) {
			}
			override fun onAnimationRepeat(animation: Animation) {
			}
		})
	}

	override fun onGlobalLayout() {
		val r = Rect()
		contentView.getWindowVisibleDisplayFrame(r)

		val screenHeight = contentView.rootView.height
		// For example, a root height of 2000 with a frame bottom of 1200 gives 800. That is above
		// the 300 threshold, so the view fades out.
		val keypadHeight = screenHeight - r.bottom

		if (keypadHeight > screenHeight * 0.15) {
			// A view left INVISIBLE matches neither check and is never animated.
			if (hide.visibility == View.VISIBLE) {
				hide.startAnimation(hideAnimation)
			}
		} else {
			if (hide.visibility == View.GONE) {
				hide.startAnimation(showAnimation)
			}
		}
	}

	companion object
}
