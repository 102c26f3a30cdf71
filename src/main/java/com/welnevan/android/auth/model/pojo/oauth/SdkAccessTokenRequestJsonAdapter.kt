/*
 * Converts SdkAccessTokenRequest to and from a JSON object with the keys email and password, both
 * passed through one Moshi String adapter. Reading ignores unknown keys and throws on a null value
 * or a missing key. Writing always emits both keys, email first.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SdkAccessTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SdkAccessTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

  override fun toString(): String = "GeneratedJsonAdapter(SdkAccessTokenRequest)"

  override fun fromJson(reader: JsonReader): SdkAccessTokenRequest {
    var email: String? = null
    var password: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after endObject, so the whole object is consumed first; email
    // is checked before password.
    return SdkAccessTokenRequest(
        email ?: throw Util.missingProperty("email", "email", reader),
        password ?: throw Util.missingProperty("password", "password", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SdkAccessTokenRequest?) {
    // A null value throws instead of writing JSON null; writing a null needs the adapter wrapped
    // with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      name("email")
      stringAdapter.toJson(writer, value.email)
      name("password")
      stringAdapter.toJson(writer, value.password)
      endObject()
    }
  }
}
