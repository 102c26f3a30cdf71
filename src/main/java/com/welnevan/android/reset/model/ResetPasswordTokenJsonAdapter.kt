/*
 * Maps ResetPasswordToken to and from JSON with Moshi, translating between the Kotlin property
 * token and the wire key reset_password_token. fromJson scans every key, keeps the string under
 * the known key and skips the others, then requires that key to have been present. toJson writes
 * an object with that single key. Error calls pass both the property name and the JSON key, so a
 * failure names each of them.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResetPasswordTokenJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResetPasswordToken>() {
    /**
     * Only the wire name is listed here; selectName returns 0 for it and -1 for anything else,
     * including a plain token key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reset_password_token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "token")

    override fun toString(): String {
        val sb = StringBuilder(40)
        sb.append("GeneratedJsonAdapter(").append("ResetPasswordToken").append(')')
        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): ResetPasswordToken {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Input {"reset_password_token": null} throws unexpectedNull; a repeated key keeps
                // the last value.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                    "reset_password_token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input {}, or input holding only unknown keys, leaves token null and throws
        // missingProperty.
        return ResetPasswordToken(
                token = token ?: throw Util.missingProperty("token",
                    "reset_password_token", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value: ResetPasswordToken?) {
        // A null value throws; nullSafe() must wrap this adapter to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reset_password_token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
