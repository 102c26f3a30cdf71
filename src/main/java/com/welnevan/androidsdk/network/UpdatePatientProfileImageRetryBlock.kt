package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileImageRetryBlock(imagePath: String): Response<UserProfile>? {
    // Returns null before building the image body when service is null.
    val service = this.service ?: return null
    val image = requestParams.getSendImageBody(imagePath, session.patientId.toString(), false)
    return service.updateProfileImage(image)
}
