/*
 * Stand-in for Braze's (Appboy) push handling: a push is Braze's when its data says so
 * ("braze": "true"); such a push counts as handled once Braze is configured.
 */
package com.appboy

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

class AppboyFirebaseMessagingService {
    companion object {
        @JvmStatic
        fun isBrazePushNotification(remoteMessage: RemoteMessage): Boolean =
            remoteMessage.data["braze"] == "true"

        @JvmStatic
        fun handleBrazeRemoteMessage(context: Context, remoteMessage: RemoteMessage): Boolean =
            isBrazePushNotification(remoteMessage) && Appboy.getInstance(context).config != null
    }
}
