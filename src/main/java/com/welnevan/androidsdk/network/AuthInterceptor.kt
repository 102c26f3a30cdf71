/*
 * Rewrites each outgoing OkHttp request with fixed headers taken partly from the SdkSession, then
 * hands the new request down the chain.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.session.SdkSession
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Used to add authentication headers to API requests
 */
class AuthInterceptor(private val session: SdkSession) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // header() replaces any existing value of the same name, so these four override whatever
        // the caller set.
        val builder: Request.Builder = originalRequest.newBuilder()
            .header("User-Agent", session.userAgent)
            .header("Accept", "application/json; charset=utf-8")
            .header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            .header("Authorization", "Bearer ${session.hostJwt}")
        return chain.proceed(builder.build())
    }
}
