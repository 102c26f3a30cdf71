/*
 * Gives the SDK its own FileProvider subclass, whose authority is built from the host app's
 * package name.
 */
package com.welnevan.androidsdk.imagehandling

import android.content.Context
import androidx.core.content.FileProvider

/**
 * Shares the camera's target file with the camera app; declared in the manifest under this
 * authority.
 */
class CirrusFileProvider : FileProvider() {
    companion object {
        fun getAuthority(context: Context?): String = "${context?.packageName}.cirrusfileprovider"
    }
}
