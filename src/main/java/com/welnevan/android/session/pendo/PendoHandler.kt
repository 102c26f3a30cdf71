/*
 * Drives the Pendo SDK: initialize starts it with a fixed account id and no visitor, and a tracker
 * id from onAnalyticsTrackerIdReady then switches the visitor to that id. Both steps do nothing
 * without a Pendo app key.
 */
package com.welnevan.android.session.pendo

import android.app.Application

import androidx.lifecycle.LifecycleObserver

import com.welnevan.android.root.getPendoAppKey
import com.welnevan.android.root.hasPendoAppKey
import com.welnevan.androidsdk.AnalyticsTrackerIdListener

import sdk.pendo.io.Pendo

object PendoHandler : AnalyticsTrackerIdListener, LifecycleObserver {
    fun switchVisitor(visitorId: String) {
        // Skipped without a Pendo app key, the same condition initialize checks.
        if (hasPendoAppKey()) {
            Pendo.switchVisitor(visitorId, "PENDO_ACCOUNT_ID", null, null)
        }
    }

    fun initialize(application: Application) {
        if (hasPendoAppKey()) {
            val params = Pendo.PendoInitParams().apply {
                accountId = "PENDO_ACCOUNT_ID"
                // Left null here; switchVisitor sets the visitor once the tracker id arrives.
                visitorId = null
            }
            Pendo.initSDK(
                application,
                getPendoAppKey(),
                params,
            )
        }
    }

    override fun onAnalyticsTrackerIdReady(id: String) = switchVisitor(id)
}
