/*
 * Reads and writes SdkAccessToken as a JSON object with the single key access_token, using Moshi's
 * String adapter for the value. fromJson skips unknown keys and rejects a null token. When the key
 * was seen it calls the constructor directly; otherwise it uses Kotlin's default-value
 * constructor, found by reflection and cached after the first lookup.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SdkAccessTokenJsonAdapter(moshi: Moshi) : JsonAdapter<SdkAccessToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("access_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "accessToken")

  /**
   * Volatile so a constructor found on one thread is visible to others; if two threads race, each
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SdkAccessToken>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SdkAccessToken)"

  override fun fromJson(reader: JsonReader): SdkAccessToken {
    var accessToken: String? = null
    // Bit 0 is cleared once access_token has been read
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
              "access_token", reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 is -2 only when bit 0 was cleared, since -1 and the inverse of 1 give -2, so every
    // property was present.
    if (mask0 == -2) {
      return SdkAccessToken(accessToken as String)
    }
    // Missing properties fall back to the constructor defaults
    val localConstructor: Constructor<SdkAccessToken> = this.constructorRef
        ?: SdkAccessToken::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Each set bit in the mask tells the constructor to use that parameter's default, so -1 leaves
    // accessToken at its default.
    return localConstructor.newInstance(accessToken, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: SdkAccessToken?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("access_token")
      stringAdapter.toJson(writer, value.accessToken)
      endObject()
    }
  }
}
