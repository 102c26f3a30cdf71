/*
 * Reads and writes the JSON object for an UpdateUserProfile, mapping 17 snake_case keys to the
 * profile's properties through three shared Moshi delegate adapters for nullable strings, a
 * nullable string list and a nullable Boolean. fromJson collects each recognised key into a local
 * variable and records in a bitmask which keys appeared. That mask decides whether to call the
 * primary constructor directly or a reflective default-argument constructor, which is cached in
 * constructorRef. toJson always emits all 17 keys in a fixed order.
 */
package com.welnevan.androidsdk.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateUserProfileJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateUserProfile>() {
  /**
   * The position of each name here is the index that selectName returns and that the when branches
   * in fromJson switch on, so reordering or inserting a name means renumbering those branches and
   * their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name",
      "display_first_name", "pronouns", "gender_identity", "email", "dob", "gender", "history",
      "medications", "allergies", "zipcode", "location", "phone", "primary_care_physician",
      "agree_to_marketing_push_notifications", "current_location")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "genderIdentity")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "agreeToMarketingPush")

  /**
   * Caches the reflective constructor across calls and threads; two threads may both look it up,
   * and whichever stores last wins, with the same result either way.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateUserProfile>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UpdateUserProfile").append(')')
  }

  override fun fromJson(reader: JsonReader): UpdateUserProfile {
    var firstName: String? = null
    var lastName: String? = null
    var displayFirstName: String? = null
    var pronouns: String? = null
    var genderIdentity: List<String>? = null
    var email: String? = null
    var dob: String? = null
    var gender: String? = null
    var history: String? = null
    var medications: String? = null
    var allergies: String? = null
    var zipcode: String? = null
    var location: String? = null
    var phone: String? = null
    var pcp: String? = null
    var agreeToMarketingPush: Boolean? = null
    var currentLocation: String? = null
    // Starts with all bits set; reading key index i clears bit i, so a set bit in the low 17 means
    // that property was absent and should take its declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped, so extra server fields never fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null overrides the default rather than
          // falling back to it; a repeated key overwrites the earlier value.
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          displayFirstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          pronouns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          genderIdentity = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          dob = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          gender = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          history = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          medications = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          allergies = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          zipcode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          location = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          pcp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          agreeToMarketingPush = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          currentLocation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
      }
    }
    reader.endObject()
    // The constant has only bits 0–16 clear, meaning every one of the 17 keys was read; for
    // example a body with only first_name leaves mask0 at -2, so the default-argument constructor
    // path is taken.
    return if (mask0 == 0xfffe0000.toInt()) {
      UpdateUserProfile(
        firstName = firstName,
        lastName = lastName,
        displayFirstName = displayFirstName,
        pronouns = pronouns,
        genderIdentity = genderIdentity,
        email = email,
        dob = dob,
        gender = gender,
        history = history,
        medications = medications,
        allergies = allergies,
        zipcode = zipcode,
        location = location,
        phone = phone,
        pcp = pcp,
        agreeToMarketingPush = agreeToMarketingPush,
        currentLocation = currentLocation
      )
    } else {
      // Kotlin's synthetic default-argument constructor takes the 17 properties, then an Int
      // bitmask of which ones to default, then a marker parameter; mask0 is passed in that slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          UpdateUserProfile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
          String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Values for absent properties are nulls here and are replaced by their defaults, because
      // their mask bits are still set; the trailing null fills the marker parameter.
      localConstructor.newInstance(firstName, lastName, displayFirstName, pronouns, genderIdentity,
          email, dob, gender, history, medications, allergies, zipcode, location, phone, pcp,
          agreeToMarketingPush, currentLocation, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: UpdateUserProfile?) {
    // Null profiles are rejected here; callers needing null support must wrap this adapter in
    // nullSafe().
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("first_name")
    // Null properties go through the nullable adapters as JSON null; whether the key then appears
    // in the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("display_first_name")
    nullableStringAdapter.toJson(writer, value_.displayFirstName)
    writer.name("pronouns")
    nullableStringAdapter.toJson(writer, value_.pronouns)
    writer.name("gender_identity")
    nullableListOfStringAdapter.toJson(writer, value_.genderIdentity)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("dob")
    nullableStringAdapter.toJson(writer, value_.dob)
    writer.name("gender")
    nullableStringAdapter.toJson(writer, value_.gender)
    writer.name("history")
    nullableStringAdapter.toJson(writer, value_.history)
    writer.name("medications")
    nullableStringAdapter.toJson(writer, value_.medications)
    writer.name("allergies")
    nullableStringAdapter.toJson(writer, value_.allergies)
    writer.name("zipcode")
    nullableStringAdapter.toJson(writer, value_.zipcode)
    writer.name("location")
    nullableStringAdapter.toJson(writer, value_.location)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("primary_care_physician")
    nullableStringAdapter.toJson(writer, value_.pcp)
    writer.name("agree_to_marketing_push_notifications")
    nullableBooleanAdapter.toJson(writer, value_.agreeToMarketingPush)
    writer.name("current_location")
    nullableStringAdapter.toJson(writer, value_.currentLocation)
    writer.endObject()
  }
}
