/*
 * Moshi JSON adapter for PatientQueueStatus with keys "headline", "body", "position" and "status".
 * fromJson clears one mask bit per key it reads. Only "status" may be JSON null; an explicit null
 * for any other key throws, while leaving that key out uses its default. When all four keys
 * appear, the adapter builds the object directly. Otherwise it calls the cached default-argument
 * constructor through reflection. toJson always writes the four keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class PatientQueueStatusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PatientQueueStatus>() {
    /**
     * The position in this list is the index that selectName returns, and it pairs with bits 1, 2,
     * 4 and 8 of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("headline", "body", "position",
            "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "headline")

    /**
     * Boxed Int adapter, so a JSON null comes back as null and reaches the unexpectedNull check.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "position")

    private val nullableQueueStatusAdapter: JsonAdapter<QueueStatus?> =
            moshi.adapter(QueueStatus::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<PatientQueueStatus>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PatientQueueStatus").append(')')
    }

    override fun fromJson(reader: JsonReader): PatientQueueStatus? {
        var headline: String? = null
        var body: String? = null
        // The initial 0 is only a placeholder; the constructor ignores it whenever bit 4 of mask0
        // is still set.
        var position: Int? = 0
        var status: QueueStatus? = null
        reader.beginObject()
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A missing key keeps its default, but a key present with a null value fails
                    // with a message naming the field.
                    headline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "headline", "headline", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body",
                            "body", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    position = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                            "position", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // Null is accepted here because the status property is nullable.
                    status = nullableQueueStatusAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()

        // -16 is ~15, meaning all four bits are cleared; for example, omitting only "position"
        // leaves mask0 at -1 & ~1 & ~2 & ~8 = -5.
        if (mask0 == -16) {
            // Each !! holds because its mask bit is cleared only after a non-null value has been
            // assigned.
            return PatientQueueStatus(headline!!, body!!, position!!, status)
        } else {
            val localConstructor: Constructor<PatientQueueStatus> = this.constructorRef ?:
                PatientQueueStatus::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, Int::class.javaPrimitiveType, QueueStatus::class.java,
                                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Positional arguments follow the getDeclaredConstructor list: the four properties,
            // the mask, then null for the marker.
            return localConstructor.newInstance(headline, body, position, status, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PatientQueueStatus?) {
        // A null value is refused; callers writing nullable values must use nullSafe().
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("headline")
        stringAdapter.toJson(writer, value_!!.headline)

        writer.name("body")
        stringAdapter.toJson(writer, value_.body)

        writer.name("position")
        intAdapter.toJson(writer, value_.position)

        writer.name("status")
        nullableQueueStatusAdapter.toJson(writer, value_.status)

        writer.endObject()
    }
}
