/*
 * Declares two suspending calls, a survey update for a stream and the creation of a dependent,
 * each wrapped in an ApiResult; implementers also act as lifecycle observers.
 */
package com.welnevan.androidsdk.network

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.data.UserProfile

interface CoroutineApi : LifecycleObserver {
    suspend fun updateSurvey(surveyPayload: Map<*, *>, streamId: String): ApiResult<Stream>
    suspend fun createDependent(dependentLinking: DependentLinking): ApiResult<UserProfile>
}
