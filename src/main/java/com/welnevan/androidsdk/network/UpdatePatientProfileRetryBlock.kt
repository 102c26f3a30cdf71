package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileRetryBlock(patient: UpdateUserProfile): Response<UserProfile>? {
    // Returns null, without sending a request, when service is null.
    return service?.updateProfile(patient)
}
