package com.welnevan.androidsdk.shared.certpinning

import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Interceptor
import okhttp3.Response

/**
 * [Interceptor] that adds the User-Agent header to each request.
 */
@Instrumented
internal class UserAgentInterceptor(session: CirrusSession? = null) : Interceptor {
    /**
     * Falls back to the shared SdkSession when no session is passed in.
     */
    private var session: CirrusSession = session ?: SdkSession

    override fun intercept(chain: Interceptor.Chain): Response {
        // The User-Agent header carries the session's user agent. addHeader appends, so any
        // User-Agent already on the request is kept as well.
        val builder = chain.request().newBuilder()
            .addHeader(USER_AGENT, session.userAgent)

        return chain.proceed(builder.build())
    }

    private companion object {
        private const val USER_AGENT = "User-Agent"
    }
}
