/*
 * Builds the pieces of a multipart message upload as a stateless singleton that implements
 * MessagePartsBuilder. Text fields become plain-text request bodies under message[...] keys. The
 * attachment step decodes an image file, re-encodes it as JPEG in memory, and names the file from
 * the session's patient id and the device model.
 */
package com.welnevan.androidsdk.eventstream.model

import android.graphics.Bitmap
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.extensions.ImageFileHelper
import com.welnevan.androidsdk.session.SdkSession
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.util.HashMap

internal object DefaultMessagePartsBuilder : MessagePartsBuilder {
    private val session: SdkSession =
        SdkSession

    override fun buildParts(message: Message) = hashMapOf<String, RequestBody>().apply {
        put("message[body]", message.body.toRequestBody("text/plain".toMediaType()))
    }

    /**
     * Uses the same field name as buildParts but with empty text; a null filename makes this an
     * ordinary form field rather than a file part.
     */
    override fun emptyBodyPart() = MultipartBody.Part.createFormData(
        "message[body]", null, "".toRequestBody("text/plain".toMediaType())
    )

    override fun attachmentPart(path: String): MultipartBody.Part {
        val img = ImageFileHelper.decodeScaledBitmap(path)
        val bos = ByteArrayOutputStream()
        // Quality 90 of 100; the whole JPEG is held in memory before it becomes the request body.
        img.compress(
            Bitmap.CompressFormat.JPEG,
            90,
            bos
        )

        return MultipartBody.Part.createFormData(
            "message[attachment]",
            "android-Stream-Uploads-PatientID-${session.patientId}-${ImageFileHelper.getDeviceModel()}.jpg",
            bos.toByteArray().toRequestBody("image/jpeg".toMediaType())
        )
    }

    override fun messageTypePart() = MultipartBody.Part.createFormData(
        "message[message_type]",
        null,
        "Message".toRequestBody("text/plain".toMediaType())
    )

}
