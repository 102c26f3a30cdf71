package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Stream
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientSurveyBlock(params: Map<String, Any>, id: String): Response<Stream> {
    // Throws NullPointerException when service is null; updatePatientSurveyRetryBlock
    // returns null instead.
    return service!!.updateSurvey(params, id)
}
