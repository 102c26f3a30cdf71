/*
 * Robolectric tests of the debug sheet on the sign-in screen. One test picks a server environment
 * through the sheet's spinner and checks the new base URL and the restart; the other feeds the
 * accelerometer a sudden jump and checks that the sheet opens. Both read a fully set up
 * SignInActivity and the sheet inside it through lazy properties, and JUnit makes a new instance
 * per test, so each test builds its own activity on first use.
 */
package com.welnevan.android.debug

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import com.jakewharton.processphoenix.ProcessPhoenix
import com.welnevan.android.auth.view.SignInActivity
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.startedActivities
import com.welnevan.uhc.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class DebugSheetTest {
    private val signIn by lazy { Robolectric.buildActivity(SignInActivity::class.java).setup().get() }
    private val sheet by lazy { signIn.findViewById<DebugSheet>(R.id.debug_sheet) }

    @Test
    fun choosingAnEnvironmentChangesTheBaseUrlAndRestarts() {
        signIn.findViewById<View>(R.id.debug_menu_button).performClick()
        assertEquals(View.VISIBLE, sheet.visibility)
        val spinner = sheet.findViewById<Spinner>(R.id.environment_spinner)
        // A touch reaches the spinner before its selection changes, as it would when a user picks
        // from it.
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        spinner.setSelection(1)
        // Idling the main looper runs the queued selection callback before the base URL is read
        // below.
        shadowOf(Looper.getMainLooper()).idle()
        // Index 1 of the environments array is the entry selected above, so the base URL must
        // equal that string.
        assertEquals(signIn.resources.getStringArray(R.array.debug_environments)[1], ServiceFactory.baseUrl())
        assertTrue(ProcessPhoenix::class.java.name in startedActivities())
    }

    @Test
    fun aShakeOpensTheSheet() {
        val sensors = signIn.getSystemService(SensorManager::class.java)
        fun sample(x: Float) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(x, 0f, 9.8f)).setTimestamp(SystemClock.elapsedRealtimeNanos()).build())
        // Two samples taken 150 ms apart, with x going from 0 to 30 and real elapsed-time stamps,
        // give the shake listener a large change over a real time gap.
        sample(0f)
        Thread.sleep(150)
        sample(30f)
        assertEquals(View.VISIBLE, sheet.visibility)
    }
}
