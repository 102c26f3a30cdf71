/*
 * Wraps the createDependent call in a suspending invokable object that requires the interactor's
 * service to be present.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

class LinkDependentRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val linking: DependentLinking) {
    suspend operator fun invoke() : Response<UserProfile> {
        // Throws NullPointerException if the service is null.
        return interactor.service!!.createDependent(linking)
    }
}
