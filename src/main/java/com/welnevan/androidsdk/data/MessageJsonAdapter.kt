/*
 * Reads and writes Message JSON for Moshi, passing each field to a child adapter that it gets from
 * the Moshi instance at construction. fromJson walks the object once and records in a bitmask
 * which constructor parameters it saw. It then builds the Message either through the primary
 * constructor or through the default-arguments constructor, which it finds by reflection and
 * caches. Properties outside the constructor (attachment, isTemporary, tempAttachment) are applied
 * afterwards through their setters, and toJson writes every key, those included, in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime
import java.lang.reflect.Constructor

class MessageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Message>() {
    /**
     * Key order here fixes the indices matched in fromJson's when branches, so reordering names
     * without renumbering the branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "body", "message_type", "stream_id", "metadata", "created_at",
            "sender", "headline", "attachment", "isTemporary", "tempAttachment")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    private val typeAdapter: JsonAdapter<Type> = moshi.adapter<Type>(Type::class.java,
            emptySet(), "messageType")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "streamId")
    private val nullableMessageMetaDataAdapter: JsonAdapter<MessageMetaData?> =
            moshi.adapter<MessageMetaData?>(MessageMetaData::class.java, emptySet(), "metadata")
    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter<DateTime>(DateTime::class.java,
            emptySet(), "createdAt")
    private val messageParticipantAdapter: JsonAdapter<MessageParticipant> =
            moshi.adapter<MessageParticipant>(MessageParticipant::class.java, emptySet(), "sender")
    private val nullableAttachmentAdapter: JsonAdapter<Attachment?> =
            moshi.adapter<Attachment?>(Attachment::class.java, emptySet(), "attachment")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isTemporary")

    /**
     * Cached default-arguments constructor; concurrent first calls may each look it up and store
     * an equivalent instance.
     */
    @Volatile
    private var constructorRef: Constructor<Message>? = null

    override fun fromJson(reader: JsonReader): Message {
        // Starts with every bit set, and each defaulted parameter that appears clears its bit (id
        // 1, body 2, message_type 4, stream_id 8, metadata 16, created_at 32, headline 128). Bit
        // 64 is sender's slot and stays set because sender has no default.
        var mask0 = -1
        var id: String? = null
        var body: String? = null
        var messageType: Type? = null
        var streamId: String? = null
        var metadata: MessageMetaData? = null
        var createdAt: DateTime? = null
        var sender: MessageParticipant? = null
        var headline: String? = null
        var attachment: Attachment? = null
        var isTemporary: Boolean? = null
        var tempAttachment: Attachment? = null
        // These flags tell an explicit JSON null attachment apart from an absent key, since both
        // leave the value null.
        var attachmentSet = 0
        var tempAttachmentSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not listed in options are skipped together with their value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a non-nullable field throws rather than falling back to
                    // the default; only an absent key gets the default.
                    id = this.stringAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    body = this.stringAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("body", "body", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    messageType = this.typeAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("messageType", "message_type", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    streamId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    metadata = this.nullableMessageMetaDataAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    createdAt = this.dateTimeAdapter.fromJson(reader) ?: throw Util
                            .unexpectedNull("createdAt", "created_at", reader)
                    mask0 = mask0 and 32.inv()
                }
                // sender has no mask bit because it has no default, and its absence is reported
                // after the loop through missingProperty.
                6 -> sender = this.messageParticipantAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("sender", "sender", reader)
                7 -> {
                    headline = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    attachment = this.nullableAttachmentAdapter.fromJson(reader)
                    attachmentSet = 1
                }
                9 -> isTemporary = this.booleanAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("isTemporary", "isTemporary", reader)
                10 -> {
                    tempAttachment = this.nullableAttachmentAdapter.fromJson(reader)
                    tempAttachmentSet = 1
                }
            }
        }
        reader.endObject()
        // All seven defaulted keys were present: -1 with bits 1, 2, 4, 8, 16, 32 and 128 cleared
        // is 0xffffff40, so the plain constructor can be called and the !! assertions hold. Any
        // missing key, for example headline, leaves its bit set and sends construction down the
        // reflective path.
        if (mask0 == 0xffffff40.toInt()) {
            return Message(
                    id!!,
                    body!!,
                    messageType!!,
                    streamId,
                    metadata,
                    createdAt!!,
                    sender ?: throw Util.missingProperty("sender", "sender", reader),
                    headline
            ).also {
                // Order matters: setting a non-null attachment clears tempAttachment, so
                // tempAttachment is assigned afterwards to keep the JSON value. An absent key
                // reassigns the current value, which on a fresh object is null and changes
                // nothing.
                it.attachment = if (attachmentSet == 1) attachment else it.attachment
                it.isTemporary = isTemporary ?: it.isTemporary
                it.tempAttachment = if (tempAttachmentSet == 1) tempAttachment else it.tempAttachment
            }
        }
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The trailing Int and marker parameters belong to Kotlin's default-arguments
            // constructor. Each set bit in the Int makes it use that parameter's declared default,
            // which replaces the null placeholders passed for missing keys.
            constructorRef = Message::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Type::class.java, String::class.java,
                    MessageMetaData::class.java, DateTime::class.java, MessageParticipant::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        val result = constructorRef.newInstance(id, body, messageType, streamId, metadata, createdAt,
                sender ?: throw Util.missingProperty("sender", "sender", reader), headline, mask0, null)
        result.attachment = if (attachmentSet == 1) attachment else result.attachment
        result.isTemporary = isTemporary ?: result.isTemporary
        result.tempAttachment = if (tempAttachmentSet == 1) tempAttachment else result.tempAttachment
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Message?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("body")
        stringAdapter.toJson(writer, value_.body)
        writer.name("message_type")
        typeAdapter.toJson(writer, value_.messageType)
        writer.name("stream_id")
        nullableStringAdapter.toJson(writer, value_.streamId)
        writer.name("metadata")
        nullableMessageMetaDataAdapter.toJson(writer, value_.metadata)
        writer.name("created_at")
        dateTimeAdapter.toJson(writer, value_.createdAt)
        writer.name("sender")
        messageParticipantAdapter.toJson(writer, value_.sender)
        writer.name("headline")
        nullableStringAdapter.toJson(writer, value_.headline)
        writer.name("attachment")
        // Written through the getter, so a message holding only a pending attachment emits it
        // under both attachment and tempAttachment.
        nullableAttachmentAdapter.toJson(writer, value_.attachment)
        writer.name("isTemporary")
        booleanAdapter.toJson(writer, value_.isTemporary)
        writer.name("tempAttachment")
        nullableAttachmentAdapter.toJson(writer, value_.tempAttachment)
        writer.endObject()
    }

    override fun toString(): String {
        // 29 is the exact length of GeneratedJsonAdapter(Message).
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Message").append(')')
        }
    }
}
