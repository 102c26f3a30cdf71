/*
 * Reads and writes an InvitationToken as a JSON object whose single key invitation_token carries
 * the token string. fromJson walks the object's names through the options table and records in a
 * bitmask whether the key was seen. It then either calls the constructor directly or, when the key
 * was absent, looks up and caches a constructor that also takes a mask and a marker. toJson writes
 * the one key back.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InvitationTokenJsonAdapter(moshi: Moshi) : JsonAdapter<InvitationToken>() {
  private val options: JsonReader.Options = JsonReader.Options.of("invitation_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invitationToken")

  @Volatile
  private var constructorRef: Constructor<InvitationToken>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InvitationToken").append(')') }

  override fun fromJson(reader: JsonReader): InvitationToken {
    var invitationToken: String? = null
    // Starts with every bit set; clearing bit 0 marks invitation_token as read, so an object that
    // has the key ends with 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here is rejected rather than stored, so when the key is present the value
          // is never null.
          invitationToken = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("invitationToken", "invitation_token", reader)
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
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters present, we can just return the result
      return InvitationToken(invitationToken!!)
    } else {
      // If parameters with default values are missing, we need to create the result via reflection
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          InvitationToken::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }
      // Reached only when invitation_token never appeared, so mask0 is still -1 and
      // invitationToken is still null.
      return localConstructor.newInstance(
        invitationToken,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InvitationToken?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invitation_token")
    stringAdapter.toJson(writer, value_.invitationToken)
    writer.endObject()
  }
}
