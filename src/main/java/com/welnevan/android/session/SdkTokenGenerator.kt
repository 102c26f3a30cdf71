package com.welnevan.android.session

import android.content.Context
import com.welnevan.android.root.WelneVanApplication

/**
 * The secret the SDK is started with: the host app's key for the SDK, kept in the app's settings.
 */
class SdkTokenGenerator {
    fun generateSdkToken(): String = WelneVanApplication.instance
        .getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(SDK_SECRET, null).orEmpty()

    companion object {
        const val SETTINGS = "settings"
        const val SDK_SECRET = "sdk_secret"
    }
}
