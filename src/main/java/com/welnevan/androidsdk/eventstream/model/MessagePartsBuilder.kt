package com.welnevan.androidsdk.eventstream.model

import com.welnevan.androidsdk.data.Message
import h.c0
import h.y
import java.util.HashMap

/**
 * Supplies the form fields of an outgoing message, keyed by field name.
 */
interface MessagePartsBuilder {
    fun buildParts(message: Message): HashMap<String, c0>
    fun emptyBodyPart(): y.c_2
    fun attachmentPart(path: String): y.c_2
    fun messageTypePart(): y.c_2
}
