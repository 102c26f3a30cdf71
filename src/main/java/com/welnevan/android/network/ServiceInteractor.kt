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
import com.welnevan.androidsdk.shared.data.ApiResult

/**
 * The app's server calls; each returns the answer or the error as an ApiResult.
 */
interface ServiceInteractor {
    suspend fun acceptInvitation(invitationToken: String): ApiResult<Invitation>
    suspend fun editPassword(token: String): ApiResult<PasswordEditResponse>
    suspend fun completeRegistration(request: CompleteRegistrationRequest): ApiResult<SdkAccessToken>
    suspend fun getWebClientUser(authToken: String, contentType: String): ApiResult<SdkAccessToken>
    suspend fun getSdkAccessToken(request: SdkAccessTokenRequest): ApiResult<SdkAccessToken>
    suspend fun resendInvitation(request: ResendInvitationRequest): ApiResult<ResendInvitationResponse>
    suspend fun updatePassword(request: ResetPasswordRequest): ApiResult<SdkAccessToken>
    suspend fun forgotPassword(request: ForgotPasswordRequest): ApiResult<ForgotPasswordResponse>
}
