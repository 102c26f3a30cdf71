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
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The app's REST API, relative to the environment's base URL.
 */
interface WelneVanService {
    @GET("invitations/{token}")
    suspend fun acceptInvitation(@Path("token") invitationToken: String): Response<Invitation>

    @GET("passwords/{token}/edit")
    suspend fun editPassword(@Path("token") token: String): Response<PasswordEditResponse>

    @POST("registrations")
    suspend fun completeRegistration(@Body request: CompleteRegistrationRequest): Response<SdkAccessToken>

    @GET("web_client/user")
    suspend fun getWebClientUser(
        @Header("Authorization") authToken: String,
        @Header("Content-Type") contentType: String
    ): Response<SdkAccessToken>

    @POST("sdk/access_token")
    suspend fun getSdkAccessToken(@Body request: SdkAccessTokenRequest): Response<SdkAccessToken>

    @POST("invitations/resend")
    suspend fun resendInvitation(@Body request: ResendInvitationRequest): Response<ResendInvitationResponse>

    @PUT("passwords")
    suspend fun updatePassword(@Body request: ResetPasswordRequest): Response<SdkAccessToken>

    @POST("passwords")
    suspend fun forgotPassword(@Body request: ForgotPasswordRequest): Response<ForgotPasswordResponse>
}
