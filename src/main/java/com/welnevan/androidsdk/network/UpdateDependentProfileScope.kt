/*
 * Runs the required-service dependent-profile update inside safeApiCall, so callers receive an
 * ApiResult instead of a raw Response.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.data.ApiResult

class UpdateDependentProfileScope(private val interactor: WelneVanCoroutineServiceInteractor, private val dependentId: String, private val profile: UpdateUserProfile) {
    suspend operator fun invoke(): ApiResult<Dependent> {
        return safeApiCall() {
            // Each invocation builds a fresh request object and invokes it at once inside the
            // wrapped block.
            UpdateDependentProfileRequest(interactor, dependentId, profile)()
        }
    }
}
