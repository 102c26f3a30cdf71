/*
 * Keeps the pin of a recovery certificate in a private preferences file and reads it back. It
 * implements CertificatePinningListener, so the handler can store a verified certificate through
 * it. Reading gives an empty string when no pin is stored.
 */
package com.welnevan.androidsdk.shared.certpinning

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleObserver
import java.security.cert.X509Certificate
import timber.log.Timber

/**
 * Class for storing the recovery certificate's SHA256 fingerprint in shared preferences.
 */
internal class SdkCertSharedPrefs(context: Context) : CertificatePinningListener,
    LifecycleObserver {
    private val prefs: SharedPreferences? =
        context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)

    override fun storeCertificate(certificate: X509Certificate) {
        // The value is an OkHttp pin of the certificate's public key, not a hash of the whole
        // certificate.
        val fingerprint: String = certificate.getCertificateFingerprint()

        if (fingerprint.isNotEmpty()) {
            // Clearing wipes every key in this file, so after a store the pin is the only entry;
            // the two edits are applied separately.
            prefs?.edit()?.clear()?.apply()
            prefs?.edit()?.putString(RECOVERY_CERT_SHA, fingerprint)?.apply()
            Timber.d("Recovery cert SHA256 fingerprint stored.")
        } else {
            Timber.e("Error: Failed to store recovery cert!")
        }
    }

    override fun getRecoveryCertPin(): String {
        return prefs?.getString(RECOVERY_CERT_SHA, null).also {
            if (it == null) Timber.e("Error: Failed to retrieve recovery cert! Recovery cert in shared prefs is null.")
        } ?: ""
    }

    companion object {
        // Shared Preferences
        private const val SHARED_PREFS = "NetworkSharedPrefs"
        private const val RECOVERY_CERT_SHA = "recovery_cert_sha"
    }
}
