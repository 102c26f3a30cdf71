package com.welnevan.androidsdk.eventstream.model

import android.graphics.Bitmap
import com.welnevan.androidsdk.data.Message
import com.welnevan.androidsdk.extensions.ImageFileHelper
import com.welnevan.androidsdk.session.SdkSession
import h.c0
import h.x
import h.y
import java.io.ByteArrayOutputStream
import java.util.HashMap

internal object DefaultMessagePartsBuilder : MessagePartsBuilder {
    private val session: SdkSession =
        SdkSession

    override fun buildParts(message: Message) = hashMapOf<String, c0>().apply {
        put("message[body]", c0.Companion.b(message.body, x.c.b("text/plain")))
    }

    /**
     * Sends "message[body]" as an empty plain-text value, for messages with no text.
     */
    override fun emptyBodyPart() = y.c_2.a.b(
        "message[body]", null, c0.Companion.b(
            "",
            x.c.b("text/plain")
        )
    )

    /**
     * The whole bitmap is JPEG-encoded into memory at quality 90 before the part is built.
     */
    override fun attachmentPart(path: String): y.c_2 {
        val img = ImageFileHelper.decodeBitmap(path)
        val bos = ByteArrayOutputStream()
        img.compress(
            Bitmap.CompressFormat.JPEG,
            90,
            bos
        )

        return y.c_2.a.b(
            "message[attachment]",
            "android-Stream-Uploads-PatientID-${session.getPatientId()}-${ImageFileHelper.uniqueId()}.jpg",
            c0.a.j(
                c0.Companion,
                bos.toByteArray(),
                x.c.b("image/jpeg"),
                0,
                0,
                6,
                null
            )
        )
    }

    override fun messageTypePart() = y.c_2.a.b(
        "message[message_type]",
        null,
        c0.Companion.b(
            "Message",
            x.c.b("text/plain")
        )
    )

}
