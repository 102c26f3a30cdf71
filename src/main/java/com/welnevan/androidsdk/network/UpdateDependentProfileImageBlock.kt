package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import retrofit2.Response

/**
 * Returns null without building the image body when service is null.
 */
internal suspend fun WelneVanCoroutineServiceInteractor.updateDependentProfileImageBlock(
    dependentId: String,
    imagePath: String
): Response<Dependent>? {
    val service = this.service ?: return null
    // Passes true as the last flag, where both patient image calls pass false.
    val image = requestParams.getSendImageBody(imagePath, session.patientId.toString(), true)
    return service.updateDependentImage(dependentId, image)
}
