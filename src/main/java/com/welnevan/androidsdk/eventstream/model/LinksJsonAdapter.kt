/*
 * Converts Links to and from a JSON object with keys self, prev and next, using Moshi adapters for
 * nullable String and Int values. fromJson marks each key it reads in a bitmask. When all three
 * keys were present it calls the primary constructor; otherwise it calls the reflective
 * default-argument constructor so missing properties get their defaults. toJson writes all three
 * keys in a fixed order.
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("RestrictedApi", "unused")
class LinksJsonAdapter(moshi: Moshi) : JsonAdapter<Links>() {
    /**
     * The position of each name here is what selectName returns: 0 for self, 1 for prev, 2 for
     * next.
     */
    private val options = JsonReader.Options.of("self", "prev", "next")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "self")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "next")

    /**
     * Caches the looked-up default constructor. It is volatile so another thread sees a stored
     * lookup; a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Links>? = null

    override fun fromJson(reader: JsonReader): Links? {
        var self: String? = null
        var prev: String? = null
        var next: Int? = null
        // Each bit that is still set marks a property missing from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    self = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    prev = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    next = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so the loop stays aligned
                    // on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 1, 2 and 4 from -1 (all ones) leaves -8, so this holds only when all three
        // keys were read. For example, reading only self leaves -2.
        if (mask0 == -8) {
            return Links(self, prev, next)
        }
        // Missing properties take their defaults through the synthetic default constructor
        val localConstructor = constructorRef
            ?: Links::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The low bits of the mask tell the default constructor which arguments to replace with
        // defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(self, prev, next, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Links?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("self")
        nullableStringAdapter.toJson(writer, value_.self)
        writer.name("prev")
        nullableStringAdapter.toJson(writer, value_.prev)
        writer.name("next")
        nullableIntAdapter.toJson(writer, value_.next)
        writer.endObject()
    }

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(")
        append("Links")
        append(')')
    }
}
