/*
 * Detects shakes from accelerometer readings and reports each one to the optional shakeListener
 * callback. As a lifecycle observer it registers for sensor events on resume and unregisters on
 * pause, so it listens only while its owner is resumed. resume needs the Context passed to the
 * secondary constructor. onSensorChanged samples at most once per 100 ms and compares the sum of
 * the three axis values against the previous sample.
 */
package com.welnevan.android.debug

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ShakeListener() : SensorEventListener, LifecycleObserver {

    /**
     * Set only by the Context constructor. The no-argument constructor leaves it null, and the
     * `!!` in resume then throws.
     */
    private var context: Context? = null
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    /**
     * Time of the last processed sample, not of the last detected shake. Because it starts at 0,
     * the first gap is huge and the first sample scores a speed near zero.
     */
    private var lastShakeTime: Long = 0L
    private var lastValues = Triple(0f, 0f, 0f)

    interface OnShakeListener {
        fun onShake()
    }

    var shakeListener: OnShakeListener? = null

    constructor(context: Context): this() {
        this.context = context
    }

    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        if (sensorEvent != null && sensorEvent.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val currentTime = System.currentTimeMillis()
            val elapsedSinceLastShake = currentTime - lastShakeTime
            // Samples that arrive within 100 ms of the previous processed one are dropped without
            // updating lastValues.
            if (elapsedSinceLastShake > 100) {
                this.lastShakeTime = currentTime
                val values = Triple(
                    sensorEvent.values[0],
                    sensorEvent.values[1],
                    sensorEvent.values[2]
                )
                // The change in the sum of x, y and z per millisecond, scaled by 10000. For
                // example, a sum moving from 10 to 30 over 150 ms gives 20 / 150 * 10000 ≈ 1333,
                // which is above the 1200 threshold.
                val speed = Math.abs(
                    values.first + values.second + values.third -
                            lastValues.first - lastValues.second - lastValues.third
                ) / elapsedSinceLastShake * 10000
                if (speed > 1200) {
                    shakeListener?.onShake()
                }
                // Stored whether or not a shake fired, so the next comparison is made against this
                // sample.
                lastValues = values
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        sensorManager?.unregisterListener(this, accelerometer)
        // Nulling the manager makes a repeated pause a no-op until the next resume.
        sensorManager = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        sensorManager = context!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensorManager == null) {
            throw UnsupportedOperationException("Sensors not supported")
        }
        val supported = sensorManager?.registerListener(
            this,
            accelerometer,
            SensorManager.SENSOR_DELAY_GAME
        )
        // registerListener returns false when the listener could not be registered. The listener
        // is then unregistered and resume throws.
        if (supported == false) {
            sensorManager?.unregisterListener(this, accelerometer)
            throw UnsupportedOperationException("Accelerometer not supported")
        }
    }

    companion object {}
}
