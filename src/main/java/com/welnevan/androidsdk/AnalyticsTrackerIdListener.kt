/*
 * Callback that receives an analytics tracker id once it is ready.
 */
package com.welnevan.androidsdk

import androidx.annotation.Keep

@Keep
interface AnalyticsTrackerIdListener {
    fun onAnalyticsTrackerIdReady(id: String)
}
