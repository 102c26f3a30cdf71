/*
 * Declares session setup steps: configuring with event metadata, attaching an activity,
 * initializing and resetting.
 */
package com.welnevan.android.session

import android.app.Activity
import android.content.Context
import com.welnevan.androidsdk.session.EventMetaData

interface SessionInitializer {
    fun configure(eventMetaData: EventMetaData)
    fun attachToActivity(activity: Activity?)
    fun initialize(context: Context)
    fun reset()
}
