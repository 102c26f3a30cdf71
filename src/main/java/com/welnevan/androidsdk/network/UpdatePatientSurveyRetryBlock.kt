package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Stream
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientSurveyRetryBlock(params: Map<String, Any>, id: String): Response<Stream>? {
    // Null when service is null; no survey update is sent then.
    return service?.updateSurvey(params, id)
}
