/*
 * Converts AccessToken to and from JSON with Moshi, pairing each of the three JSON keys with a
 * string or int adapter. fromJson records which keys it saw in a bit mask, then uses either the
 * plain constructor or the Kotlin defaults constructor; the second is found by reflection once and
 * cached. toJson always writes all three keys.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class AccessTokenJsonAdapter(moshi: Moshi) : JsonAdapter<AccessToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "token_type",
      "expires_in")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "access_token")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "expires_in")

  /**
   * Cached defaults constructor; volatile so other threads see it once it is set, and a race only
   * repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AccessToken>? = null

  /**
   * Capacity 33 is the exact length of GeneratedJsonAdapter(AccessToken).
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AccessToken").append(')')
  }

  override fun fromJson(reader: JsonReader): AccessToken {
    var accessToken: String? = null
    var tokenType: String? = null
    var expiresIn: Int = 0
    // Starts with all bits set. Reading access_token, token_type and expires_in clears bits 1, 2
    // and 4 in turn, and each bit still set tells the defaults constructor to use that field's
    // default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("access_token",
              "access_token", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token_type",
              "token_type", reader)
          mask = mask and (2.inv())
        }
        2 -> {
          expiresIn = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_in",
              "expires_in", reader)
          mask = mask and (4.inv())
        }
        -1 -> {
          // Unknown keys are skipped along with their values; a repeated known key overwrites the
          // earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three properties were read, so no defaults are needed.
    if (mask == -8) {
        return AccessToken(
                access_token = accessToken as String,
                token_type = tokenType as String,
                expires_in = expiresIn
        )
    } else {
        // Example: JSON with only access_token gives mask -2, so token_type becomes an empty
        // string and expires_in becomes DEFAULT_EXPIRATION; the unread expiresIn of 0 passed here
        // is ignored.
        val localConstructor = this.constructorRef
                ?: AccessToken::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also {
                            this.constructorRef = it
                        }
        return localConstructor.newInstance(accessToken, tokenType, expiresIn, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: AccessToken?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.access_token)
    writer.name("token_type")
    stringAdapter.toJson(writer, value_.token_type)
    writer.name("expires_in")
    intAdapter.toJson(writer, value_.expires_in)
    writer.endObject()
  }
}
