package com.welnevan.android.network

import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.androidsdk.extensions.buildCertificatePinner
import com.welnevan.androidsdk.extensions.createLoggingInterceptor
import com.welnevan.androidsdk.network.ApiClientProvider
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the app's service for the chosen debug environment, or the default one.
 */
object ServiceFactory {
    private const val DEFAULT_BASE_URL = "https://app.service-host.example/"

    fun createService(
        httpConfig: Interceptor? = null,
        recoveryCertificate: CertificatePinner? = null,
        sharedPrefs: CertificatePinningListener? = null
    ): WelneVanService {
        val client = OkHttpClient.Builder()
            .certificatePinner(recoveryCertificate ?: buildCertificatePinner(listener = sharedPrefs))
            .addInterceptor(createLoggingInterceptor())
            .apply { httpConfig?.let { addInterceptor(it) } }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(ApiClientProvider.createMoshi()))
            .build()
            .create(WelneVanService::class.java)
    }

    // Retrofit takes only base URLs that end in a slash.
    fun baseUrl(): String = (AppSession.getEnvironmentUrl() ?: DEFAULT_BASE_URL).let { if (it.endsWith("/")) it else "$it/" }
}
