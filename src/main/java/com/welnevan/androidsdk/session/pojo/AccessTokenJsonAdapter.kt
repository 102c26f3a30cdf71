/*
 * Converts AccessToken to and from JSON with Moshi. Reading walks the object key by key and
 * records in a bit mask which of the three keys appeared. It then calls the primary constructor if
 * all appeared, or else the defaults-aware synthetic constructor. Writing always emits all three
 * keys.
 */
package com.welnevan.androidsdk.session.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessTokenJsonAdapter(moshi: Moshi) : JsonAdapter<AccessToken>() {
    /**
     * The order of these names fixes the indexes 0, 1 and 2 that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "token_type", "expires_in")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "expiresIn")

    /**
     * Filled on first use and shared across threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AccessToken>? = null

    override fun fromJson(reader: JsonReader): AccessToken {
        // Each bit cleared in mask marks a property read from JSON; missing ones take their defaults.
        var mask = -1
        var accessToken: String? = null
        var tokenType: String? = null
        // Only a placeholder: if expires_in is missing, its mask bit stays set and the constructor
        // uses the declared default instead.
        var expiresIn: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessToken", "access_token", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    tokenType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tokenType", "token_type", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    expiresIn = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("expiresIn", "expires_in", reader)
                    mask = mask and 0x4.inv()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Starting from -1 (all bits set), clearing 0x1, 0x2 and 0x4 leaves ...11111000, which is
        // -8, so every value came from the JSON.
        if (mask == -8) {
            return AccessToken(accessToken as String, tokenType as String, expiresIn!!)
        }

        // The trailing Int and marker parameters select the synthetic constructor that accepts a
        // defaults mask.
        val constructor = constructorRef ?: AccessToken::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // For example, JSON without token_type clears only bits 0x1 and 0x4, leaving mask at -6,
        // so tokenType gets its default.
        return constructor.newInstance(accessToken, tokenType, expiresIn, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: AccessToken?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.tokenType)
        writer.name("expires_in")
        intAdapter.toJson(writer, value_.expiresIn)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(33)
            .append("GeneratedJsonAdapter(")
            .append("AccessToken")
            .append(')')
            .toString()
    }
}
