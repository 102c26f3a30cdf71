/*
 * Declares a single operation that builds a multipart image part from a path, an id and a
 * dependent flag.
 */
package com.welnevan.androidsdk.eventstream.model

import okhttp3.MultipartBody

interface ImageBodyFactory {
    fun getSendImageBody(path: String, id: String, isDependent: Boolean): MultipartBody.Part
}
