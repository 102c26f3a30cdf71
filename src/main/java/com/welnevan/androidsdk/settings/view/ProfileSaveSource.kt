package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import f.a.l_2

/**
 * Shared contract for views that emit a SaveProfileEvent when the user saves.
 */
interface ProfileSaveSource {
    fun saveEvents(): l_2<SaveProfileEvent>
}
