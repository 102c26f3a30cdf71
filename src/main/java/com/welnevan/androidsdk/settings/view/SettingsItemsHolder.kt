/*
 * Declares an interface with no members, so it adds no behaviour.
 */
package com.welnevan.androidsdk.settings.view

interface SettingsItemsHolder
