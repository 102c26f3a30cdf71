/*
 * Converts OwnerAttributes to and from a JSON object with keys first_name, last_name, zip, gender
 * and dob. fromJson reads the keys in any order, rejects a null for the four string fields,
 * accepts a null dob, and tracks which keys appeared in mask0. With all five present it calls the
 * constructor directly. Otherwise it passes the values and mask to a cached reflective
 * constructor, so missing keys take the defaults declared in OwnerAttributes. toJson emits the
 * five fields in option order.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

class OwnerAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<OwnerAttributes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("first_name",
      "last_name",
      "zip",
      "gender",
      "dob")

  /**
   * One non-null String adapter serves all four string keys.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val nullableDateTimeAdapter: JsonAdapter<DateTime?> = moshi.adapter(DateTime::class.java,
      emptySet(), "dob")

  @Volatile
  private var constructorRef: Constructor<OwnerAttributes>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OwnerAttributes").append(')') }

  override fun fromJson(reader: JsonReader): OwnerAttributes {
    var firstName: String? = null
    var lastName: String? = null
    var zip: String? = null
    var gender: String? = null
    var dob: DateTime? = null
    // Bits 0 to 4 track the five keys, and all present leaves 0xffffffe0. If only first_name and
    // dob arrive, bits 0 and 4 clear to give 0xffffffee, which misses the fast path; the set bits
    // 1 to 3 then make lastName, zip and gender fall back to their empty-string defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for this non-null property throws here instead of reaching the
          // constructor; zip and gender below behave the same.
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "first_name", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "last_name", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          zip = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zip", "zip", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          dob = nullableDateTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters present, we can just return the result
      return OwnerAttributes(
        firstName!!,
        lastName!!,
        zip!!,
        gender!!,
        dob
      )
    } else {
      // If parameters with default values are missing, we need to create the result via reflection
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          OwnerAttributes::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          DateTime::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }
      // Uncleared fields are still null here, which is why their mask bits must stay set so the
      // constructor substitutes the defaults instead.
      return localConstructor.newInstance(
        firstName,
        lastName,
        zip,
        gender,
        dob,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OwnerAttributes?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("zip")
    stringAdapter.toJson(writer, value_.zip)
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.name("dob")
    nullableDateTimeAdapter.toJson(writer, value_.dob)
    writer.endObject()
  }
}
