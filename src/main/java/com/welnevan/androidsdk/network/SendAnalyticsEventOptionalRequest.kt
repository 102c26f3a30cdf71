/*
 * Sends one analytics event through the interactor's service as a suspending call, allowing the
 * service to be missing.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.AnalyticsResponse
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import retrofit2.Response

class SendAnalyticsEventOptionalRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val event: AnalyticsEvent) {
    suspend operator fun invoke() : Response<AnalyticsResponse>? {
        val service = interactor.service
        // With no service, the event is dropped and null is returned instead of throwing.
        if (service === null) return null
        return service.sendAnalytics(event)
    }
}
