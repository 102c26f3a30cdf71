package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

internal suspend fun WelneVanCoroutineServiceInteractor.updatePatientProfileInnerBlock(patient: UpdateUserProfile): Response<UserProfile> {
    // Throws NullPointerException when service is null; the retry variant returns null
    // instead.
    return service!!.updateProfile(patient)
}
