/*
 * Moshi adapter for RevokeTokenRequest, mapping its one required field to the token key. fromJson
 * skips other keys and fails unless a non-null token was read; toJson writes that single key.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RevokeTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RevokeTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RevokeTokenRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): RevokeTokenRequest {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here; if the key repeats, the last value wins.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching here without a token means the key was absent, which throws missingProperty instead
    // of unexpectedNull.
    return RevokeTokenRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RevokeTokenRequest?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
