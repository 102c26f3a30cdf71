package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileImageRetryBlock(imagePath: String): Response<UserProfile>? {
    // Returns null before building the image body when getService() yields nothing.
    val service = getService() ?: return null
    val image = requestParams.getSendImageBody(imagePath, session.userId().toString(), false)
    return service.updateProfileImage(image)
}
