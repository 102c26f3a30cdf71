/*
 * Wraps the createDependent call in a suspending invokable object that allows the interactor's
 * service to be missing.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.shared.data.UserProfile
import retrofit2.Response

class LinkDependentOptionalRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val linking: DependentLinking) {
    suspend operator fun invoke() : Response<UserProfile>? {
        val service = interactor.service
        // With no service, this returns null and sends nothing, rather than throwing.
        if (service === null) return null
        return service.createDependent(linking)
    }
}
