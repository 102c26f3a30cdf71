/*
 * Moshi JSON adapter for MinorDependentMeta that reads and writes an object with two nullable
 * string keys, "id" and "message". fromJson records which keys appeared in a bit mask. If both
 * appeared it calls the two-argument constructor directly. Otherwise it calls the Kotlin
 * default-argument constructor, found once by reflection and cached, so absent keys take the class
 * defaults. toJson always writes both keys, and neither reader nor writer accepts a null adapter
 * value.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class MinorDependentMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MinorDependentMeta>() {
    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "message")

    /**
     * One adapter serves both properties, because each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<MinorDependentMeta>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MinorDependentMeta").append(')')
    }

    override fun fromJson(reader: JsonReader): MinorDependentMeta? {
        var id: String? = null
        var message: String? = null
        reader.beginObject()
        // Every bit starts set; reading key n clears bit n, so a bit still set marks a parameter
        // to default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()

        // -4 is ~3, meaning bits 0 and 1 are both cleared; for example, JSON with only "id" leaves
        // mask0 at -2, which takes the else branch.
        if (mask0 == -4) {
            return MinorDependentMeta(id, message)
        } else {
            val localConstructor: Constructor<MinorDependentMeta> = this.constructorRef ?:
                MinorDependentMeta::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to ignore and replace with
            // defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(id, message, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MinorDependentMeta?) {
        // A null value fails fast here; nullable writes need the adapter wrapped with nullSafe().
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_!!.id)

        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)

        writer.endObject()
    }
}
