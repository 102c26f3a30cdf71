package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileImageBlock(imagePath: String): Response<UserProfile> {
    // Throws when service is null, so the image body is never built then.
    val service = this.service!!
    val body = requestParams.getSendImageBody(imagePath, session.patientId.toString(), false)
    return service.updateProfileImage(body)
}
