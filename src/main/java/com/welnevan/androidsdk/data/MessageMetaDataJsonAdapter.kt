/*
 * Converts MessageMetaData to and from a JSON object with the optional keys progressNote and
 * action, passing each value to a Moshi adapter for its type. fromJson tracks which keys it has
 * seen in a bitmask. If both keys appeared it uses the plain constructor; otherwise it uses a
 * reflected one that applies the declared defaults. toJson always writes both keys.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageMetaDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageMetaData>() {
    /**
     * selectName returns the position of the key in this list, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("progressNote",
        "action")

    private val nullableProgressNoteAdapter: JsonAdapter<ProgressNote?> =
        moshi.adapter(ProgressNote::class.java, emptySet(), "progressNote")

    private val nullableActionAdapter: JsonAdapter<MessageMetaData.Action?> =
        moshi.adapter(MessageMetaData.Action::class.java, emptySet(), "action")

    @Volatile
    private var constructorRef: Constructor<MessageMetaData>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MessageMetaData").append(')')
    }

    override fun fromJson(reader: JsonReader): MessageMetaData {
        reader.beginObject()
        // Bit 0 marks progressNote and bit 1 marks action. Reading a key clears its bit even when
        // the value is JSON null, so that null is kept instead of the default.
        var mask: Int = 0b11111111_11111111_11111111_11111111.toInt()
        var localProgressNote: ProgressNote? = null
        var localAction: MessageMetaData.Action? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localProgressNote = nullableProgressNoteAdapter.fromJson(reader)
                    mask = mask and 0b11111111_11111111_11111111_11111110.toInt()
                }
                1 -> {
                    localAction = nullableActionAdapter.fromJson(reader)
                    mask = mask and 0b11111111_11111111_11111111_11111101.toInt()
                }
            }
        }
        reader.endObject()
        return if (mask == 0b11111111_11111111_11111111_11111100.toInt()) {
            MessageMetaData(
                progressNote = localProgressNote,
                action = localAction
            )
        } else {
            val constructorRef = this.constructorRef ?:
            MessageMetaData::class.java.getDeclaredConstructor(
                ProgressNote::class.java,
                    MessageMetaData.Action::class.java,
                    Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef  = it
            }

            // Example: if only progressNote is present, mask ends as ...11111110, and the set bit
            // 1 tells the constructor to use action's declared default. The trailing null fills
            // the marker parameter.
            constructorRef.newInstance(
                localProgressNote,
                localAction,
                mask,

                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageMetaData?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("progressNote")
        nullableProgressNoteAdapter.toJson(writer, value_.progressNote)
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
