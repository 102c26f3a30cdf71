/*
 * Converts MinorDependentAPIError to and from a JSON object with one optional key, meta, which the
 * MinorDependentMeta adapter parses. fromJson skips unknown keys and records in a bitmask whether
 * meta appeared. It then uses the direct constructor or a cached reflected one that applies the
 * default. toJson always writes meta.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MinorDependentAPIErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MinorDependentAPIError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("meta")

    private val nullableMinorDependentMetaAdapter: JsonAdapter<MinorDependentMeta?> =
        moshi.adapter(MinorDependentMeta::class.java, emptySet(), "meta")

    /**
     * This is filled on the first call where meta is absent and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<MinorDependentAPIError>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MinorDependentAPIError").append(')')
    }

    override fun fromJson(reader: JsonReader): MinorDependentAPIError {
        reader.beginObject()
        // Only bit 0 is used, and it stands for meta; a JSON null for meta still clears it.
        var mask: Int = 0b11111111_11111111_11111111_11111111.toInt()
        var localMeta: MinorDependentMeta? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localMeta = nullableMinorDependentMetaAdapter.fromJson(reader)
                    mask = mask and 0b11111111_11111111_11111111_11111110.toInt()
                }
            }
        }
        reader.endObject()
        // This value is all ones except bit 0, meaning meta was read, possibly as null.
        return if (mask == 0b11111111_11111111_11111111_11111110.toInt()) {
            MinorDependentAPIError(
                meta = localMeta
            )
        } else {
            val constructorRef = this.constructorRef ?:
            MinorDependentAPIError::class.java.getDeclaredConstructor(
                    MinorDependentMeta::class.java,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef  = it
            }

            // Example: an object like {"other":1} skips the unknown key and leaves mask all ones,
            // so the set bit 0 makes meta take its default, null.
            constructorRef.newInstance(
                localMeta,

                mask,

                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MinorDependentAPIError?) {
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("meta")
        nullableMinorDependentMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
