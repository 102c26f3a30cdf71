/*
 * Starts the Braze (Appboy) SDK from an API key, endpoint and sender id, keeps the Braze user in
 * step with analytics tracker ids, and passes Firebase push messages to the SDK. The singleton
 * holds one Appboy instance: start sets it and removeBrazeHandlerInstance clears it.
 * onAnalyticsTrackerIdReady reaches the SDK only through that instance, so ids that arrive before
 * a successful start, or after the clear, change no user.
 */
package com.welnevan.android.brazeintegration

import android.content.Context
import androidx.annotation.Keep
import com.appboy.Appboy
import com.appboy.AppboyFirebaseMessagingService
import com.welnevan.android.root.getBrazeApiKey
import com.welnevan.android.root.getBrazeEndpoint
import com.welnevan.android.root.getBrazeSenderId
import com.welnevan.androidsdk.AnalyticsTrackerIdListener
import com.welnevan.androidsdk.extensions.isNotEmpty
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

@Keep
object BrazeHandler : AnalyticsTrackerIdListener {

    /**
     * Null until start finds all three settings present. Every use goes through safe calls, so a
     * null instance turns user changes into no-ops.
     */
    private var appboyInstance: Appboy? = null

    private fun setBrazeUserId(userId: String?) {
        if (userId.isNotEmpty()) {
            val currentBrazeUserId = appboyInstance?.currentUser?.userId

            // Skips changeUser when the id already matches. With no instance the current id is
            // null, so any id that passes isNotEmpty takes the change branch, where the safe call
            // then does nothing.
            if (userId != currentBrazeUserId) {
                appboyInstance?.changeUser(userId)
                Timber.d("Changed Braze UserID: $userId")
            } else {
                Timber.d("Braze UserID was already set to: $userId")
            }
        } else {
            Timber.d("Failed to change Braze UserID")
        }
    }

    /**
     * Hands the message to the SDK's static handler whether or not start ran, and returns its
     * Boolean result unchanged.
     */
    fun createBrazePushNotification(
        context: Context,
        remoteMessage: RemoteMessage
    ): Boolean {
        return AppboyFirebaseMessagingService.handleBrazeRemoteMessage(context, remoteMessage)
    }

    fun isBrazePushNotification(remoteMessage: RemoteMessage): Boolean {
        return AppboyFirebaseMessagingService.isBrazePushNotification(remoteMessage)
    }

    /**
     * Listener entry point: every ready tracker id is forwarded as the Braze user id.
     */
    override fun onAnalyticsTrackerIdReady(id: String) {
        setBrazeUserId(id)
    }

    fun removeBrazeHandlerInstance() {
        appboyInstance = null
    }

    fun start(context: Context) {
        val brazeApiKey = getBrazeApiKey()
        val brazeEndpoint = getBrazeEndpoint()
        val senderId = getBrazeSenderId()
        // The checks run in order and stop at the first null or blank value, so only one missing
        // setting is logged even when several are absent. The SDK is then left unconfigured, and
        // appboyInstance keeps whatever value it had before.
        when {
            brazeApiKey.isNullOrBlank() -> {
                Timber.d("BrazeOptions.apiKey is null or blank. Braze will NOT be initialized")
            }
            brazeEndpoint.isNullOrBlank() -> {
                Timber.d("BrazeOptions.urlEndpoint is null or blank. Braze will NOT be initialized")
            }
            senderId.isNullOrBlank() -> {
                Timber.d("BrazeOptions.senderId is null or blank. Braze will NOT be initialized")
            }
            else -> {
                val configBuilder: com.appboy.configuration.AppboyConfig.Builder =
                    com.appboy.configuration.AppboyConfig.Builder()
                // Push setup: Firebase Cloud Messaging registration uses the sender id, ADM
                // registration is off, and the SDK opens push deep links itself.
                configBuilder
                    .setApiKey(brazeApiKey)
                    .setCustomEndpoint(brazeEndpoint)
                    .setIsFirebaseCloudMessagingRegistrationEnabled(true)
                    .setFirebaseCloudMessagingSenderIdKey(senderId)
                    .setAdmMessagingRegistrationEnabled(false)
                    .setHandlePushDeepLinksAutomatically(true)

                val appboyConfig: com.appboy.configuration.AppboyConfig? = configBuilder.build()
                // The config is applied before getInstance, the order the SDK expects for a
                // runtime configuration to take effect on the instance.
                com.appboy.Appboy.configure(
                    context,
                    appboyConfig
                )
                appboyInstance =
                    com.appboy.Appboy.getInstance(context)
                Timber.d("Braze SDK initialized")
            }
        }
    }
}
