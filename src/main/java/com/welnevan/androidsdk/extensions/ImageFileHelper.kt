/*
 * Holds small device and image helpers: a device model string, a system string lookup, an
 * email-shaped pattern and a bitmap decoder. The decoder reads the image bounds first, then
 * decodes the whole file and scales both sides by one ratio, which keeps the aspect.
 */
package com.welnevan.androidsdk.extensions

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

import java.util.regex.Pattern

@Instrumented
object ImageFileHelper {

    val EMAIL_PATTERN: Pattern = Pattern.compile("^[a-zA-Z0-9\\`\\!\\?\\#\\$\\&\\*\\/\\^\\`\\{\\}\\|\\=\\.\\_\\%\\+\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{1,63})+")

    /**
     * Spaces become underscores, and a null model yields UNKNOWN.
     */
    fun getDeviceModel() : String = Build.MODEL?.replace(" ", "_") ?: "UNKNOWN"

    fun getSystemString(resId: Int): String = Resources.getSystem().getString(resId)

    fun decodeScaledBitmap(photoPath: String): Bitmap {
        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        options.inJustDecodeBounds = true

        // only reads the bounds into options
        BitmapFactoryInstrumentation.decodeFile(photoPath, options)

        val actualWidth = options.outWidth
        val actualHeight = options.outHeight

        // default to 100% size
        val percentage = when {
            // For example, 3000x8000 gives 4000/8000 = 0.5, so the result is 1500x4000; equal
            // width and height fall through to 1.0.
            actualHeight > actualWidth && actualHeight > 4000 -> 4000.0 / actualHeight
            actualWidth > actualHeight && actualWidth > 2000 -> 2000.0 / actualWidth
            else -> 1.0
        }

        val image = BitmapFactoryInstrumentation.decodeFile(photoPath)
        return Bitmap.createScaledBitmap(image, (image.width * percentage).toInt(), (image.height * percentage).toInt(), true)
    }
}
