/*
 * Sends one analytics event through the interactor's service as a suspending call that requires
 * the service to be set.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.AnalyticsResponse
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import retrofit2.Response

class SendAnalyticsEventRequest(private val interactor: WelneVanCoroutineServiceInteractor, private val event: AnalyticsEvent) {
    suspend operator fun invoke() : Response<AnalyticsResponse> {
        // Throws NullPointerException if the service is null.
        return interactor.service!!.sendAnalytics(event)
    }
}
