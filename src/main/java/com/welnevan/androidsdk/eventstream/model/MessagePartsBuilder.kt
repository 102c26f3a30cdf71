/*
 * Declares the pieces of a multipart message upload: named text bodies taken from a Message, plus
 * separate body, attachment and type parts.
 */
package com.welnevan.androidsdk.eventstream.model

import com.welnevan.androidsdk.data.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

interface MessagePartsBuilder {
    fun buildParts(message: Message): HashMap<String, RequestBody>
    fun emptyBodyPart(): MultipartBody.Part
    fun attachmentPart(path: String): MultipartBody.Part
    fun messageTypePart(): MultipartBody.Part
}
