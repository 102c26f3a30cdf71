/*
 * A test Application that prepares Build values, sensors, the key store, ProcessLifecycleOwner,
 * AppSession and the Google packages, and calls the app's own onCreate last so that its startup
 * sees all of them.
 */
package com.welnevan.android

import android.content.pm.ApplicationInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.content.pm.PackageInfo
import android.content.pm.Signature
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.android.gms.common.GoogleApiAvailability
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.root.WelneVanApplication
import com.welnevan.android.session.state.SessionState
import com.welnevan.stubs.keystore.AndroidKeyStoreStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor

/**
 * The app on an ordinary, unrooted phone: release build values, an accelerometer, Google Play
 * services and store installed and signed as the Play services library checks it, and the key store
 * stand-in. Set up before the app starts, so its root check runs on this phone; the process-wide
 * session starts as in a new process.
 */
class RealPhoneApplication : WelneVanApplication() {
    override fun onCreate() {
        // Build values are set before super.onCreate, so any check that reads Build during startup
        // already sees release-key values.
        ShadowBuild.setFingerprint("welnevan/phone/phone:15/AP3A.240905.015/12345678:user/release-keys")
        ShadowBuild.setTags("release-keys")
        ShadowBuild.setType("user")
        AndroidKeyStoreStandIn.register()
        shadowOf(getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // The host creates the app's providers first; ProcessLifecycleOwner starts as in a new process.
        val processLifecycle = ProcessLifecycleOwner.get()
        // Fields ending in Sent become true and the counters become 0; getDeclaredField throws
        // NoSuchFieldException if no field of that name exists.
        for (counter in listOf("mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent")) {
            ProcessLifecycleOwner::class.java.getDeclaredField(counter).apply { isAccessible = true }
                .set(processLifecycle, if (counter.endsWith("Sent")) true else 0)
        }
        // Runs the lifecycle library's initializer provider against this reset state, as the host
        // does at process start.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Reset before super.onCreate, so the app's startup reads no passcode handler, a
        // logged-out state and an elapsed lockout.
        AppSession.setPasscodeHandler(null)
        AppSession.setSessionEvent(SessionState.Logout)
        AppSession.setLockoutElapsed(true)
        // Each package gets the version the library requires and the certificate it compares, and
        // is enabled, so GoogleApiAvailability finds both Play services and the store installed.
        for (google in listOf("com.google.android.gms", "com.android.vending")) {
            shadowOf(packageManager).installPackage(PackageInfo().apply {
                packageName = google
                @Suppress("DEPRECATION")
                versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(googleCertificate()))
                applicationInfo = ApplicationInfo().apply { packageName = google; enabled = true }
            })
        }
        super.onCreate()
    }

    // Google's release certificate, as the Play services library holds it.
    private fun googleCertificate(): ByteArray {
        // Reads the certificate array by reflection and returns the bytes of its first entry; if
        // the library's classes differ, this throws ClassNotFoundException or
        // NoSuchFieldException.
        val certificates = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza")
            .apply { isAccessible = true }.get(null) as Array<*>
        return Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc")
            .apply { isAccessible = true }.invoke(certificates[0]) as ByteArray
    }
}
