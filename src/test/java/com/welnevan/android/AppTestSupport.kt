package com.welnevan.android

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; the app's work also runs on Rx and IO threads. */
fun waitFor(done: () -> Boolean) {
    var rounds = 0
    while (!done()) {
        check(++rounds < 1000) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The class names of the activities started since the last call. */
fun startedActivities(): List<String> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .mapNotNull { it.component?.className }.toList()
