package com.welnevan.android.session

import com.welnevan.android.root.WelneVanApplication
import com.welnevan.uhc.android.R

/**
 * The secret the SDK is started with: the host app's key for the SDK, a setting of the app.
 */
class SdkTokenGenerator {
    fun generateSdkToken(): String = WelneVanApplication.instance.getString(R.string.sdk_secret)
}
