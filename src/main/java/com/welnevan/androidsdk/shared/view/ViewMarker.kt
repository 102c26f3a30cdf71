package com.welnevan.androidsdk.shared.view

/**
 * Marks the view that hosts a bottom sheet.
 */
interface ViewMarker
