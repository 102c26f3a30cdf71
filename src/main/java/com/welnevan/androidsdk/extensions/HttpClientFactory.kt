package com.welnevan.androidsdk.extensions

import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.shared.certpinning.CertPinningHandler
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.certpinning.RecoveryCertApi
import com.welnevan.androidsdk.shared.certpinning.UserAgentInterceptor

import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.logging.HttpLoggingInterceptor

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import timber.log.Timber

// Assignments to this flag are ignored.
var pinningEnabled = true
    set(value) {}

// Assignments to this flag are ignored.
var useTestPins = false
    set(value) {}

/**
 * The SDK's settings of certificate pinning: the debug switches and the recovery host.
 */
object HttpClientFactory {
    /**
     * The host serving the recovery certificate and its signature.
     */
    var recoveryHost = "https://certs.pinning-host.example/"

    fun getInvalidateCerts() = useTestPins

    fun setInvalidateCerts(value: Boolean) {
        useTestPins = value
    }

    fun getAutoRecovery() = pinningEnabled

    fun setAutoRecovery(value: Boolean) {
        pinningEnabled = value
    }
}

/**
 * Create a recovery certificate pinner so we can hit our recovery endpoints.
 * Runs [CertPinningHandler] on the IO dispatcher; a recovered pin is posted to [session].
 */
suspend fun getRecoveryCertificate(listener: CertificatePinningListener?, session: CirrusSession? = null): CertificatePinner? =
        withContext(Dispatchers.IO) {
            // A null listener returns null, and CertPinningHandler is only built when a listener
            // is given.
            listener?.let {
                CertPinningHandler(sharedPrefs = it, session = session).getRecoveryCertificatePinner()
            }
        }


fun buildCertificatePinner(extraSha: String? = null,
                           session: CirrusSession? = null,
                           listener: CertificatePinningListener? = null): CertificatePinner {
    return CertificatePinner.Builder().apply {
        val testPin = "sha256/SBmWQMa5UvA33BEkqZcFb5M0w3JpThXogBpokcjfg74="

        val recoveryPin = "sha256/i/OwGLK/IsYS4wGzktby3fRzuj51ER6sIaY1n7ebl38="

        val secondRecoveryPin = "sha256/0yk/J/Beb9IG844m24V8jOXFNLcdz3h5ju6eL6LefAE="
        val thirdRecoveryPin = "sha256/SBmWQMa5UvA33BEkqZcFb5M0w3JpThXogBpokczTeJ0="

        // The setter discards assignments, so useTestPins stays false and the else branch is
        // always the one taken.
        if(useTestPins) {
            add("*.service-host.example", testPin)
        } else {

            add("*.service-host.example", recoveryPin)
            add("*.service-host.example", secondRecoveryPin)
            add("*.service-host.example", thirdRecoveryPin)
        }

        // Each optional input below adds a pin only when present, so null arguments add nothing.
        extraSha?.let { add("*.service-host.example", it) }

        // if we have a recovery cert pin from session, add it to the builder so we can pin it.
        session?.let {
            val recoveryCertPin = session.recoveryCertPin

            if (recoveryCertPin != null) {
                add("*.service-host.example", recoveryCertPin)
            }
        }

        listener?.let {
            // An empty pin is only logged and is not added.
            if (!listener.getRecoveryCertPin().isEmpty()) {
                Timber.d("Adding recovery cert from shared prefs...")
                add("*.service-host.example", listener.getRecoveryCertPin())
            } else {
                Timber.e("Recovery SHA is empty!")
            }
        }

        pins.forEach { pin ->
            Timber.d("pinned certs: $pin")
        }

    }.build()
}

/**
 * Creates the certificate service for renewing our recovery certs.
 * This won't inherit the service layer pins.
 */
fun createCertService(loggingInterceptor: HttpLoggingInterceptor): RecoveryCertApi {
    // Applied to the first two timeouts below; the third is fixed at 30 seconds.
    val timeOut: Long = 10 // timeout values must be in seconds

    // A fresh builder on each call, with nothing from buildCertificatePinner attached.
    val mClient = OkHttpClient.Builder()
            .connectTimeout(timeOut, TimeUnit.SECONDS)
            .writeTimeout(timeOut, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .protocols(listOf(Protocol.HTTP_1_1))
            .addInterceptor(loggingInterceptor)
            .retryOnConnectionFailure(true)
            .addInterceptor(UserAgentInterceptor())
            .build()

    // validateEagerly makes Retrofit check every RecoveryCertApi method when create() runs, so a
    // bad declaration fails here rather than on first use.
    val retrofit = Retrofit.Builder()
            .baseUrl(HttpClientFactory.recoveryHost)
            .client(mClient)
            .validateEagerly(true)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    return retrofit.create(RecoveryCertApi::class.java)
}

fun createLoggingInterceptor(): Interceptor {
    return HttpLoggingInterceptor().apply {
        // The level is read once from WelneVan.enableDebugLogging; later flag changes do not reach
        // an interceptor already built.
        level = if (WelneVan.enableDebugLogging) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }
}
