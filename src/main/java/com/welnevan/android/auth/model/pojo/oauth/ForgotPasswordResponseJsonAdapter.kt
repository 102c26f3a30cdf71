/*
 * Moshi adapter for the field-less ForgotPasswordResponse. With no option names, selectName
 * returns -1 for every key, so fromJson skips each name and value and only checks that the input
 * is an object. toJson writes an empty object and throws on a null value.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ForgotPasswordResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ForgotPasswordResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String =
      buildString(44) {
          append("GeneratedJsonAdapter(").append("ForgotPasswordResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): ForgotPasswordResponse {

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ForgotPasswordResponse(
    )
  }

  override fun toJson(writer: JsonWriter, value_: ForgotPasswordResponse?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.endObject()
  }
}
