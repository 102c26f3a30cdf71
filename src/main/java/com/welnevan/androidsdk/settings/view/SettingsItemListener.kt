/*
 * Callback that a settings row fires with its own type when tapped.
 */
package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.settings.model.ListItemViewType

interface SettingsItemListener {
    fun onItemSelected(type: ListItemViewType)
}
