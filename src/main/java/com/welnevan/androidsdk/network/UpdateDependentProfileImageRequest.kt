/*
 * Builds an image body from the image name and the session's patient id, then uploads it as a
 * dependent's profile image.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import retrofit2.Response

class UpdateDependentProfileImageRequest(
    private val interactor: WelneVanCoroutineServiceInteractor,
    private val dependentId: String,
    private val imageName: String
) {
    suspend operator fun invoke(): Response<Dependent> {
        // If no service is set, this throws NullPointerException before any image body is built.
        val service = interactor.service!!
        val imgBody = interactor.requestParams.getSendImageBody(
            imageName,
            interactor.session.patientId.toString(),
            true
        )
        return service.updateDependentImage(dependentId, imgBody)
    }
}
