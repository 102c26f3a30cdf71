/*
 * Holds one chat message as a Moshi-mapped data class, with snake_case JSON keys for type, stream
 * and creation time. Type checks compare messageType against Type constants, and an encounter also
 * needs a metadata action. Attachments have two slots: the attachment getter falls back to the
 * pending tempAttachment until a real attachment is set.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class Message(
        var id: String = "-1",

        var body: String = "",

        @Json(name = "message_type")
        var messageType: Type = Type.Message,

        @Json(name = "stream_id")
        var streamId: String? = null,

        val metadata: MessageMetaData? = null,

        @Json(name = "created_at")
        var createdAt: DateTime = DateTime.now(),

        var sender: MessageParticipant,

        var headline: String? = null
) {
    // Falls back to the pending attachment; setting a real one clears the pending one.
    var attachment: Attachment? = null
        get() = field ?: tempAttachment
        set(value) {
            if (value != null) tempAttachment = null
            field = value
        }

    var isTemporary = false

    var tempAttachment: Attachment? = null

    fun hasAttachmentToSend() = tempAttachment != null

    /**
     * True only when the type is Encounter and metadata carries an action, so an Encounter message
     * with no metadata returns false.
     */
    fun isEncounter(): Boolean {
        return Type.Encounter == messageType && getEncounterAction() != null
    }

    fun isFormattedUniversalMessage(): Boolean {
        return Type.Universal == messageType
    }

    fun isMessage(): Boolean {
        return Type.Message == messageType
    }

    fun isPatientSender(): Boolean {
        return sender.isPatient()
    }

    fun isProgress(): Boolean {
        return Type.Progress == messageType
    }

    fun getEncounterAction(): MessageMetaData.Action? {
        return metadata?.action
    }

    /**
     * Equality and hash use id alone and require the exact Message class, so all messages still on
     * the default id of -1 compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return Message::class.java == other?.javaClass && id == (other as Message).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        fun newMessage(body: String, sender: MessageParticipant): Message {
            return Message(body = body, sender = sender)
        }
    }
}
