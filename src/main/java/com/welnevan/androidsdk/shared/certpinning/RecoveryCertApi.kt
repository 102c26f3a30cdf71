/*
 * Declares Retrofit GET calls for the certificate and its signature, relative to the base URL;
 * @Streaming leaves each body unbuffered.
 */
package com.welnevan.androidsdk.shared.certpinning

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming

interface RecoveryCertApi {
    @Streaming
    @GET("mobile.der")
    suspend fun getRecoveryCertificate(): Response<ResponseBody>

    @Streaming
    @GET("mobile.signature")
    suspend fun getRecoverySignature(): Response<ResponseBody>
}
