/*
 * Moshi adapter for ResendInvitationResponse, which has no fields. Because options holds no names,
 * selectName yields -1 for every key, so fromJson skips all names and values and requires only an
 * enclosing object. toJson emits an empty object and rejects a null value with
 * NullPointerException.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ResendInvitationResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResendInvitationResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String =
      buildString(46) {
          append("GeneratedJsonAdapter(").append("ResendInvitationResponse").append(')')
      }

  override fun fromJson(reader: JsonReader): ResendInvitationResponse {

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
    return ResendInvitationResponse()
  }

  override fun toJson(writer: JsonWriter, value_: ResendInvitationResponse?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.endObject()
  }
}
