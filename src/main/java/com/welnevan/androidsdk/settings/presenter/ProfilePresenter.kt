/*
 * Base for profile presenters: it follows the lifecycle, acts as a coroutine scope and returns one
 * profile field's value as a string.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.shared.data.UserProfile
import kotlinx.coroutines.CoroutineScope

interface ProfilePresenter : LifecycleObserver, CoroutineScope {
    fun getProfileFieldValue(field: UserProfile.Field): String
}
