/*
 * Reads and writes AnalyticsResponse as a JSON object with no fields. Parsing consumes and
 * discards every name and value, then returns a new AnalyticsResponse, and writing emits an empty
 * object.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AnalyticsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AnalyticsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AnalyticsResponse {
    reader.beginObject()
    while (reader.hasNext()) {
      // Options holds no names, so selectName returns -1 for every key and each entry is skipped.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AnalyticsResponse()
  }

  override fun toJson(writer: JsonWriter, value_: AnalyticsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
