/*
 * Converts Attachment.AttachmentSize to and from JSON, where url must be present and non-null and
 * size, type, width and height are optional. Reading collects values into locals and builds the
 * object after the closing brace, failing if no url was read. Writing emits all five names.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Attachment_AttachmentSizeJsonAdapter(moshi: Moshi) :
    JsonAdapter<Attachment.AttachmentSize>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "size", "type", "width", "height")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "size")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Attachment.AttachmentSize").append(')')
  }

  override fun fromJson(reader: JsonReader): Attachment.AttachmentSize {
    var url: String? = null
    var size: Int? = null
    var type: String? = null
    var width: Int? = null
    var height: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for url fails here through unexpectedNull, before the rest of the
        // object is read.
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        // A repeated name overwrites the earlier value, so the last occurrence wins.
        1 -> size = nullableIntAdapter.fromJson(reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        3 -> width = nullableIntAdapter.fromJson(reader)
        4 -> height = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing url can only be detected after the loop, so it is reported through missingProperty
    // when the object is built.
    return Attachment.AttachmentSize(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        size = size,
        type = type,
        width = width,
        height = height
    )
  }

  /**
   * The non-null url is written with the plain String adapter, and the other four fields use
   * nullable adapters. A null AttachmentSize itself throws.
   */
  override fun toJson(writer: JsonWriter, value_: Attachment.AttachmentSize?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("size")
    nullableIntAdapter.toJson(writer, value_.size)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.endObject()
  }
}
