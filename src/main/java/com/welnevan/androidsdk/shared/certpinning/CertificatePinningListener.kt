package com.welnevan.androidsdk.shared.certpinning

import java.security.cert.X509Certificate

/**
 * Listener for certificate pinning: stores a certificate and provides the hostname.
 */
interface CertificatePinningListener {
    fun storeCertificate(certificate: X509Certificate)
    fun getHostname(): String
    /**
     * This empty companion object lets extension functions be declared on
     * CertificatePinningListener.Companion.
     */
    companion object {}
}
