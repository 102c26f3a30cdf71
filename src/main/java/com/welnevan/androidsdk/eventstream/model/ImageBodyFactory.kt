package com.welnevan.androidsdk.eventstream.model

import h.y

interface ImageBodyFactory {
    /**
     * Implementations decide how isCompress affects the body built from path.
     */
    fun getSendImageBody(path: String, fileName: String, isCompress: Boolean): y.c_2
}
