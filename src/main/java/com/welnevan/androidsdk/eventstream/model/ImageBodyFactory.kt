package com.welnevan.androidsdk.eventstream.model

import okhttp3.MultipartBody

interface ImageBodyFactory {
    /**
     * Implementations decide how isCompress affects the body built from path.
     */
    fun getSendImageBody(path: String, fileName: String, isCompress: Boolean): MultipartBody.Part
}
