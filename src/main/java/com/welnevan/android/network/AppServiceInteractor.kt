/*
 * Runs each authentication and registration request against a WelneVanService on the IO dispatcher
 * and returns the outcome as an ApiResult. Every public method first calls the current service
 * through safeApiCall. If an SSLPeerUnverifiedException escapes from that call, the method gets a
 * recovery certificate from getRecoveryCertificate, rebuilds the service with it and sends the
 * same request once more. Two services are held as mutable state: welneVanService serves most
 * calls, and webViewWelneVanService serves getWebClientUser. A rebuilt service replaces the stored
 * one, so later calls on the same instance go through it.
 */
package com.welnevan.android.network

import com.welnevan.android.auth.model.pojo.oauth.ForgotPasswordResponse
import com.welnevan.android.auth.model.pojo.oauth.ResendInvitationResponse
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessToken
import com.welnevan.android.auth.model.pojo.oauth.SdkAccessTokenRequest
import com.welnevan.android.forgot.model.ForgotPasswordRequest
import com.welnevan.android.registration.model.CompleteRegistrationRequest
import com.welnevan.android.registration.model.Invitation
import com.welnevan.android.resend.model.ResendInvitationRequest
import com.welnevan.android.reset.model.PasswordEditResponse
import com.welnevan.android.reset.model.ResetPasswordRequest
import com.welnevan.androidsdk.extensions.getRecoveryCertificate
import com.welnevan.androidsdk.extensions.safeApiCall
import com.welnevan.androidsdk.shared.certpinning.CertificatePinningListener
import com.welnevan.androidsdk.shared.data.ApiResult
import java.io.IOException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import retrofit2.Response
import timber.log.Timber

/**
 * Injected services replace the ServiceFactory defaults. certPinningManager defaults to null and
 * is used only as the argument to getRecoveryCertificate.
 */
class AppServiceInteractor(
    private var welneVanService: WelneVanService = ServiceFactory.createService(),
    private var webViewWelneVanService: WelneVanService = ServiceFactory.createService(
        httpConfig = HttpConfig()
    ),
    private val certPinningManager: CertificatePinningListener? = null
) : ServiceInteractor {

    /**
     * When getRecoveryCertificate yields null, this returns an ApiResult.Error wrapping an
     * IOException and sends nothing. Otherwise it rebuilds welneVanService with the certificate
     * alone and runs block once through safeApiCall.
     */
    private suspend fun <T : Any> retryIO(block: suspend () -> Response<T>): ApiResult<T> {
        val recoveryCertificate = getRecoveryCertificate(certPinningManager)
        return recoveryCertificate?.let {
            // The swap must happen before block() runs. The callers' lambdas read the
            // welneVanService property when invoked, so they reach the rebuilt service. The swap
            // also persists, so every later call on this instance uses it.
            welneVanService = ServiceFactory.createService(recoveryCertificate = recoveryCertificate)
            Timber.d("Using recovery service...")
            // Only one recovery attempt is made per call, and the result of this single run is
            // returned as it is.
            safeApiCall { block() }
        } ?: ApiResult.Error(IOException("Failed to retrieve recovery certificate."))
    }

    /**
     * Same as retryIO, but it replaces webViewWelneVanService and keeps the given httpConfig on
     * the rebuilt service.
     */
    private suspend fun <T : Any> retryIOWebView(
        httpConfig: Interceptor,
        block: suspend () -> Response<T>
    ): ApiResult<T> {
        val recoveryCertificate = getRecoveryCertificate(certPinningManager)
        return recoveryCertificate?.let {
            // Only the web-view service is replaced here; welneVanService keeps whichever service
            // it already held.
            webViewWelneVanService = ServiceFactory.createService(
                recoveryCertificate = recoveryCertificate,
                httpConfig = httpConfig
            )
            Timber.d("Using recovery service...")
            safeApiCall { block() }
        } ?: ApiResult.Error(IOException("Failed to retrieve recovery certificate."))
    }

    override suspend fun acceptInvitation(invitationToken: String): ApiResult<Invitation> {
        // withContext(Dispatchers.IO) runs both the first attempt and any recovery retry on the IO
        // dispatcher, whatever dispatcher the caller is on.
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.acceptInvitation(invitationToken) }
            } catch (e: SSLPeerUnverifiedException) {
                // Only SSLPeerUnverifiedException, raised when TLS peer verification fails, leads
                // to recovery. Any other exception thrown out of safeApiCall reaches the caller
                // unchanged.
                retryIO { welneVanService.acceptInvitation(invitationToken) }
            }
        }
    }

    override suspend fun editPassword(token: String): ApiResult<PasswordEditResponse> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.editPassword(token) }
            } catch (e: SSLPeerUnverifiedException) {
                retryIO { welneVanService.editPassword(token) }
            }
        }
    }

    override suspend fun completeRegistration(request: CompleteRegistrationRequest):
            ApiResult<SdkAccessToken> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.completeRegistration(request) }
            } catch (e: SSLPeerUnverifiedException) {
                // The lambda captures the same request object, so the retry sends that exact
                // request again.
                retryIO { welneVanService.completeRegistration(request) }
            }
        }
    }

    override suspend fun getWebClientUser(
        authToken: String,
        contentType: String
    ): ApiResult<SdkAccessToken> {
        return withContext(Dispatchers.IO) {
            try {
                // This is the only method that uses webViewWelneVanService instead of
                // welneVanService.
                safeApiCall { webViewWelneVanService.getWebClientUser(authToken, contentType) }
            } catch (e: SSLPeerUnverifiedException) {
                // A fresh HttpConfig() matches the configuration webViewWelneVanService was built
                // with by default.
                retryIOWebView(HttpConfig()) {
                    webViewWelneVanService.getWebClientUser(authToken, contentType)
                }
            }
        }
    }

    override suspend fun getSdkAccessToken(request: SdkAccessTokenRequest):
            ApiResult<SdkAccessToken> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.getSdkAccessToken(request) }
            } catch (e: SSLPeerUnverifiedException) {
                // A successful recovery here leaves welneVanService rebuilt. Every other method
                // except getWebClientUser then starts from the recovery service on this instance.
                retryIO { welneVanService.getSdkAccessToken(request) }
            }
        }
    }

    override suspend fun resendInvitation(request: ResendInvitationRequest):
            ApiResult<ResendInvitationResponse> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.resendInvitation(request) }
            } catch (e: SSLPeerUnverifiedException) {
                retryIO { welneVanService.resendInvitation(request) }
            }
        }
    }

    override suspend fun updatePassword(request: ResetPasswordRequest):
            ApiResult<SdkAccessToken> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.updatePassword(request) }
            } catch (e: SSLPeerUnverifiedException) {
                // On failure the retry lambda reads welneVanService again. By then retryIO has
                // reassigned it, so the second attempt never reuses the service that failed.
                retryIO { welneVanService.updatePassword(request) }
            }
        }
    }

    override suspend fun forgotPassword(request: ForgotPasswordRequest):
            ApiResult<ForgotPasswordResponse> {
        return withContext(Dispatchers.IO) {
            try {
                safeApiCall { welneVanService.forgotPassword(request) }
            } catch (e: SSLPeerUnverifiedException) {
                // When no recovery certificate is available, the caller gets the IOException error
                // from retryIO, not the original SSL failure.
                retryIO { welneVanService.forgotPassword(request) }
            }
        }
    }
}
