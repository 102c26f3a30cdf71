/*
 * Sends a patient profile update through updatePatientProfileInnerBlock, and safeApiCall turns the
 * Response it returns into an ApiResult of UserProfile.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileBlock(patient: UpdateUserProfile): ApiResult<UserProfile> {
    return safeApiCall {
        // Throws inside the safeApiCall block when service is null.
        updatePatientProfileInnerBlock(patient)
    }
}
