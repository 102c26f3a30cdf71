/*
 * Sends profile changes for one dependent by id through the interactor's service, allowing the
 * service to be missing.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import retrofit2.Response

class UpdateDependentProfileOptionalRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val dependentId: String, private val profile: UpdateUserProfile) {
    suspend operator fun invoke() : Response<Dependent>? {
        val service = interactor.service
        // With no service, the update is skipped and null tells the caller nothing was sent.
        if (service === null) return null
        return service.updateDependent(dependentId, profile)
    }
}
