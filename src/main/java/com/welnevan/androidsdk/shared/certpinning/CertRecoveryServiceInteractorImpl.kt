package com.welnevan.androidsdk.shared.certpinning

import com.welnevan.androidsdk.extensions.createCertService
import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.shared.data.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Interactor used for service calls that supply the recovery certificate and its signature
 *
 * @param service Retrofit Service [RecoveryCertApi], by default created with a body-level logging interceptor
 */
internal class CertRecoveryServiceInteractorImpl(
    private val service: RecoveryCertApi = createCertService(
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }
    )
) : CertServiceInteractor {
    /**
     * Retrieves the recovery certificate from the service
     */
    override suspend fun getRecoveryCertificate(): ApiResult<out ResponseBody> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO so the network call stays off the caller's thread. The outcome is
        // returned to the caller as an ApiResult.
        safeApiCall {
            service.getRecoveryCertificate()
        }
    }

    /**
     * Retrieves the recovery certificate signature from the service
     */
    override suspend fun getRecoverySignature(): ApiResult<out ResponseBody> = withContext(Dispatchers.IO) {
        // Works the same way as getRecoveryCertificate. The signature arrives as a separate
        // ResponseBody that the caller gets on its own.
        safeApiCall {
            service.getRecoverySignature()
        }
    }
}
