package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import retrofit2.Response

/**
 * Returns null without building the image body when getService() yields nothing.
 */
internal suspend fun WelneVanCoroutineServiceInteractor.updateDependentProfileImageBlock(
    dependentId: String,
    imagePath: String
): Response<Dependent>? {
    val service = getService() ?: return null
    // Passes true as the last flag, where both patient image calls pass false.
    val image = requestParams.getSendImageBody(imagePath, session.userId().toString(), true)
    return service.updateDependentImage(dependentId, image)
}
