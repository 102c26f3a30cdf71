/*
 * Contract for the stream picker screen: it shows the user, takes dependent and red-dot state, and
 * exposes the header tap streams and stream selections.
 */
package com.welnevan.androidsdk.streampicker.view

import com.welnevan.androidsdk.data.User
import io.reactivex.Observable

interface StreamPickerView {
    fun showUser(user: User, username: String?)
    fun setHasDependents(value: Boolean)
    fun setRedDotVisible(value: Boolean)
    val patientSelectorSubject : Observable<Any>?
    val settingsSubject : Observable<Any>?
    fun getStreamSelections() : Observable<String>
}
