/*
 * Reads and writes User as a JSON object through Moshi, using a String, nullable String or
 * UserType adapter for each value. fromJson walks the keys once and stores each value in a local.
 * For each optional key it sees, it clears that key's bit in mask0. Required keys fail on an
 * explicit null, and fail again after the loop if they never appeared. When every optional key was
 * present, the User constructor is called directly. Otherwise a reflective call to the Kotlin
 * default-arguments constructor receives mask0, so absent fields get their declared defaults.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [User] with JSON keys defined by [User] properties' `@Json`
 * property annotations.
 */
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
  /**
   * The position of each name is the index selectName returns, so this order must stay in step
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
  "id", "initials", "display_first_name", "first_name", "last_name", "name", "type",
      "profile_image_url", "pronouns")

  /**
   * Serves id, name and profile_image_url, whose values may not be null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "_id")

  /**
   * Serves the four optional name fields and pronouns, which accept an explicit JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "_initials")

  private val userTypeAdapter: JsonAdapter<UserType> = moshi.adapter(UserType::class.java,
      emptySet(), "_type")

  /**
   * Looked up on the first fromJson call that takes the default-arguments path, then reused by
   * later calls.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  /**
   * Capacity 26 is the exact length of GeneratedJsonAdapter(User).
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("User").append(')') }

  override fun fromJson(reader: JsonReader): User {
    var _id: String? = null
    var _initials: String? = ""
    var _displayFirstName: String? = ""
    var _firstName: String? = ""
    var _lastName: String? = ""
    var _fullLegalName: String? = null
    var _type: UserType? = null
    var _profileImageUrl: String? = null
    var _pronouns: String? = ""
    // All bits set means no default-able parameter has been seen yet. Bit n stands for constructor
    // parameter n, and only bits 1, 2, 3, 4 and 8 (the optional fields) are ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated known key is read again, so its last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
            // _id
            _id = stringAdapter.fromJson(reader)
            // This catches a key that is present with a JSON null; a key that is absent is caught
            // after the loop.
            if (_id == null) {
                throw Util.unexpectedNull("_id", "id", reader)
            }
        }
        1 -> {
            // _initials
            _initials = nullableStringAdapter.fromJson(reader)
            // Clears bit 1, the position of _initials; an explicit null is kept as null rather
            // than replaced by the empty-string default.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // _displayFirstName
            _displayFirstName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // _firstName
            _firstName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // _lastName
            _lastName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // _fullLegalName
            _fullLegalName = stringAdapter.fromJson(reader)
            if (_fullLegalName == null) {
                throw Util.unexpectedNull("_fullLegalName", "name", reader)
            }
        }
        6 -> {
            // _type
            _type = userTypeAdapter.fromJson(reader)
            if (_type == null) {
                throw Util.unexpectedNull("_type", "type", reader)
            }
        }
        7 -> {
            // _profileImageUrl
            _profileImageUrl = stringAdapter.fromJson(reader)
            if (_profileImageUrl == null) {
                throw Util.unexpectedNull("_profileImageUrl", "profile_image_url", reader)
            }
        }
        8 -> {
            // _pronouns
            _pronouns = nullableStringAdapter.fromJson(reader)
            // Clears bit 8 for _pronouns; bits 5 to 7 belong to required parameters and stay set.
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Skipping both the name and its value keeps the reader positioned on the next key.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffee1 is -1 with 0x11E (bits 1, 2, 3, 4 and 8) cleared, meaning every optional key
    // appeared. For example, JSON missing only pronouns leaves mask0 at 0xffffffe1 and takes the
    // else branch.
    if (mask0 == 0xfffffee1.toInt()) {
      // Non-null value `_id` was initialized with `fromJson`.
      if (_id == null) {
          throw Util.missingProperty("_id", "id", reader)
      }
      // Non-null value `_fullLegalName` was initialized with `fromJson`.
      if (_fullLegalName == null) {
          throw Util.missingProperty("_fullLegalName", "name", reader)
      }
      // Non-null value `_type` was initialized with `fromJson`.
      if (_type == null) {
          throw Util.missingProperty("_type", "type", reader)
      }
      // Non-null value `_profileImageUrl` was initialized with `fromJson`.
      if (_profileImageUrl == null) {
          throw Util.missingProperty("_profileImageUrl", "profile_image_url", reader)
      }
      return User(
          _id = _id,
          _initials = _initials,
          _displayFirstName = _displayFirstName,
          _firstName = _firstName,
          _lastName = _lastName,
          _fullLegalName = _fullLegalName,
          _type = _type,
          _profileImageUrl = _profileImageUrl,
          _pronouns = _pronouns
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The parameters are the nine properties, then the int bitmask, then a marker parameter
        // for which null is passed.
        localConstructor = User::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, UserType::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Required fields are checked again here because an absent key only surfaces now. Each set
      // bit in mask0 makes the constructor ignore the passed value and use the declared default,
      // for example the empty string when pronouns is missing.
      return localConstructor.newInstance(
      _id ?: throw Util.missingProperty("_id", "id", reader),
      _initials,
      _displayFirstName,
      _firstName,
      _lastName,
      _fullLegalName ?: throw Util.missingProperty("_fullLegalName", "name", reader),
      _type ?: throw Util.missingProperty("_type", "type", reader),
      _profileImageUrl ?: throw Util.missingProperty("_profileImageUrl", "profile_image_url", reader),
      _pronouns,
      mask0,
      null
      )
    }
  }

  /**
   * All nine keys are written in a fixed order. Optional properties go through the nullable
   * adapter even when they are null.
   */
  override fun toJson(writer: JsonWriter, value_: User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_._id)
    writer.name("initials")
    nullableStringAdapter.toJson(writer, value_._initials)
    writer.name("display_first_name")
    nullableStringAdapter.toJson(writer, value_._displayFirstName)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_._firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_._lastName)
    writer.name("name")
    stringAdapter.toJson(writer, value_._fullLegalName)
    writer.name("type")
    userTypeAdapter.toJson(writer, value_._type)
    writer.name("profile_image_url")
    stringAdapter.toJson(writer, value_._profileImageUrl)
    writer.name("pronouns")
    nullableStringAdapter.toJson(writer, value_._pronouns)
    writer.endObject()
  }
}
