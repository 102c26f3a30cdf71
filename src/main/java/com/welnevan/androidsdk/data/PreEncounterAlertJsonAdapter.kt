/*
 * Reads and writes PreEncounterAlert as a JSON object with body and header keys. fromJson rejects
 * a JSON null for either key and tracks which keys appeared in a two-bit mask. When both keys
 * appeared it uses the plain constructor; otherwise a cached reflective defaults constructor
 * supplies the missing values. toJson emits both keys.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class PreEncounterAlertJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PreEncounterAlert>() {
  /**
   * Index 0 is body and index 1 is header, matching the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "header")

  /**
   * One String adapter serves both keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "body")

  @Volatile
  private var constructorRef: Constructor<PreEncounterAlert>? = null

  /**
   * 39 is the length of GeneratedJsonAdapter(PreEncounterAlert).
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PreEncounterAlert").append(')')
  }

  override fun fromJson(reader: JsonReader): PreEncounterAlert {
    var body: String? = null
    var header: String? = null
    // Each cleared bit marks a parameter with a default value that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          body = stringAdapter.fromJson(reader)
          if (body == null) {
            // A key that is present but null throws rather than falling back to the default.
            throw Util.unexpectedNull("body", "body", reader)
          }
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          header = stringAdapter.fromJson(reader)
          if (header == null) {
            throw Util.unexpectedNull("header", "header", reader)
          }
          mask0 = mask0 and 0x0002.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0x01 and 0x02 cleared, so it matches only when both keys
    // appeared, and the casts hold because each branch rejected null. For example, JSON with only
    // body leaves 0xfffffffe, and header then comes from its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return PreEncounterAlert(      body as String,      header as String)
    } else {
      // The synthetic defaults constructor fills in every parameter whose bit is still set
      var localConstructor: Constructor<PreEncounterAlert>? = this.constructorRef
      if (localConstructor == null) {
        localConstructor =
          PreEncounterAlert::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // An absent key's slot gets null here, and its still-set bit makes the constructor use the
      // default instead.
      return localConstructor.newInstance(
          body,
          header,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PreEncounterAlert?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    stringAdapter.toJson(writer, value_.body)
    writer.name("header")
    stringAdapter.toJson(writer, value_.header)
    writer.endObject()
  }
}
