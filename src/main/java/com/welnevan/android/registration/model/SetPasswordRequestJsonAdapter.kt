/*
 * Converts SetPasswordRequest to and from a JSON object with two required string members. fromJson
 * reads members in any order and fills two nullable locals. It builds the object only after the
 * whole object is read. toJson writes both members in a fixed order. One string adapter from Moshi
 * handles the values in both directions.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SetPasswordRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SetPasswordRequest>() {
  /**
   * The position in this list sets the selectName result: 0 is password, 1 is confirmPassword and
   * -1 is any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("password", 
      "confirmPassword")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "password")

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("SetPasswordRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): SetPasswordRequest {
    reader.beginObject()
    var password: String? = null
    var confirmPassword: String? = null
    while (reader.hasNext()) { 
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails at once instead of leaving the field unset.
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        1 -> {
          confirmPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("confirmPassword",
              "confirmPassword", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A member that is absent from the input is caught only here, after endObject. For example,
    // {"password":"a"} throws missingProperty for confirmPassword.
    return SetPasswordRequest(
        password = password ?: throw Util.missingProperty("password", "password", reader),
        confirmPassword = confirmPassword ?: throw Util.missingProperty("confirmPassword",
            "confirmPassword", reader)
    )
  }
  override fun toJson(writer: JsonWriter, value_: SetPasswordRequest?) {
    // Null values are rejected, so a caller that needs null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("confirmPassword")
    stringAdapter.toJson(writer, value_.confirmPassword)
    writer.endObject()
  }
}
