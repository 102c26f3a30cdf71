/*
 * Supplies the recovery certificate and its signature as response bodies wrapped in ApiResult.
 */
package com.welnevan.androidsdk.shared.certpinning

import com.welnevan.androidsdk.shared.data.ApiResult
import okhttp3.ResponseBody

interface CertServiceInteractor {
    suspend fun getRecoveryCertificate(): ApiResult<ResponseBody>
    suspend fun getRecoverySignature(): ApiResult<ResponseBody>
}
