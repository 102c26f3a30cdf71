/*
 * Runs a one-shot delayed action on the main thread. startTimer launches a coroutine that waits
 * TIMEOUT_MILLISECONDS (20000 ms, so 20 seconds) and then runs the action, and cancelTimer stops
 * the most recently started wait.
 */
package com.welnevan.android.auth.model.authentication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class LockoutTimer
{
    private var timerJob : Job? = null
    private val job = Job()
    private val scope = CoroutineScope(
        Dispatchers.Default + job
    )

    private fun startCoroutineTimer(timeMillis: Long, action: () -> Unit) = scope.launch(Dispatchers.Main) {
        Timber.d("Starting App lockout timer...")
        delay(timeMillis)
        action()
    }

    fun startTimer(action: () -> Unit)
    {
        timerJob = startCoroutineTimer(TIMEOUT_MILLISECONDS) {
            Timber.d("20 seconds have passed. Locking app...")
            action()
            // The job cancels itself after the action has run, so a later cancelTimer has nothing
            // pending.
            cancelTimer()
        }.apply {
            start()
        }
    }

    fun cancelTimer()
    {
        Timber.d("Ending timer...")
        timerJob?.cancel()
    }

    companion object
    {
        const val TIMEOUT_MILLISECONDS : Long = 20000
    }


}
