/*
 * Stand-in for the loading-button library's CircularProgressButton, which no registry serves: a
 * plain button whose progress state disables it until the animation is reverted.
 */
package com.apachat.loadingbutton.core.customViews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CircularProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    var isAnimating = false
        private set

    /**
     * Draws no spinner, unlike the library's button, which morphs into one.
     */
    fun startAnimation() {
        isAnimating = true
        isEnabled = false
    }

    fun revertAnimation() {
        isAnimating = false
        isEnabled = true
    }
}
