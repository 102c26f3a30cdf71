/*
 * Reads and writes APIError as JSON using Moshi, delegating the nested errors object and the
 * message string to adapters fetched from the given Moshi. fromJson records in a bit mask which
 * fields appeared and picks a constructor from it. toJson passes both fields, null or not, to
 * those adapters.
 */
package com.welnevan.android.main.model.pojo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class APIErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<APIError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errors", "error_message")

  private val nullableErrorsAdapter: JsonAdapter<Errors?> = moshi.adapter<Errors?>(Errors::class.java, emptySet(),
      "errors")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "errorMessage")

  @Volatile
  private var constructorRef: Constructor<APIError>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("APIError").append(')') }

  override fun fromJson(reader: JsonReader): APIError? {
    reader.beginObject()
    var errors: Errors? = null
    var errorMessage: String? = null
    // A bit set to 1 marks a parameter left to its default; reading a key clears its bit, bit 0
    // for errors and bit 1 for error_message.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          errors = nullableErrorsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          errorMessage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys were seen, e.g. {"errors":null,"error_message":"x"} gives -1 & ~1 & ~2 =
    // 0xfffffffc, so the plain constructor is called.
    if (mask0 == 0xfffffffc.toInt()) {
      return APIError(
        errors = errors,
        errorMessage = errorMessage
      )
    }
    // Otherwise the Kotlin defaults constructor is looked up once by reflection and cached; with
    // only error_message present the mask is 0xfffffffd, so bit 0 tells it to use the default for
    // errors.
    val localConstructor: Constructor<APIError> = this.constructorRef ?:
        APIError::class.java.getDeclaredConstructor(Errors::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      errors,
      errorMessage,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: APIError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errors")
    nullableErrorsAdapter.toJson(writer, value_.errors)
    writer.name("error_message")
    nullableStringAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }
}
