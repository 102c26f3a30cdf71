/*
 * stopAndClear ends an animator, drops its listeners, then cancels it; setHeight and setWidth
 * reassign the changed layoutParams so layout reruns.
 */
package view.animation

import android.animation.Animator
import android.view.View

fun Animator.stopAndClear() {
    this.end()
    this.removeAllListeners()
    this.cancel()
}

fun View.setHeight(height: Int) {
    val lp = layoutParams
    lp.height = height
    layoutParams = lp
}

fun View.setWidth(width: Int) {
    val lp = layoutParams
    lp.width = width
    layoutParams = lp
}
