package com.welnevan.android.session

import android.os.Build

/**
 * The app's user agent: its name, the Android release and the device.
 */
class SdkUserAgentProvider {
    val userAgent: String = "WelneVan Android/${Build.VERSION.RELEASE} (${Build.MANUFACTURER} ${Build.MODEL})"
}
