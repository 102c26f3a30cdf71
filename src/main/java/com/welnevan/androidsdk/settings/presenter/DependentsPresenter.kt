/*
 * Lifecycle-aware presenter that also handles settings item events and exposes the dependents
 * list.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.settings.view.SettingsItemListener

interface DependentsPresenter : LifecycleObserver, SettingsItemListener {
    val dependents: List<Dependent>
}
