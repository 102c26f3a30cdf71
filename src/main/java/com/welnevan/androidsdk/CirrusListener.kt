package com.welnevan.androidsdk

import android.view.View

import androidx.annotation.Keep

/**
 * Receives [CirrusEvents] from the SDK and supplies the host app's view for an error event.
 */
@Keep
interface CirrusListener {
    fun onEvent(event: CirrusEvents)

    /**
     * Returns null when the host app has no view for this error.
     */
    fun viewForError(event: CirrusEvents): View?
}
