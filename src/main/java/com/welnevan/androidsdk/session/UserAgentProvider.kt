/*
 * Builds the User-Agent string from an optional prefix, the session's SDK id and host, fixed
 * version and build numbers, and the device's Android level and build fields.
 */
package com.welnevan.androidsdk.session

import android.os.Build
import com.welnevan.androidsdk.WelneVan

class UserAgentProvider(session: CirrusSession?) {

    private val session = session ?: SdkSession

    private fun buildUserAgent(): String {
        // A blank prefix is left out entirely, so the string starts with CirrusMDSDK. Otherwise, a
        // single space separates the prefix from it.
        val prefix = if (WelneVan.userAgentPrefix.isNotBlank()) {
            WelneVan.userAgentPrefix + " "
        } else {
            ""
        }
        return "${prefix}CirrusMDSDK SdkID/${session.getSdkIdentifier()} Host/${session.getHost()} V/9.3.0 " +
                "B/317 Android/${Build.VERSION.SDK_INT} " +
                "Device/(MANUFACTURER/${Build.MANUFACTURER}; DEVICE/${Build.DEVICE}; " +
                "MODEL/${Build.MODEL}; BRAND/${Build.BRAND})"
    }

    /**
     * Returns the user agent string.
     */
    fun getUserAgent(): String {
        return buildUserAgent()
    }
}
