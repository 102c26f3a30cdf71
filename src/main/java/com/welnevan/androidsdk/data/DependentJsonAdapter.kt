/*
 * Converts between JSON objects and Dependent values with Moshi. fromJson reads keys in any order
 * into locals, matching each one by its index in options. It rejects explicit nulls for non-null
 * fields and records in a bit mask which defaulted fields appeared. It then builds the object
 * through the primary constructor, or through a cached reflective defaults constructor when any
 * defaulted field was absent. The body properties displayFirstName and redDot are assigned after
 * construction, and toJson writes all fifteen keys back in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated adapter for [Dependent].
 */
class DependentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Dependent>() {
  /**
   * The order of keys here fixes the index selectName returns, so each key's position must match
   * its branch in fromJson. The key "name" fills fullLegalName, and "primary_care_physician" fills
   * pcp.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "initials", "first_name", "last_name", "gender", "dob", "streams", "allergies",
      "history", "medications", "primary_care_physician", "profile_image_url", "displayFirstName",
      "redDot")

  /**
   * One adapter per distinct type is shared by every field of that type; the last argument only
   * names a property in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Serves initials and displayFirstName, the only string keys whose JSON null is accepted.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "initials")

  private val listOfStreamAdapter: JsonAdapter<List<Stream>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Stream::class.java), emptySet(),
      "streams")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "redDot")

  @Volatile
  private var constructorRef: Constructor<Dependent>? = null

  /**
   * The 31 only presizes the builder; the result reads GeneratedJsonAdapter(Dependent).
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Dependent").append(')')
  }

  override fun fromJson(reader: JsonReader): Dependent = reader.run {
      var id: String? = null
      var fullLegalName: String? = null
      var initials: String? = null
      var firstName: String? = null
      var lastName: String? = null
      var gender: String? = null
      var dob: String? = null
      var streams: List<Stream>? = null
      var allergies: String? = null
      var history: String? = null
      var medications: String? = null
      var pcp: String? = null
      var profileImageUrl: String? = null
      var displayFirstName: String? = null
      // A separate flag is needed because null is a legal value for displayFirstName, so a null
      // local cannot tell an absent key from a present null.
      var displayFirstName1Set = false
      // Stays null when the key is absent, which lets the constructor's own redDot value stand.
      var redDot: Boolean? = null
      // Starts with all 32 bits set. Each defaulted constructor parameter that arrives clears the
      // bit at its parameter position: initials 2, allergies 8, history 9, medications 10 and pcp
      // 11.
      var mask0 = -1
      beginObject()
      while (hasNext()) {
        when (selectName(options)) {
          0 -> {
              id = stringAdapter.fromJson(this)
              // This catches a key holding JSON null; a key missing entirely is caught after the
              // loop by missingProperty.
              if (id == null) {
                  throw Util.unexpectedNull("id", "id", this)
              }
          }
          1 -> {
              fullLegalName = stringAdapter.fromJson(this)
              if (fullLegalName == null) {
                  throw Util.unexpectedNull("fullLegalName", "name", this)
              }
          }
          2 -> {
              initials = nullableStringAdapter.fromJson(this)
              // The bit is cleared even when the value is null, since a present null still
              // replaces the default.
              mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
              firstName = stringAdapter.fromJson(this)
              if (firstName == null) {
                  throw Util.unexpectedNull("firstName", "first_name", this)
              }
          }
          4 -> {
              lastName = stringAdapter.fromJson(this)
              if (lastName == null) {
                  throw Util.unexpectedNull("lastName", "last_name", this)
              }
          }
          5 -> {
              gender = stringAdapter.fromJson(this)
              if (gender == null) {
                  throw Util.unexpectedNull("gender", "gender", this)
              }
          }
          6 -> {
              dob = stringAdapter.fromJson(this)
              if (dob == null) {
                  throw Util.unexpectedNull("dob", "dob", this)
              }
          }
          7 -> {
              streams = listOfStreamAdapter.fromJson(this)
              if (streams == null) {
                  throw Util.unexpectedNull("streams", "streams", this)
              }
          }
          8 -> {
              allergies = stringAdapter.fromJson(this)
              if (allergies == null) {
                  throw Util.unexpectedNull("allergies", "allergies", this)
              }
              // 0xfffffeff clears bit 8 (0x100), the position of allergies among the constructor
              // parameters.
              mask0 = mask0 and 0xfffffeff.toInt()
          }
          9 -> {
              history = stringAdapter.fromJson(this)
              if (history == null) {
                  throw Util.unexpectedNull("history", "history", this)
              }
              mask0 = mask0 and 0xfffffdff.toInt()
          }
          10 -> {
              medications = stringAdapter.fromJson(this)
              if (medications == null) {
                  throw Util.unexpectedNull("medications", "medications", this)
              }
              mask0 = mask0 and 0xfffffbff.toInt()
          }
          11 -> {
              pcp = stringAdapter.fromJson(this)
              if (pcp == null) {
                  throw Util.unexpectedNull("pcp", "primary_care_physician", this)
              }
              mask0 = mask0 and 0xfffff7ff.toInt()
          }
          12 -> {
              profileImageUrl = stringAdapter.fromJson(this)
              if (profileImageUrl == null) {
                  throw Util.unexpectedNull("profileImageUrl", "profile_image_url", this)
              }
          }
          13 -> {
              // There is no mask bit for this key because it is not a constructor parameter; it is
              // assigned on the result instead.
              displayFirstName = nullableStringAdapter.fromJson(this)
              displayFirstName1Set = true
          }
          14 -> {
              redDot = booleanAdapter.fromJson(this)
              if (redDot == null) {
                  throw Util.unexpectedNull("redDot", "redDot", this)
              }
          }
          -1 -> {
              // Unknown name, skip it.
              skipName()
              skipValue()
          }
        }
      }
      endObject()
      // 0xfffff0fb is -1 with bits 2, 8, 9, 10 and 11 cleared, reached only when all five
      // defaulted keys were read. For example, input without allergies leaves bit 8 set, so mask0
      // is 0xfffff1fb and the reflective branch runs.
      if (mask0 == 0xfffff0fb.toInt()) {
          // All parameters with default values were present.
          @Suppress("UNCHECKED_CAST")
          val result = Dependent(
              id = id ?: throw Util.missingProperty("id", "id", this),
              fullLegalName = fullLegalName ?: throw Util.missingProperty("fullLegalName", "name",
              this),
              initials = initials,
              firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", this),
              lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", this),
              gender = gender ?: throw Util.missingProperty("gender", "gender", this),
              dob = dob ?: throw Util.missingProperty("dob", "dob", this),
              streams = streams ?: throw Util.missingProperty("streams", "streams", this),
              allergies = allergies!!,
              history = history!!,
              medications = medications!!,
              pcp = pcp!!,
              profileImageUrl = profileImageUrl ?: throw Util.missingProperty("profileImageUrl",
              "profile_image_url", this)
          )
          // When the key was absent, copying the constructed value and writing it back leaves it
          // unchanged. When the key was present, even as null, the input value overwrites it.
          if (!displayFirstName1Set) {
              displayFirstName = result.displayFirstName
          }
          result.apply {
              this.displayFirstName = displayFirstName
              this.redDot = redDot ?: this.redDot
          }
      } else {
          // Reflectively invoke the synthetic defaults constructor.
          val localConstructor = this@DependentJsonAdapter.constructorRef ?:
              Dependent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, List::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Stores the looked-up constructor so later calls skip the reflective search.
              this@DependentJsonAdapter.constructorRef = it }
          // Absent defaulted fields are passed as null alongside mask0, and each set bit makes the
          // defaults constructor substitute that parameter's default. The trailing null fills the
          // marker parameter.
          val result = localConstructor.newInstance(
              id ?: throw Util.missingProperty("id", "id", this),
              fullLegalName ?: throw Util.missingProperty("fullLegalName", "name", this),
              initials,
              firstName ?: throw Util.missingProperty("firstName", "first_name", this),
              lastName ?: throw Util.missingProperty("lastName", "last_name", this),
              gender ?: throw Util.missingProperty("gender", "gender", this),
              dob ?: throw Util.missingProperty("dob", "dob", this),
              streams ?: throw Util.missingProperty("streams", "streams", this),
              allergies,
              history,
              medications,
              pcp,
              profileImageUrl ?: throw Util.missingProperty("profileImageUrl", "profile_image_url",
              this),
              mask0,
              null
          )
          // Properties absent from the input keep the value the constructor gave them.
          if (!displayFirstName1Set) {
              displayFirstName = result.displayFirstName
          }
          result.apply {
              this.displayFirstName = displayFirstName
              this.redDot = redDot ?: this.redDot
          }
      }
  }

  /**
   * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe() handles
   * nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: Dependent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Writes all fifteen keys in the same order as options, including displayFirstName as JSON
    // null when it is null, so output read back by fromJson sets every field.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.fullLegalName)
    writer.name("initials")
    nullableStringAdapter.toJson(writer, value_.initials)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.name("dob")
    stringAdapter.toJson(writer, value_.dob)
    writer.name("streams")
    listOfStreamAdapter.toJson(writer, value_.streams)
    writer.name("allergies")
    stringAdapter.toJson(writer, value_.allergies)
    writer.name("history")
    stringAdapter.toJson(writer, value_.history)
    writer.name("medications")
    stringAdapter.toJson(writer, value_.medications)
    writer.name("primary_care_physician")
    stringAdapter.toJson(writer, value_.pcp)
    writer.name("profile_image_url")
    stringAdapter.toJson(writer, value_.profileImageUrl)
    writer.name("displayFirstName")
    nullableStringAdapter.toJson(writer, value_.displayFirstName)
    writer.name("redDot")
    booleanAdapter.toJson(writer, value_.redDot)
    writer.endObject()
  }
}
