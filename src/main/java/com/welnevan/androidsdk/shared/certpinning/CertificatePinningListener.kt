package com.welnevan.androidsdk.shared.certpinning

import java.security.cert.X509Certificate

/**
 * Listener for certificate pinning: stores a certificate and provides its stored pin.
 */
interface CertificatePinningListener {
    fun storeCertificate(certificate: X509Certificate)
    fun getRecoveryCertPin(): String
    /**
     * This empty companion object lets extension functions be declared on
     * CertificatePinningListener.Companion.
     */
    companion object {}
}
