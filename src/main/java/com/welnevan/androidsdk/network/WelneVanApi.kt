/*
 * Defines the HTTP endpoints for profile, dependents, customer, encounters, streams, messages,
 * push devices, sessions and analytics as Retrofit methods. Each brace placeholder in a path is
 * filled from the @Path argument of the same name, and multipart methods send files as
 * MultipartBody.Part values.
 */
package com.welnevan.androidsdk.network

import com.welnevan.androidsdk.data.AnalyticsResponse
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.data.Device
import com.welnevan.androidsdk.data.Encounter
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.VideoSession
import com.welnevan.androidsdk.eventstream.model.ExitEncounterQueue
import com.welnevan.androidsdk.eventstream.model.StreamResponse
import com.welnevan.androidsdk.settings.model.Customer
import com.welnevan.androidsdk.settings.model.UpdateUserProfile
import com.welnevan.androidsdk.shared.data.AnalyticsEvent
import com.welnevan.androidsdk.shared.data.UserProfile
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoint definitions; each path is relative to the base URL of the service built from
 * this interface. Suspend methods return the raw Response, the rest return Observable.
 */
interface WelneVanApi {

    @GET("profile")
    fun getProfile(): Observable<UserProfile>

    @PUT("profile")
    suspend fun updateProfile(@Body profile: UpdateUserProfile): Response<UserProfile>

    /**
     * Uses the same PUT profile path as updateProfile, but sends only an image part as multipart
     * instead of a body.
     */
    @Multipart
    @PUT("profile")
    suspend fun updateProfileImage(@Part image: MultipartBody.Part): Response<UserProfile>

    @PUT("dependents/{dependentId}")
    suspend fun updateDependent(@Path("dependentId") id: String, @Body profile: UpdateUserProfile): Response<Dependent>

    @Multipart
    @PUT("dependents/{dependentId}")
    suspend fun updateDependentImage(@Path("dependentId") id: String, @Part image: MultipartBody.Part): Response<Dependent>

    @POST("dependents")
    suspend fun createDependent(@Body request: DependentLinking): Response<UserProfile>

    @GET("customer")
    fun getCustomer(): Observable<Customer>

    @GET("encounters/{encounterId}")
    fun getEncounter(@Path("encounterId") encounterId: String): Observable<Encounter>

    /**
     * Kotlin callers may leave out the body, in which case a new ExitEncounterQueue() is sent.
     */
    @PUT("encounters/{encounterId}")
    fun exitEncounterQueue(@Path("encounterId") encounterId: String, @Body payload: ExitEncounterQueue = ExitEncounterQueue()): Observable<Encounter>

    /**
     * Posts to the same path as sendMessageParts, but here the image, body and type are passed as
     * three fixed parts.
     */
    @Multipart
    @POST("streams/{streamId}/messages")
    fun sendImageMessage(@Path("streamId") streamId: String, @Part image: MultipartBody.Part, @Part messageBody: MultipartBody.Part, @Part messageType: MultipartBody.Part): Observable<Message>

    @GET("streams/{activeStreamId}")
    fun getStream(@Path("activeStreamId") streamId: String): Observable<Stream>

    @PATCH("streams/{activeStreamId}/surveys")
    suspend fun updateSurvey(@Body payload: Map<String, @JvmSuppressWildcards Any?>, @Path("activeStreamId") streamId: String): Response<Stream>

    /**
     * The token is placed in the URL path; DataFetcher calls this only with non-blank tokens.
     */
    @PUT("devices/android/{deviceToken}")
    fun registerDevice(@Path("deviceToken") token: String): Observable<Device>

    @DELETE("devices/android/{deviceToken}")
    fun unregisterDevice(@Path("deviceToken") token: String): Observable<Device>

    /**
     * Unit: the response body is not read.
     */
    @DELETE("sessions")
    fun endSession(): Observable<Unit>

    /**
     * Both query values may be null, and Retrofit leaves out any query parameter whose value is
     * null, so a null maxMessageId sends no max_id bound.
     */
    @GET("streams/{activeStreamId}/messages")
    fun getStreamMessages(@Path("activeStreamId") streamId: String,
                          @Query("max_id") maxMessageId: String?,
                          @Query("limit") limit: Int?): Observable<StreamResponse>

    @GET("messages/{messageId}")
    fun getMessage(@Path("messageId") messageId: String): Observable<Message>

    @POST("streams/{streamId}/video_sessions")
    fun createVideoSession(@Body params: Map<String, Int>, @Path("streamId") streamId: String): Observable<VideoSession>

    @Multipart
    @POST("streams/{streamId}/messages")
    fun sendMessageParts(@Path("streamId") streamId: String, @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Observable<Message>

    /**
     * Like the other suspend methods, this returns the full Response, so the caller can inspect
     * the status code alongside the body.
     */
    @POST("analytics")
    suspend fun sendAnalytics(@Body request: AnalyticsEvent): Response<AnalyticsResponse>
}
