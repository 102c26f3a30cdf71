package com.welnevan.androidsdk.settings.view

import com.welnevan.androidsdk.settings.model.ListItemViewType

/**
 * Data holding class to take in a list of items and pass them to a [SettingsAdapter]
 */
internal class SettingsItemList(items: List<ListItemViewType>): SettingsAdapter(null, items)
