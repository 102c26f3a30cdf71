/*
 * Reads and writes Errors as JSON with Moshi, delegating the base array to a List<String> adapter
 * from the given Moshi.
 */
package com.welnevan.android.main.model.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ErrorsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Errors>() {
  private val options: JsonReader.Options = JsonReader.Options.of("base")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "base")

  @Volatile
  private var constructorRef: Constructor<Errors>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Errors").append(')') }

  override fun fromJson(reader: JsonReader): Errors? {
    reader.beginObject()
    var base: List<String>? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit "base": null is an error rather than a fallback to the default list.
          base = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base", "base",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 0 cleared means base was read, e.g. {"base":["x"]}, so base is non-null here and the
    // plain constructor is used.
    if (mask0 == 0xfffffffe.toInt()) {
      return Errors(
        base = base!!
      )
    }
    // When base is absent the mask stays -1 and the cached defaults constructor supplies the empty
    // ArrayList default; an object with only unknown keys, as in {"other":1}, ends up here.
    val localConstructor: Constructor<Errors> = this.constructorRef ?:
        Errors::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      base,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Errors?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("base")
    listOfStringAdapter.toJson(writer, value_.base)
    writer.endObject()
  }
}
