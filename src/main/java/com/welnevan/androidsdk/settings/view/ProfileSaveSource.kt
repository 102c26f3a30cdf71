/*
 * Shared stream of save requests that profile screens expose to presenters.
 */
package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import io.reactivex.Observable

interface ProfileSaveSource {
    fun saveEvents(): Observable<SaveProfileEvent>
}
