/*
 * Marker type for the settings screen; it declares no members.
 */
package com.welnevan.androidsdk.settings.view

interface SettingsView
