package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileImageBlock(imagePath: String): Response<UserProfile> {
    // Throws when getService() returns null, so the image body is never built then.
    val service = getService()!!
    val body = requestParams.getSendImageBody(imagePath, session.userId().toString(), false)
    return service.updateProfileImage(body)
}
