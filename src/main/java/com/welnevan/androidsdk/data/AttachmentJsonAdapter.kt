/*
 * Converts Attachment to and from JSON by passing each of its seven fields to a String, Int or
 * AttachmentSize adapter obtained from Moshi. While reading, a bit mask records which fields
 * appeared. If all seven appeared, the primary constructor is called directly; otherwise a
 * reflective constructor that takes the mask applies Kotlin defaults to the absent ones. Writing
 * emits all seven names.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttachmentJsonAdapter(moshi: Moshi) : JsonAdapter<Attachment>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url",
      "size", "width", "height", "thumb", "preview", "large")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "url")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "width")

  private val nullableAttachmentSizeAdapter:
      JsonAdapter<Attachment.AttachmentSize?> = moshi.adapter<Attachment.AttachmentSize?>(
      Attachment.AttachmentSize::class.java, emptySet(), "thumb")

  @Volatile
  private var constructorRef: Constructor<Attachment>? = null

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Attachment").append(')')
  }

  override fun fromJson(reader: JsonReader): Attachment {
    // Every bit starts set, and each field read clears its own bit, from 0x1 for url to 0x40 for
    // large. A bit that is still set marks a field absent from the JSON.
    var mask0 = -1
    var url: String? = null
    var size: String? = null
    var width: Int? = null
    var height: Int? = null
    var thumb: Attachment.AttachmentSize? = null
    var preview: Attachment.AttachmentSize? = null
    var large: Attachment.AttachmentSize? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          size = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          width = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          height = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          thumb = nullableAttachmentSizeAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          preview = nullableAttachmentSizeAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          large = nullableAttachmentSizeAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 means the low seven bits are all clear, so every field was present, even if its
    // value was JSON null. For example, JSON with only url and width leaves mask0 at 0xfffffffa,
    // so the else branch runs.
    if (mask0 == 0xffffff80.toInt()) {
      return Attachment(
          url = url,
          size = size,
          width = width,
          height = height,
          thumb = thumb,
          preview = preview,
          large = large
      )
    } else {
      // The parameter types are the seven fields, then an int mask and the marker type, which is
      // the shape of the constructor Kotlin provides for default arguments.
      val localConstructor: Constructor<Attachment> = this.constructorRef ?: Attachment::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
          Attachment.AttachmentSize::class.java, Attachment.AttachmentSize::class.java,
          Attachment.AttachmentSize::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Set bits in mask0 select which arguments take their declared defaults, and the trailing
      // null fills the marker slot. Every default here is null, so the result equals the direct
      // call.
      return localConstructor.newInstance(
          url,
          size,
          width,
          height,
          thumb,
          preview,
          large,
          mask0,
          null
      )
    }
  }

  /**
   * A null Attachment throws NullPointerException, and each field name is written before its
   * value.
   */
  override fun toJson(writer: JsonWriter, value_: Attachment?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("size")
    nullableStringAdapter.toJson(writer, value_.size)
    writer.name("width")
    nullableIntAdapter.toJson(writer, value_.width)
    writer.name("height")
    nullableIntAdapter.toJson(writer, value_.height)
    writer.name("thumb")
    nullableAttachmentSizeAdapter.toJson(writer, value_.thumb)
    writer.name("preview")
    nullableAttachmentSizeAdapter.toJson(writer, value_.preview)
    writer.name("large")
    nullableAttachmentSizeAdapter.toJson(writer, value_.large)
    writer.endObject()
  }
}
