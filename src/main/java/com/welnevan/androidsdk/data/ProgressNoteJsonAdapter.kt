/*
 * Converts ProgressNote values to and from JSON objects by streaming keys through a JsonReader.
 * fromJson records in a bitmask which of the six keys it saw. When all six were present it calls
 * the normal constructor. Otherwise it calls the Kotlin defaults constructor, which is looked up
 * once by reflection and cached, so absent keys take their declared defaults. toJson writes the
 * same six names in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime
import java.lang.reflect.Constructor

class ProgressNoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgressNote>() {
    /**
     * The key order fixes the indexes that selectName returns, so it must match the when branches
     * and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
			"reason",
			"body",
			"encounterId",
			"createdAt",
			"updatedAt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
			emptySet(), "id")

    /**
     * Shared by reason, body and encounterId, which all accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
			emptySet(), "reason")

    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter(DateTime::class.java,
			emptySet(), "createdAt")

    /**
     * Holds the cached defaults constructor. Two first calls racing may both look it up, and each
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProgressNote>? = null

    override fun toString(): String = buildString(34) {
			append("GeneratedJsonAdapter(").append("ProgressNote").append(')')
		}

    override fun fromJson(reader: JsonReader): ProgressNote {
        var id: String? = null
        var reason: String? = null
        var body: String? = null
        var encounterId: String? = null
        var createdAt: DateTime? = null
        var updatedAt: DateTime? = null
        // Bit i is cleared when key i is read, and a still-set bit tells the defaults constructor
        // to use that parameter's default. Example: if only id and body are seen, the mask ends as
        // 0xfffffffa.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value, so the last one read wins.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for id is rejected here rather than replaced by a
                    // default.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so null is passed instead of the declared
                    // default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    body = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    encounterId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    createdAt = nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    updatedAt = nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals this only when all six low bits are clear, meaning every key appeared,
        // so id was read non-null on this path.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProgressNote(
					id = id as String,
					reason = reason,
					body = body,
					encounterId = encounterId,
					createdAt = createdAt,
					updatedAt = updatedAt
        )
        }

        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ProgressNote> = this.constructorRef ?:
				ProgressNote::class.java.getDeclaredConstructor(String::class.java, String::class.java,
				String::class.java, String::class.java, DateTime::class.java, DateTime::class.java,
				Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
				it }
        // Passes the mask so parameters whose bits are still set get their declared defaults. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id,
					reason,
					body,
					encounterId,
					createdAt,
					updatedAt,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProgressNote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every property in the order of options, whatever keys the decoded input had.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("body")
        nullableStringAdapter.toJson(writer, value_.body)
        writer.name("encounterId")
        nullableStringAdapter.toJson(writer, value_.encounterId)
        writer.name("createdAt")
        nullableDateTimeAdapter.toJson(writer, value_.createdAt)
        writer.name("updatedAt")
        nullableDateTimeAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
