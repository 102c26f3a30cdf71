/*
 * Converts ValidationErrors to and from a JSON object with the single key error_message, decoded
 * with a nullable String adapter. Reading tracks in a one-bit mask whether that key appeared; if
 * it did, the plain constructor is used, otherwise a reflectively found defaults constructor,
 * cached in a volatile field, fills in the default.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ValidationErrorsJsonAdapter(moshi: Moshi) : JsonAdapter<ValidationErrors>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "error_message"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<ValidationErrors>? = null

    override fun fromJson(reader: JsonReader): ValidationErrors {
        reader.beginObject()
        var error: String? = null
        // Bit 0 set means error_message was not seen; unknown keys leave it untouched.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared: the key appeared, even with a null value, so no default is
        // needed.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST")
            return ValidationErrors(
                error = error
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?: ValidationErrors::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Here mask0 is -1, so bit 0 tells the defaults constructor to use error's default of
            // null.
            return localConstructor.newInstance(
                error,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ValidationErrors?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // The key is always written; the writer's null setting decides whether a null message
        // reaches the output.
        writer.beginObject()
        writer.name("error_message")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ValidationErrors").append(')')
    }
}
