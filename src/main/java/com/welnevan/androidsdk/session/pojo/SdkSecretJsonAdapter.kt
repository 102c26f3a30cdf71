/*
 * Converts SdkSecret to and from JSON with Moshi. Reading marks each key it sees in a bit mask. If
 * both keys appeared, it calls the primary constructor; otherwise it calls the synthetic
 * constructor, which fills in defaults for the unmarked properties. Writing always emits both
 * keys.
 */
package com.welnevan.androidsdk.session.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SdkSecretJsonAdapter(moshi: Moshi) : JsonAdapter<SdkSecret>() {
    private val options: JsonReader.Options = JsonReader.Options.of("shared_secret", "public_key_pem")
    /**
     * One nullable adapter serves both properties, so JSON null is accepted for either.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sharedSecret")

    @Volatile
    private var constructorRef: Constructor<SdkSecret>? = null

    override fun fromJson(reader: JsonReader): SdkSecret {
        // Each bit cleared in mask marks a property read from JSON; missing ones take their defaults.
        var mask = -1
        var sharedSecret: String? = null
        var pem: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null still clears the bit, so it counts as present rather than
                    // defaulted.
                    sharedSecret = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    pem = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                -1 -> {
                    // Unrecognised keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0x1 and 0x2 from -1 leaves ...11111100, which is -4, meaning both keys
        // were present.
        if (mask == -4) {
            return SdkSecret(sharedSecret, pem)
        }

        // Built once and cached; it takes the two strings, the mask and a marker argument.
        val constructor = constructorRef ?: SdkSecret::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // For example, JSON with only shared_secret leaves mask at -2, so pem takes its default.
        return constructor.newInstance(sharedSecret, pem, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SdkSecret?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shared_secret")
        nullableStringAdapter.toJson(writer, value_.sharedSecret)
        writer.name("public_key_pem")
        nullableStringAdapter.toJson(writer, value_.pem)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(31)
            .append("GeneratedJsonAdapter(")
            .append("SdkSecret")
            .append(')')
            .toString()
    }
}
