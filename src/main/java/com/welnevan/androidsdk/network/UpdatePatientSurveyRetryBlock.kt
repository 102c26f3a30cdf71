package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Stream
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientSurveyRetryBlock(params: Map<String, Any>, id: String): Response<Stream>? {
    // Null when getService() yields nothing; no survey update is sent then.
    return getService()?.updateSurvey(params, id)
}
