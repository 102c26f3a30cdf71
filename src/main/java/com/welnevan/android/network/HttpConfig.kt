package com.welnevan.android.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * HTTP settings of the web-login service: its calls ask for JSON.
 */
class HttpConfig : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
