/*
 * Robolectric tests of the SDK's certificate-pinning recovery, run against the StubServerRule's
 * server, which serves /mobile.der and /mobile.signature. One test calls getRecoveryCertificate
 * directly and checks three things: its null result, the event SdkSession emits and the pin left
 * in SdkCertSharedPrefs. The other sends a request through a client whose pin check always fails,
 * and checks that recovery is tried once and the request is not retried.
 */
package com.welnevan.androidsdk.shared

import android.app.Application
import com.welnevan.androidsdk.extensions.getRecoveryCertificate
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.network.WelneVanApi
import com.welnevan.androidsdk.network.WelneVanCoroutineServiceInteractor
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.stubserver.StubServerRule
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import javax.net.ssl.SSLPeerUnverifiedException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CertPinningTest {
    @get:Rule
    val rule = StubServerRule()
    /**
     * Built on the Robolectric application and handed to the code under test, so what that code
     * saves can be read back here.
     */
    private val prefs = SdkCertSharedPrefs(RuntimeEnvironment.getApplication())

    @Test
    fun aRecoveryCertificateWhoseSignatureFailsIsRefused() {
        // Subscribed before the call so the failure event it emits is recorded.
        val events = SdkSession.observeEvents().test()
        assertNull(runBlocking { getRecoveryCertificate(prefs, SdkSession) })
        events.assertValue(ServiceEvents.RecoveryCertFailed)
        // The pin read back is the empty string, so the refused certificate was not stored as the
        // recovery pin.
        assertEquals("", prefs.getRecoveryCertPin())
    }

    @Test
    fun aFailedPinCheckLeadsToOneRecoveryAttemptNotALoop() {
        var calls = 0
        // A client whose pin check fails on every call.
        val client = OkHttpClient.Builder().addInterceptor {
            // Counts attempts through this client. The interceptor throws without proceeding, so
            // no request made through it ever reaches the server.
            calls++
            throw SSLPeerUnverifiedException("pin mismatch")
        }.build()
        val api = Retrofit.Builder().baseUrl(rule.server.url("/")).client(client)
            .addConverterFactory(MoshiConverterFactory.create(ApiClientProvider.createMoshi())).build().create(WelneVanApi::class.java)
        val result = runBlocking {
            WelneVanCoroutineServiceInteractor(SdkSession, api, sharedPrefs = prefs).sendAnalyticsEvent(AnalyticsEvent("e", mapOf()))
        }
        assertTrue(result is ApiResult.Error)
        // One attempt means the failing request was not retried. The server saw only the two
        // recovery downloads, once each, so they went through another client and the analytics
        // call never arrived.
        assertEquals(1, calls)
        assertEquals(listOf("/mobile.der", "/mobile.signature"), rule.server.requestPaths)
    }
}
