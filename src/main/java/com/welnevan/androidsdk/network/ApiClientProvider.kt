/*
 * Builds the SDK's networking objects: a Retrofit service for REST calls and an OkHttp web socket.
 * createApiService joins an HTTP client from createHttpClient, a Moshi converter from createMoshi
 * and an RxJava2 call adapter, rooted at apiRootUrl, and caches the result in service.
 * connectWebSocket reads the socket URL, JWT and user agent from the session, opens the socket on
 * a separate client from createOfflineHttpClient, and caches it in webSocket. apiRootUrl must be
 * set before createApiService runs, because it is read when the base URL is built.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.CirrusEvents
import com.welnevan.androidsdk.data.MessageMetaData
import com.welnevan.androidsdk.data.SurveyQuestion
import com.welnevan.androidsdk.extensions.createLoggingInterceptor
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.model.JodaTypeAdapter
import com.welnevan.androidsdk.shared.model.NullToEmptyStringAdapter
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Creates the API Service adapter necessary for interfacing with the SDK
 * network API and the web socket connection, using the configured base URL.
 */
@Instrumented
object ApiClientProvider {

    /**
     * Holds the service from the last successful createApiService call; a failed build leaves the
     * earlier value in place.
     */
    private var service: WelneVanApi? = null
    /**
     * Holds the socket from the latest connectWebSocket call, replacing any earlier one.
     */
    private var webSocket: WebSocket? = null
    /**
     * Supplies pinning data, the socket URL, the JWT and the user agent; the auth interceptor and
     * the blank-URL event use SdkSession directly.
     */
    private val session: CirrusSession = SdkSession

    var apiRootUrl: String = ""
        get() {
            // Every read of an empty or whitespace-only URL posts INVALID_JWT, yet the blank value
            // is still returned, so callers go on with it.
            if (field.isBlank()) SdkSession.postCirrusEvent(CirrusEvents.INVALID_JWT)
            return field
        }

    /**
     * A fresh client is built on each createApiService call; application interceptors run in the
     * order added, so logging runs before AuthInterceptor.
     */
    private fun createHttpClient(
        certificatePinner: CertificatePinner?,
        pinningListener: CertificatePinningListener?
    ): OkHttpClient {
        // When no pinner is passed, buildCertificatePinner supplies one that also pins
        // pinningListener's stored pin.
        return OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .followRedirects(false)
            .protocols(listOf(Protocol.HTTP_1_1))
            .followSslRedirects(false)
            .certificatePinner(certificatePinner ?: buildCertificatePinner(session = session, listener = pinningListener))
            .addInterceptor(createLoggingInterceptor())
            .addInterceptor(createAuthInterceptor())
            .retryOnConnectionFailure(true)
            .build()
    }

    private fun createAuthInterceptor() = AuthInterceptor(SdkSession)

    /**
     * Builds the web socket client: a read timeout of 0 turns the timeout off so an idle socket
     * stays open, and a ping every 3000 ms keeps the connection checked; pinning here gets no
     * listener.
     */
    private fun createOfflineHttpClient(certificatePinner: CertificatePinner?): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(0L, TimeUnit.SECONDS)
            .certificatePinner(certificatePinner ?: buildCertificatePinner(session = session))
            .addInterceptor(createLoggingInterceptor())
            .pingInterval(3000L, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * @return A customized moshi instance with registered adapters
     */
    fun createMoshi() = Moshi.Builder()
        .add(NullToEmptyStringAdapter)
        .add(
            MessageMetaData.Action::class.java,
            EnumJsonAdapter.create(MessageMetaData.Action::class.java).withUnknownFallback(null)
        )
        .add(
            SurveyQuestion.Type::class.java,
            EnumJsonAdapter.create(SurveyQuestion.Type::class.java).withUnknownFallback(null)
        )
        .add(JodaTypeAdapter())
        .build()

    /**
     * Instantiation of the Retrofit API using our network restrictions
     */
    fun createApiService(
        certificatePinner: CertificatePinner? = null,
        pinningListener: CertificatePinningListener? = null
    ): WelneVanApi? {
        return try {
            // The base URL is built from apiRootUrl, so a blank apiRootUrl yields "/sdk/v2/".
            Retrofit.Builder()
                .client(createHttpClient(certificatePinner, pinningListener))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(createMoshi()))
                .baseUrl("$apiRootUrl/sdk/v2/")
                .build()
                .create(WelneVanApi::class.java)
                .also { service = it }
        } catch (exception: Exception) {
            // A base URL with no scheme, such as "/sdk/v2/", makes Retrofit throw, so that case
            // lands here and null is returned.
            Timber.e("There was an error creating the Retrofit instance: $exception")
            null
        }
    }

    fun connectWebSocket(
        listener: WebSocketListener,
        certificatePinner: CertificatePinner?
    ): WebSocket? {
        // With no URL, no socket is opened and the cached socket is set to null.
        return session.websocketUrl?.let { socketRootUrl ->
            val origin = "$socketRootUrl/v2"
            // Sets the value to the current time minus 5000 ms as Joda's ISO-8601 string; for
            // example, 12:00:05.000 gives 12:00:00.000 with the local offset.
            val receivedMessageTimestamp = DateTime.now().minusMillis(5000).toString()
            // The Origin header and the request URL are the same value, and the JWT is read at
            // connect time, so each call uses the session's current token.
            val requestBuilder = Request.Builder()
                .addHeader("Authorization", "Bearer ${session.hostJwt}")
                .addHeader("X-Offline-Since", receivedMessageTimestamp)
                .addHeader("Origin", origin)
                .addHeader("User-Agent", session.userAgent)
                .url(origin)
            // The request is built through the instrumentation helper rather than
            // requestBuilder.build(), so the agent can track it.
            val request = OkHttp3Instrumentation.build(requestBuilder)
            createOfflineHttpClient(certificatePinner).newWebSocket(request, listener)
        }.also { webSocket = it }
    }
}
