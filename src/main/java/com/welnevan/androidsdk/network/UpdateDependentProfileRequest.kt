/*
 * Sends profile changes for one dependent by id through the interactor's service, which must be
 * present.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import retrofit2.Response

class UpdateDependentProfileRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val dependentId: String, private val profile: UpdateUserProfile) {
    suspend operator fun invoke() : Response<Dependent> {
        // Throws NullPointerException when the service is null, before any request is made.
        return interactor.service!!.updateDependent(dependentId, profile)
    }
}
