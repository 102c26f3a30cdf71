package com.welnevan.android.root

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.brazeintegration.BrazeHandler
import com.welnevan.android.brazeintegration.BrazeLifecycleCallbackListener
import com.welnevan.android.debug.SharedPreferencesDebugStore
import com.welnevan.android.session.PasscodeHandler
import com.welnevan.android.session.pendo.PendoHandler
import com.welnevan.androidsdk.AnalyticsTrackerIdListener
import com.welnevan.androidsdk.WelneVan
import net.danlew.android.joda.JodaTimeAndroid

/**
 * Joins the app's session, its stores, the root check and the integrations at process start.
 */
open class WelneVanApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // PasscodeHandler dates its key with Joda time.
        JodaTimeAndroid.init(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppSession)
        AppSession.setPasscodeHandler(PasscodeHandler(this, AppSession))
        AppSession.setDebugSettings(SharedPreferencesDebugStore(this))
        RootDetector(this)

        BrazeHandler.start(this)
        registerActivityLifecycleCallbacks(BrazeLifecycleCallbackListener(true, true, emptySet(), emptySet()))
        PendoHandler.initialize(this)
        // WelneVan has one tracker-id slot; both integrations receive each id.
        WelneVan.analyticsTrackerIdListener = object : AnalyticsTrackerIdListener {
            override fun onAnalyticsTrackerIdReady(id: String) {
                BrazeHandler.onAnalyticsTrackerIdReady(id)
                PendoHandler.onAnalyticsTrackerIdReady(id)
            }
        }
        WelneVan.enableSettings = true
        WelneVan.enableUserLogOut = true
    }

    companion object {
        lateinit var instance: WelneVanApplication
            private set
    }
}
