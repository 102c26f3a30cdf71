/*
 * Reads and writes StreamResponse as a JSON object whose data key holds a list of Message and
 * whose next key holds a nullable Links. Element conversion is delegated to adapters obtained from
 * Moshi. fromJson tracks the keys it reads in a bitmask. It builds the result directly when both
 * keys appear, and through the reflective default-argument constructor when either is missing, so
 * the class defaults apply.
 */
package com.welnevan.androidsdk.eventstream.model

import com.welnevan.androidsdk.data.Message
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("RestrictedApi", "unused")
class StreamResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StreamResponse>() {
    private val options = JsonReader.Options.of("data", "next")

    private val listOfMessageAdapter: JsonAdapter<List<Message>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "events")
    private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java, emptySet(), "links")

    @Volatile
    private var constructorRef: Constructor<StreamResponse>? = null

    override fun fromJson(reader: JsonReader): StreamResponse {
        var events: List<Message>? = null
        var links: Links? = null
        // Each bit that is still set marks a property missing from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for data fails with an error naming both the property and the
                    // key, because events is non-nullable.
                    events = listOfMessageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("events", "data", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Unlike data, next accepts null. A null value leaves links null but still
                    // marks the key as present.
                    links = nullableLinksAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Keys other than data and next are discarded together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1 and 2 from -1 gives -4, meaning both keys were read. The cast holds
        // because data cannot be null once it has been read.
        if (mask0 == -4) {
            return StreamResponse(
                events as List<Message>, links
            )
        }
        // Missing properties take their defaults through the synthetic default constructor
        val localConstructor = constructorRef
            ?: StreamResponse::class.java.getDeclaredConstructor(
                List::class.java,
                Links::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // Bit 1 stays set if data was missing and bit 2 if next was missing, so the constructor
        // substitutes emptyList() or null for those arguments.
        return localConstructor.newInstance(events, links, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: StreamResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfMessageAdapter.toJson(writer, value_.events)
        writer.name("next")
        nullableLinksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("StreamResponse")
        append(')')
    }
}
