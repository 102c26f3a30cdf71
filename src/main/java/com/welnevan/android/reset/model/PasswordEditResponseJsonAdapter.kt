/*
 * Parses and writes PasswordEditResponse JSON with Moshi's streaming API while keeping the Kotlin
 * defaults for missing keys. fromJson records which fields were read in a bit mask. If both were
 * read, it calls the normal constructor. Otherwise it calls the synthetic defaults constructor,
 * passing the mask so the unread fields get their empty-string defaults. That constructor is found
 * by reflection once and cached.
 */
package com.welnevan.android.reset.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PasswordEditResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PasswordEditResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("password_policy",
      "tos_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "passwordPolicy")

  @Volatile
  private var constructorRef: Constructor<PasswordEditResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "PasswordEditResponse" + ")"

  override fun fromJson(reader: JsonReader): PasswordEditResponse {
    // Each cleared bit marks a property read from the JSON; set bits fall back to defaults.
    var mask0 = -1
    var passwordPolicy: String? = null
    var termsOfService: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          passwordPolicy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passwordPolicy", "password_policy", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          termsOfService = stringAdapter.fromJson(reader) ?:
      throw Util.unexpectedNull("termsOfService", "tos_url", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With bits 0 and 1 cleared, -1 becomes binary ...11100, which is -4. This means both keys
    // were read and neither local is null.
    if (mask0 == -4) {
      return PasswordEditResponse(
          passwordPolicy = passwordPolicy as String,
          termsOfService = termsOfService as String)
    }
    val localConstructor: Constructor<PasswordEditResponse> = this.constructorRef
        ?: PasswordEditResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The set bits in the mask tell the constructor which arguments to replace with defaults. For
    // example, mask -3 (only tos_url read) keeps termsOfService and defaults passwordPolicy. The
    // trailing null fills the marker slot.
    return localConstructor.newInstance(
        passwordPolicy,
        termsOfService,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: PasswordEditResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("password_policy")
    stringAdapter.toJson(writer, value_.passwordPolicy)
    writer.name("tos_url")
    stringAdapter.toJson(writer, value_.termsOfService)
    writer.endObject()
  }
}
