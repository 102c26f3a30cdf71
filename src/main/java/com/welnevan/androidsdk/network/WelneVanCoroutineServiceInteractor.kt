/*
 * Wraps WelneVanApi requests in suspend functions that run on the IO dispatcher and return
 * ApiResult values. Apart from updateSurvey, which hands the work to UpdatePatientSurveyCoroutine,
 * each call returns an Error when service is null and otherwise runs its request through
 * safeApiCall. If an SSLPeerUnverifiedException reaches the catch, the same request is tried once
 * more through retryIO. retryIO replaces service with one built from a recovery certificate. The
 * profile and image updates mark the session's save result as in progress before sending.
 */
package com.welnevan.androidsdk.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.welnevan.androidsdk.WelneVan
import com.welnevan.androidsdk.data.AnalyticsResponse
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.eventstream.model.ImageBodyFactory
import com.welnevan.androidsdk.extensions.getRecoveryCertificate
import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.session.CirrusSession
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.settings.model.ProfileImageRequestParamsImpl
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.util.log
import retrofit2.Response

/**
 * service is a var because retryIO swaps in a client built from the recovery certificate, and
 * destroy sets it to null.
 */
class WelneVanCoroutineServiceInteractor (
    internal val session: CirrusSession = SdkSession,
    internal var service: WelneVanApi? = ApiClientProvider.createApiService(),
    internal val requestParams: ImageBodyFactory = ProfileImageRequestParamsImpl,
    private var sharedPrefs: CertificatePinningListener? = WelneVan.sharedPreferences
) : CoroutineApi {

    // Rebuilds the service with the recovery certificate and runs the request again
    internal suspend fun <T : Any> retryIO(
        block: suspend () -> Response<T>
    ): ApiResult<T> {
        // A null certificate skips this block and leads to the certificate Error below. Otherwise
        // the new service stays in place for every later call on this instance, not only the one
        // being retried.
        getRecoveryCertificate(sharedPrefs, session)?.also {
            service = ApiClientProvider.createApiService(it)
            "Using recovery service...".log()
            // block reads service when it runs, so the retried request goes through the rebuilt
            // client.
            service?.let {
                return safeApiCall { block() }
            } ?: return ApiResult.Error(IOException("WelneVanService is null. Failed to retry network request"))
        }
        return ApiResult.Error(IOException("Failed to retrieve recovery certificate."))
    }

    /**
     * Runs only when this instance receives lifecycle events. After it, service is null, so later
     * calls return the null-service Error without sending a request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        sharedPrefs = null
        service = null
    }

    /**
     * Returns whatever UpdatePatientSurveyCoroutine.run gives for this payload, stream id and
     * interactor, running on the IO dispatcher.
     */
    override suspend fun updateSurvey(surveyPayload: Map<*, *>, streamId: String): ApiResult<Stream> = withContext(Dispatchers.IO) {
        return@withContext UpdatePatientSurveyCoroutine(surveyPayload, this@WelneVanCoroutineServiceInteractor, streamId).run()
    }

    override suspend fun createDependent(dependentLinking: DependentLinking): ApiResult<UserProfile> = withContext(Dispatchers.IO) {
        // Only SSLPeerUnverifiedException is caught, and only if safeApiCall lets it propagate.
        // Any other exception leaves the method.
        return@withContext try {
            service?.let {
                safeApiCall { service!!.createDependent(dependentLinking) }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            // Inside retryIO, service!! resolves to the client rebuilt from the recovery
            // certificate.
            retryIO { service!!.createDependent(dependentLinking) }
        }
    }

    suspend fun sendAnalyticsEvent(analyticsEvent: AnalyticsEvent): ApiResult<AnalyticsResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            service?.let {
                safeApiCall { service!!.sendAnalytics(analyticsEvent) }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            retryIO { service!!.sendAnalytics(analyticsEvent) }
        }
    }

    suspend fun updatePatientProfileImage(imagePath: String): ApiResult<UserProfile> = withContext(Dispatchers.IO) {
        return@withContext try {
            service?.let {
                // InProgress is recorded only when a service exists, so the null-service path
                // leaves the session's save result untouched.
                session.setProfileSaveResult(SaveProfileResult.InProgress())
                safeApiCall { updatePatientProfileImageBlock(imagePath) }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            // The retry does not record InProgress again, because the first attempt already did.
            retryIO { updatePatientProfileImageBlock(imagePath) }
        }
    }

    suspend fun updatePatientProfile(updateUserProfile: UpdateUserProfile): ApiResult<UserProfile> = withContext(Dispatchers.IO) {
        return@withContext try {
            service?.let {
                session.setProfileSaveResult(SaveProfileResult.InProgress())
                withContext(Dispatchers.IO) {
                    safeApiCall { service!!.updateProfile(updateUserProfile) }
                }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            // The retry sends the same UpdateUserProfile through the recovery client.
            retryIO { service!!.updateProfile(updateUserProfile) }
        }
    }

    suspend fun updateDependentProfileImage(dependentId: String, imagePath: String): ApiResult<Dependent> = withContext(Dispatchers.IO) {
        return@withContext try {
            service?.let {
                session.setProfileSaveResult(SaveProfileResult.InProgress())
                // !! turns a null response from updateDependentProfileImageBlock into a
                // NullPointerException inside the block passed to safeApiCall.
                safeApiCall { updateDependentProfileImageBlock(dependentId, imagePath)!! }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            // The retry applies the same !! to the response from the recovery client.
            retryIO { updateDependentProfileImageBlock(dependentId, imagePath)!! }
        }
    }

    suspend fun updateDependentProfile(dependentId: String, updateUserProfile: UpdateUserProfile): ApiResult<Dependent> = withContext(Dispatchers.IO) {
        return@withContext try {
            service?.let {
                session.setProfileSaveResult(SaveProfileResult.InProgress())
                withContext(Dispatchers.IO) {
                    safeApiCall { service!!.updateDependent(dependentId, updateUserProfile) }
                }
            } ?: ApiResult.Error(Throwable("WelneVanService is null."))
        } catch (e: SSLPeerUnverifiedException) {
            // The same dependentId and profile are resent through the rebuilt client.
            retryIO { service!!.updateDependent(dependentId, updateUserProfile) }
        }
    }
}
