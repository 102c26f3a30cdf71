package com.welnevan.androidsdk.extensions

import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.shared.certpinning.CertPinningHandler
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.certpinning.RecoveryCertApi
import com.welnevan.androidsdk.shared.certpinning.UserAgentInterceptor

import h.g_2
import h.k0.a
import h.l_2
import h.w
import h.z

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

// Assignments to this flag are ignored.
var pinningEnabled = true
    set(value) {}

// Assignments to this flag are ignored.
var useTestPins = false
    set(value) {}

/**
 * Create a recovery certificate pinner so we can hit our recovery endpoints.
 * Runs [CertPinningHandler] on the IO dispatcher.
 */
suspend fun getRecoveryCertificatePinnerForCoroutine(listener: CertificatePinningListener?): g_2? =
        withContext(Dispatchers.IO) {
            // A null listener returns null, and CertPinningHandler is only built when a listener
            // is given.
            listener?.let {
                CertPinningHandler(listener = it).getCertificatePinner()
            }
        }


fun buildCertificatePinner(extraSha: String? = null,
                           session: CirrusSession? = null,
                           listener: CertificatePinningListener? = null): g_2 {
    return g_2.a().apply {
        val testPin = "sha256/SBmWQMa5UvA33BEkqZcFb5M0w3JpThXogBpokcjfg74="

        val recoverySha1 = "sha256/i/OwGLK/IsYS4wGzktby3fRzuj51ER6sIaY1n7ebl38="

        val secondRecoverySha1 = "sha256/0yk/J/Beb9IG844m24V8jOXFNLcdz3h5ju6eL6LefAE="
        val thirdRecoverySha1 = "sha256/SBmWQMa5UvA33BEkqZcFb5M0w3JpThXogBpokczTeJ0="

        // The setter discards assignments, so useTestPins stays false and the else branch is
        // always the one taken.
        if(useTestPins) {
            a("*.service-host.example", testPin)
        } else {

            a("*.service-host.example", recoverySha1)
            a("*.service-host.example", secondRecoverySha1)
            a("*.service-host.example", thirdRecoverySha1)
        }

        // Each optional input below adds a pin only when present, so null arguments add nothing.
        extraSha?.let { a("*.service-host.example", it) }

        // if we have an access token from session, add it to the builder so we can pin it.
        session?.let {
            val sessionToken = session.accessToken

            if (sessionToken != null) {
                a("*.service-host.example", sessionToken)
            }
        }

        listener?.let {
            // An empty hostname is only logged and is not added.
            if (!listener.hostname.isEmpty()) {
                l.a.a.a("Adding recovery cert from shared prefs...")
                a("*.service-host.example", listener.hostname)
            } else {
                l.a.a.c("Recovery SHA is empty!")
            }
        }

        c().forEach { pin ->
            l.a.a.a("pinned certs: $pin")
        }

    }.b()
}

/**
 * Creates the certificate service for renewing our recovery certs.
 * This won't inherit the service layer pins.
 */
fun createCertService(loggingInterceptor: a): RecoveryCertApi {
    // Applied to the first two timeouts below; the third is fixed at 30 seconds.
    val timeOut: Long = 10 // timeout values must be in seconds

    // A fresh builder on each call, with nothing from buildCertificatePinner attached.
    val mClient = z.a()
            .e(timeOut, TimeUnit.SECONDS)
            .U(timeOut, TimeUnit.SECONDS)
            .R(30, TimeUnit.SECONDS)
            .f(listOf(l_2.c))
            .a(loggingInterceptor)
            .S(true)
            .a(UserAgentInterceptor())
            .b()

    // validateEagerly makes Retrofit check every RecoveryCertApi method when create() runs, so a
    // bad declaration fails here rather than on first use.
    val retrofit = Retrofit.Builder()
            .baseUrl("https://certs.pinning-host.example/")
            .client(mClient)
            .validateEagerly(true)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    return retrofit.create(RecoveryCertApi::class.java)
}

fun createLoggingInterceptor(): w {
    return a().apply {
        // The level is read once from WelneVan.enableDebugLogging; later flag changes do not reach
        // an interceptor already built.
        b(if (WelneVan.enableDebugLogging) {
            a.a_2.BODY
        } else {
            a.a_2.NONE
        })
    }
}
