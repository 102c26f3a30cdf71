/*
 * Sends a survey payload for one stream through the interactor's service and wraps the outcome in
 * an ApiResult. A missing service gives an Error without sending a request. A payload that is not
 * a map is sent as an empty map. An SSLPeerUnverifiedException that escapes safeApiCall is retried
 * through interactor.retryIO.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.shared.data.ApiResult
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Used to run the patient survey update in a coroutine.
 */
@Suppress("UNCHECKED_CAST")
internal class UpdatePatientSurveyCoroutine(
    private val payload: Map<*, *>?,
    private val interactor: WelneVanCoroutineServiceInteractor,
    private val streamId: String
) {
    suspend fun run(): ApiResult<Stream> {
        // The as? cast checks only that the payload is a Map, not its key types, so a null or
        // non-map payload sends {} rather than failing.
        val params = payload as? Map<String, Any?> ?: mapOf()
        try {
            return if (interactor.service == null) {
                ApiResult.Error(Throwable("WelneVanService is null."))
            } else {
                safeApiCall { interactor.service!!.updateSurvey(params, streamId) }
            }
        } catch (e: SSLPeerUnverifiedException) {
            // The update is retried when the server's certificate can't be verified
            return interactor.retryIO { interactor.service!!.updateSurvey(params, streamId) }
        } catch (e: ClassCastException) {
            return ApiResult.Error(Throwable("Unable to cast patient survey payload to 'Map<String, Any?>' type"))
        }
    }
}
