/*
 * Turns incoming Firebase Cloud Messaging messages into user-visible notifications and forwards
 * refreshed push tokens to WelneVan. onMessageReceived sends Braze payloads to BrazeHandler and
 * every other payload to handleDataMessage. handleDataMessage shows a notification only when
 * WelneVan.shouldShowNotification approves the stream and event and no activity is resumed.
 * showMessageNotification builds a notification on a single high-importance channel. Tapping it
 * opens WelneVan's intent, or MainActivity, with the stream_id and event extras attached. Each new
 * message reuses one notification ID, so it replaces the previous notification instead of
 * stacking.
 */
package com.welnevan.android.main.model.services.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.welnevan.android.brazeintegration.BrazeHandler
import com.welnevan.android.main.view.MainActivity
import com.welnevan.androidsdk.WelneVan
import com.welnevan.uhc.android.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class WelneVanPushNotificationService : FirebaseMessagingService() {

    companion object {
        /**
         * The builder and createChannel both use this ID, so they must match or the notification
         * will not show on API 26+.
         */
        private const val incMessageChannelId = "channel-inc-message"
        /**
         * Fixed ID for every message notification, so a newer message overwrites the one already
         * shown.
         */
        private const val incMessageId = 904523
    }

    private fun handleDataMessage(remoteMessage: RemoteMessage) {

        // A missing key becomes an empty string, so shouldShowNotification always receives
        // non-null values.
        val streamId = remoteMessage.data["stream_id"] ?: ""
        val event = remoteMessage.data["event"] ?: ""

        // The foreground check suppresses the system notification while any activity is in the
        // RESUMED state.
        if (WelneVan.shouldShowNotification(streamId, event) && !isAppInForeground()) {
            showMessageNotification(
                remoteMessage.data["message"],
                streamId,
                event
            )
        }
    }

    private fun createChannel(manager: NotificationManager) {
        // Notification channels exist only from API 26, and older versions ignore the channel ID
        // passed to the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return

        // The channel name is the app's label, resolved from its resource ID through getString.
        val name = applicationContext.applicationInfo.labelRes
        val channel = NotificationChannel(
            incMessageChannelId,
            getString(name),
            NotificationManager.IMPORTANCE_HIGH
        )

        manager.createNotificationChannel(channel)
    }

    private fun isAppInForeground(): Boolean {
        Looper.getMainLooper()
        // RESUMED is reached only while an activity of this process is resumed, so paused or
        // backgrounded apps count as not in the foreground.
        return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    private fun showMessageNotification(
        message: String?,
        id: String,
        event: String
    ) {

        // A payload without a message value produces no notification at all.
        message?.let {
            val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // When WelneVan supplies an intent, that same object receives the flags and extras
            // below.
            val intent = WelneVan.intent ?: Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("stream_id", id)
            intent.putExtra("event", event)

            // FLAG_IMMUTABLE satisfies the mutability flag required on newer API levels.
            // FLAG_ONE_SHOT lets the tap fire only once. FLAG_UPDATE_CURRENT puts this message's
            // extras on a pending intent that an untapped earlier notification left.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT or
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationBuilder = NotificationCompat
                .Builder(this, incMessageChannelId)
                .setSmallIcon(R.mipmap.llp_notification)
                .setContentText(it)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent)

            // When the service is unavailable the message is dropped silently.
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (notificationManager != null) {
                // The channel is created before every notify, and re-creating an existing channel
                // with the same ID does not duplicate it.
                createChannel(notificationManager)
                notificationManager.notify(incMessageId, notificationBuilder.build())
                Timber.d("Incoming message push notification was displayed")
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Braze payloads are handled entirely by BrazeHandler. Every other message is treated as a
        // WelneVan data message.
        when (BrazeHandler.isBrazePushNotification(remoteMessage)) {
            true -> {
                Timber.d("Handling Braze push notification...")
                // The return value only decides which log line is written; a false result gets no
                // fallback handling.
                val wasBrazePushNotificationCreated = BrazeHandler.createBrazePushNotification(this, remoteMessage)
                if (wasBrazePushNotificationCreated) {
                    Timber.d("Braze push notification was created and shown")
                } else {
                    Timber.w("Braze push notification was NOT handled")
                }
            }
            false -> {
                Timber.d("Handling WelneVan's incoming message push notification...")
                handleDataMessage(remoteMessage)
            }
        }
    }

    /**
     * Each refreshed token is logged and handed to WelneVan so it can register the device for
     * pushes.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("new push token: $token")
        WelneVan.setPushToken(token)
    }
}
