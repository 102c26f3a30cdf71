/*
 * Calls the optional listener once, three seconds after each start or restart; ticks do nothing.
 */
package com.welnevan.androidsdk.eventstream.model

import android.os.CountDownTimer

internal class AutoAdvanceTimer(private val listener: OnTimerFinishedListener?) : CountDownTimer(3000L, 3000L) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        listener?.onTimerFinished()
    }

    fun restart() {
        // Cancelling first drops any running countdown so the full three seconds begins again.
        cancel()
        start()
    }

    interface OnTimerFinishedListener {
        fun onTimerFinished()
    }
}
