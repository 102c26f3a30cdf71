/*
 * Callback the video presenter uses to show the video alert.
 */
package com.welnevan.androidsdk.video

interface VideoView {
    fun showVideoAlert()
}
