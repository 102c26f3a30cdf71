/*
 * Checks a downloaded recovery certificate and derives its pin without holding any state.
 * parseCertificate turns a response body into a certificate or null, and verifySignature checks a
 * detached SHA256withRSA signature over that certificate using the key from loadPublicKey.
 * getCertificateFingerprint then gives the pin string used once the check passes.
 */
package com.welnevan.androidsdk.shared.certpinning

import okhttp3.CertificatePinner
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.InputStream
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.X509EncodedKeySpec

// Base64-encoded RSA public key used to verify the recovery certificate's signature
private const val PUBLIC_KEY =
    "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA0l3smh6bVmlW+TUn0lixxv5hinzyFVcd+aOvlsLAS4rKRLGZpLYeJ2uAd8wrNy4rjUd/6NGJhM8sErmVJ27lKaWBAnpebtMmuW5zh4EflXWffIFf/q0BQKj5XYQmH5zB9nkgAAzAeBmXyD5uVvwDWdazzsUveYqvL6xm53iNVuLm9hdqyZBiuiDXdjhD32RSEnWJP1HQW5arYa9NYCP85gxJHQOhC/gE3e2TvIviePL9uydajgH1UiucbVj/X/Ih/rIP4e4CB4aoDCtDbgGBu4C370P+1gKP/9EjFA5h7lviUE9rxjri1AJTqg5vhqedeexjy/YNtRGT5ssjE5plco0aRDgC7JVZb7HifpxjPGzyDLPcdUghkqMNA361QqzZbtbH2iEX2fcPQVsd0v4RtgqV6mdhXcNMUOyDg/NDhS6U7jVUYywfErOxLRFQto5rRPZR2T1NCVUerKIxzwl1DbKEFO+ntAvRSa2jtQB4AZbtDSwrIk9tN2oBDhd0+n26GIV2n8xUk9ptlAofYbrgpI0gcQl3PzBhiPP6HBdS69JG+wP/zlUh8h1FE21sPtK8R+Kqk7txYkQMzbQsudaifpQdnfagONqo6tBxmfM02zSABYOLAfc01Qeux7fYAr6cnpt9B48WgxTYDSkHbKW6pFzpk4lZfb3wvRkkzZtnyr0CAwEAAQ=="

/**
 * Reads the decoded bytes as an X.509 SubjectPublicKeyInfo structure for an RSA key factory;
 * nothing is caught here, so bytes that are not a valid RSA key throw to the caller.
 */
fun loadPublicKey(): PublicKey {
    val decodedPublicKey =
        org.spongycastle.util.encoders.Base64.decode(PUBLIC_KEY.toByteArray())
    val pubKeySpec = X509EncodedKeySpec(decodedPublicKey)
    val keyFactory = KeyFactory.getInstance("RSA")
    return keyFactory.generatePublic(pubKeySpec)
}

/**
 * The pin is "sha256/" plus the Base64 SHA-256 hash of the certificate's public key info, so
 * certificates that share a key share a pin.
 */
fun X509Certificate.getCertificateFingerprint(): String {
    return CertificatePinner.pin(this)
}

fun ResponseBody.parseCertificate(): X509Certificate? {
    val certificate = try {
        val certificateFactory = CertificateFactory.getInstance("X.509")
        certificateFactory.generateCertificate(byteStream())
    } catch (e: CertificateException) {
        Timber.e(e, "Error parsing recovery certificate")
        null
    }

    // Parse failures and certificates of any other type both come back as null.
    return if (certificate is X509Certificate) {
        certificate
    } else {
        null
    }
}

fun verifySignature(
    publicKey: PublicKey,
    signatureStream: InputStream,
    cert: X509Certificate
): Boolean {
    return try {
        val signature = Signature.getInstance("SHA256withRSA")

        signature.initVerify(publicKey)
        // The signed bytes are the certificate's DER encoding; reading it can throw
        // CertificateEncodingException, which is a CertificateException and is caught below.
        signature.update(cert.encoded)

        // The rest of the stream is taken as the raw signature; a mismatch returns false, and a
        // malformed signature throws SignatureException, which also maps to false.
        return signature.verify(signatureStream.readBytes())
    } catch (e: CertificateException) {
        Timber.e(e, "Could not verify back up cert")
        false
    } catch (e: NoSuchAlgorithmException) {
        Timber.e(e, "Could not verify back up cert")
        false
    } catch (e: InvalidKeyException) {
        Timber.e(e, "Could not verify back up cert")
        false
    } catch (e: NoSuchProviderException) {
        Timber.e(e, "Could not verify back up cert")
        false
    } catch (e: SignatureException) {
        Timber.e(e, "Could not verify back up cert")
        false
    }
}
