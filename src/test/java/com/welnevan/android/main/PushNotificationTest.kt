package com.welnevan.android.main

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.welnevan.android.main.model.services.gcm.WelneVanPushNotificationService
import com.welnevan.android.main.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive() = Robolectric.buildService(WelneVanPushNotificationService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app").setData(
            mapOf("stream_id" to "stream-9", "event" to "message:new", "message" to "New message")).build())

    @Test
    fun aPushInTheBackgroundShowsANotificationThatOpensItsStream() {
        receive()
        val notification = notifications.single()
        assertEquals("New message", shadowOf(notification).contentText)
        assertEquals("stream-9", shadowOf(notification.contentIntent).savedIntent.getStringExtra("stream_id"))
    }

    @Test
    fun aPushWhileTheAppIsInFrontShowsNothing() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        receive()
        assertTrue(notifications.isEmpty())
    }
}
