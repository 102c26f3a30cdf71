/*
 * Enumerates toolbar changes: which navigation button to show, whether the provider bio menu is
 * visible, and the title text.
 */
package com.welnevan.androidsdk.eventstream.model

sealed class ToolbarState {
    object ToolbarHomeButton : ToolbarState()
    object ToolbarBackButton : ToolbarState()
    object ToolbarCloseButton : ToolbarState()
    data class ProviderBioMenuVisibility(val show: Boolean) : ToolbarState()
    data class ToolbarTitle(val title: String) : ToolbarState()
}
