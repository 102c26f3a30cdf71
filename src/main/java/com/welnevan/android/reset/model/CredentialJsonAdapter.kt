/*
 * Reads and writes Credential JSON through Moshi's streaming API. fromJson matches each key
 * against a fixed option table by index and stores the string. It builds the object only after
 * every field has been seen. toJson writes the three fields in a fixed order. A single String
 * adapter serves all fields.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CredentialJsonAdapter(moshi: Moshi) : JsonAdapter<Credential>() {
  /**
   * The option order fixes the indices selectName returns: 0 token, 1 password, 2 confirmation.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reset_password_token",
      "password", "password_confirmation")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = "GeneratedJsonAdapter(" + "Credential" + ")"

  override fun fromJson(reader: JsonReader): Credential {
    var token: String? = null
    var password: String? = null
    var passwordConfirmation: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any field throws at once, naming both the Kotlin property and the JSON
        // key.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
  "reset_password_token", reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
  "password", reader)
        2 -> passwordConfirmation = stringAdapter.fromJson(reader) ?:
  throw Util.unexpectedNull("passwordConfirmation", "password_confirmation", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws missingProperty; a repeated key simply overwrites the
    // earlier value.
    return Credential(
        token = token ?: throw Util.missingProperty("token", "reset_password_token", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        passwordConfirmation = passwordConfirmation ?:
    throw Util.missingProperty("passwordConfirmation", "password_confirmation", reader))
  }

  override fun toJson(writer: JsonWriter, value_: Credential?) {
    // Nullable values need nullSafe, because this adapter never writes a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reset_password_token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("password_confirmation")
    stringAdapter.toJson(writer, value_.passwordConfirmation)
    writer.endObject()
  }
}
