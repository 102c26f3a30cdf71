/*
 * Converts between JSON objects and UserProfile in both directions, matching each snake_case JSON
 * key to one constructor parameter (or, for gender, a property). The adapters in the fields are
 * resolved once from the Moshi instance and reused on every call. fromJson reads pairs in any
 * order into local variables and records in a bitmask which of the defaultable fields it saw. It
 * then either calls the plain constructor or a cached reflective defaults constructor. toJson
 * writes the fields back out in a fixed order.
 */
package com.welnevan.androidsdk.shared.data

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.Stream
import com.welnevan.androidsdk.data.UserType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Provides custom mapping from JSON data to a [UserProfile] object.
 */
internal class UserProfileJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfile>() {
  /**
   * The position of each name in this list is the index that selectName returns, which the when
   * branches in fromJson match on, so inserting or reordering a name means renumbering those
   * branches and their mask bits.
   */
  private val options = JsonReader.Options.of(
      "id",
      "credential_id",
      "first_name",
      "last_name",
      "email",
      "name",
      "type",
      "initials",
      "dob",
      "history",
      "medications",
      "allergies",
      "zipcode",
      "phone",
      "dependents",
      "streams",
      "primary_care_physician",
      "tracker_id",
      "profile_image_url",
      "agree_to_marketing_push_notifications",
      "registration_age",
      "current_location",
      "gender_identity",
      "display_first_name",
      "pronouns",
      "gender"
  )
  /**
   * The third argument is only a field name that Moshi uses in error messages; this single adapter
   * is shared by every non-null String field, not just id.
   */
  private val stringAdapter = moshi.adapter<String>(String::class.java,
      emptySet(), "id")
  private val userTypeAdapter = moshi.adapter<UserType>(UserType::class.java,
      emptySet(), "type")
  /**
   * Unlike stringAdapter, a JSON null read through this adapter is kept as null instead of causing
   * a throw.
   */
  private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
      emptySet(), "initials")
  /**
   * Built with a parameterized List<Dependent> type so Moshi resolves the element adapter, not a
   * raw List.
   */
  private val listOfDependentAdapter =
      moshi.adapter<List<Dependent>>(Types.newParameterizedType(List::class.java,
      Dependent::class.java), emptySet(), "dependents")
  private val listOfStreamAdapter =
      moshi.adapter<List<Stream>>(Types.newParameterizedType(List::class.java,
      Stream::class.java), emptySet(), "streams")
  /**
   * Boolean and Int use javaObjectType so the boxed types are looked up, which lets a JSON null
   * become a Kotlin null.
   */
  private val nullableBooleanAdapter =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "agreeToMarketingPush")
  private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
      "maxDependentRegistrationAge")
  private val nullableListOfStringAdapter =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "genderIdentity")

  // Cached constructor taking the default-value mask, used when optional fields are missing.
  @Volatile
  private var constructorRef: Constructor<UserProfile>? = null

  /**
   * Fixed label used only when the adapter is printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(UserProfile)"

  /**
   * Expects the reader to be at the start of an object. A name that appears twice is overwritten
   * by its later value.
   */
  override fun fromJson(reader: JsonReader): UserProfile {
    reader.beginObject()
    var id: String? = null
    var credentialId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var fullLegalName: String? = null
    var userType: UserType? = null
    var initials: String? = null
    var dob: String? = null
    var history: String? = null
    var medications: String? = null
    var allergies: String? = null
    var zipcode: String? = null
    var phone: String? = null
    var dependents: List<Dependent>? = null
    var streams: List<Stream>? = null
    var primaryCarePhysician: String? = null
    var analyticsTrackerId: String? = null
    var profileImageUrl: String? = null
    var agreeToMarketingPush: Boolean? = null
    var maxDependentRegistrationAge: Int? = null
    var currentLocation: String? = null
    var genderIdentity: List<String>? = null
    var displayFirstName: String? = null
    var pronouns: String? = null
    var gender: String? = null
    // Starts with every bit set. Each defaultable field clears bit 1 shl its option index when
    // present, for example first_name at index 2 clears 0x4. id, credential_id, type and gender
    // never touch it.
    var mask0 = -1
    while (reader.hasNext()) {
      // selectName consumes the name when it matches an option and returns -1 otherwise, leaving
      // the name unread for skipName.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped too, so nested objects or arrays under unknown keys do not break
          // the loop.
          reader.skipValue()
        }
        0 -> {
          // A present-but-null id throws here, while an absent id is only detected after the loop
          // by missingProperty.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          credentialId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credentialId",
              "credential_id", reader)
        }
        2 -> {
          firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
              "first_name", reader)
          // Clearing the bit tells the defaults constructor to use the supplied value instead of
          // the parameter's default.
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
              "last_name", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
              "email", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          fullLegalName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "fullLegalName", "name", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          userType = userTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
        }
        7 -> {
          // A JSON null is accepted and still clears the bit, so an explicit null overrides any
          // constructor default for initials.
          initials = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          dob = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dob",
              "dob", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          history = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("history",
              "history", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          medications = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medications",
              "medications", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          allergies = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allergies",
              "allergies", reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          zipcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zipcode",
              "zipcode", reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone",
              "phone", reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          dependents = listOfDependentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "dependents", "dependents", reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          streams = listOfStreamAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "streams", "streams", reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          primaryCarePhysician = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          analyticsTrackerId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          profileImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "profileImageUrl", "profile_image_url", reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          agreeToMarketingPush = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          // The JSON key is registration_age, not a name matching this variable, so searching by
          // the property name will not find the key.
          maxDependentRegistrationAge = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          currentLocation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          genderIdentity = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          displayFirstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          pronouns = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000000.inv()
        }
        25 -> {
          // gender is read but never marked in the mask, because it is not a constructor parameter
          // and is assigned after construction.
          gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "gender", "gender", reader)
        }
      }
    }
    // Must follow the loop so the reader is positioned past this object for whatever reads next.
    reader.endObject()
    // -0x1ffffbd is every bit except 0x1ffffbc cleared, and 0x1ffffbc is bits 2 to 24 minus bit 6.
    // So this branch runs only when all 22 defaultable fields (indices 2–5 and 7–24) were present.
    // Then the casts below cannot fail, since a null for a non-null field already threw.
    return if (mask0 == -0x1ffffbd) {
      // Every argument is passed explicitly here, so no Kotlin default values apply; id,
      // credential_id and type are still checked for absence.
      UserProfile(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          credentialId = credentialId ?: throw Util.missingProperty("credentialId",
              "credential_id", reader),
          firstName = firstName as String,
          lastName = lastName as String,
          email = email as String,
          fullLegalName = fullLegalName as String,
          type = userType ?: throw Util.missingProperty("type", "type", reader),
          initials = initials,
          dob = dob as String,
          history = history as String,
          medications = medications as String,
          allergies = allergies as String,
          zipcode = zipcode as String,
          phone = phone as String,
          dependents = dependents as List<Dependent>,
          streams = streams as List<Stream>,
          primaryCarePhysician = primaryCarePhysician,
          analyticsTrackerId = analyticsTrackerId,
          profileImageUrl = profileImageUrl as String,
          agreeToMarketingPush = agreeToMarketingPush,
          maxDependentRegistrationAge = maxDependentRegistrationAge,
          currentLocation = currentLocation,
          genderIdentity = genderIdentity,
          displayFirstName = displayFirstName,
          pronouns = pronouns
      ).apply { this.gender = gender ?: this.gender }

    } else {
      // The Kotlin defaults constructor takes the 25 values, then the int mask, then a marker. For
      // any parameter whose bit is still set, it ignores the passed null and evaluates the
      // declared default.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<UserProfile> = this.constructorRef ?:
      UserProfile::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          UserType::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, List::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, List::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached so the reflective lookup happens once per adapter. Concurrent first calls may
        // each look it up before one write is kept, and either result builds the same object.
        this.constructorRef = it
      }
      // The argument order must match the parameter types in getDeclaredConstructor exactly. The
      // final null fills the marker slot.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          credentialId ?: throw Util.missingProperty("credentialId", "credential_id", reader),
          firstName,
          lastName,
          email,
          fullLegalName,
          userType ?: throw Util.missingProperty("type", "type", reader),
          initials,
          dob,
          history,
          medications,
          allergies,
          zipcode,
          phone,
          dependents,
          streams,
          primaryCarePhysician,
          analyticsTrackerId,
          profileImageUrl,
          agreeToMarketingPush,
          maxDependentRegistrationAge,
          currentLocation,
          genderIdentity,
          displayFirstName,
          pronouns,
          mask0,
          null
      ).apply { this.gender = gender ?: this.gender }

    }
  }

  /**
   * Writes value_ itself but, through the nested adapters, every nested list element too.
   */
  override fun toJson(writer: JsonWriter, value_: UserProfile?) {
    // A null value is rejected here. Callers that need null support must wrap the adapter with
    // nullSafe, as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is always written. For nullable fields, whether a null pair appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("credential_id")
    stringAdapter.toJson(writer, value_.credentialId)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("name")
    stringAdapter.toJson(writer, value_.fullLegalName)
    writer.name("type")
    userTypeAdapter.toJson(writer, value_.type)
    writer.name("initials")
    nullableStringAdapter.toJson(writer, value_.initials)
    writer.name("dob")
    stringAdapter.toJson(writer, value_.dob)
    writer.name("history")
    stringAdapter.toJson(writer, value_.history)
    writer.name("medications")
    stringAdapter.toJson(writer, value_.medications)
    writer.name("allergies")
    stringAdapter.toJson(writer, value_.allergies)
    writer.name("zipcode")
    stringAdapter.toJson(writer, value_.zipcode)
    writer.name("phone")
    stringAdapter.toJson(writer, value_.phone)
    writer.name("dependents")
    listOfDependentAdapter.toJson(writer, value_.dependents)
    writer.name("streams")
    listOfStreamAdapter.toJson(writer, value_.streams)
    writer.name("primary_care_physician")
    nullableStringAdapter.toJson(writer, value_.primaryCarePhysician)
    writer.name("tracker_id")
    nullableStringAdapter.toJson(writer, value_.analyticsTrackerId)
    writer.name("profile_image_url")
    stringAdapter.toJson(writer, value_.profileImageUrl)
    writer.name("agree_to_marketing_push_notifications")
    nullableBooleanAdapter.toJson(writer, value_.agreeToMarketingPush)
    writer.name("registration_age")
    nullableIntAdapter.toJson(writer, value_.maxDependentRegistrationAge)
    writer.name("current_location")
    nullableStringAdapter.toJson(writer, value_.currentLocation)
    writer.name("gender_identity")
    nullableListOfStringAdapter.toJson(writer, value_.genderIdentity)
    writer.name("display_first_name")
    nullableStringAdapter.toJson(writer, value_.displayFirstName)
    writer.name("pronouns")
    nullableStringAdapter.toJson(writer, value_.pronouns)
    // gender is written with the non-null stringAdapter, so the property must hold a String by the
    // time it is serialized.
    writer.name("gender")
    stringAdapter.toJson(writer, value_.gender)
    writer.endObject()
  }
}
