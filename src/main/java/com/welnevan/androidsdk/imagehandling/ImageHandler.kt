/*
 * Prepares a file for the camera to fill and later reads it back as a bitmap. A gallery pick is
 * first copied into that same path, so decoding always works on a local file. The caller keeps the
 * path from createImagePath and passes it to loadBitmap.
 */
package com.welnevan.androidsdk.imagehandling

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import com.welnevan.androidsdk.extensions.ImageFileHelper
import io.reactivex.Observable
import java.io.File
import java.io.IOException

/**
 * Gives the camera a file to write into and reads back the image picked for it, from the gallery
 * or the camera, as a scaled bitmap.
 */
class ImageHandler(private val context: Context) {

    /**
     * A new empty JPEG file in the app's pictures folder, or null when that folder is unavailable.
     */
    fun createImagePath(): String? = try {
        // Null when external storage is unavailable; createTempFile inserts a unique number
        // between "IMG_" and ".jpg".
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?.let { File.createTempFile("IMG_", ".jpg", it).absolutePath }
    } catch (e: IOException) {
        null
    }

    /**
     * A gallery pick (a content URI in data) is first copied into path, so that path always holds
     * the image, whichever app provided it.
     */
    fun loadBitmap(data: Intent?, path: String): Observable<Bitmap> = Observable.fromCallable {
        // A camera result carries no data URI, so this block is skipped and the file at path is
        // decoded as is.
        data?.data?.let { uri ->
            context.contentResolver.openInputStream(uri)?.use { input ->
                File(path).outputStream().use { input.copyTo(it) }
            }
        }
        // fromCallable defers the copy and decode until subscription and runs them on the
        // subscribing thread.
        ImageFileHelper.decodeScaledBitmap(path)
    }
}
