/*
 * Moshi adapter for RegistrationTokenRequest. fromJson collects the four keys into locals, builds
 * the object with its no-argument constructor, and overwrites only what the JSON supplied, so
 * missing keys keep the values set through ClientTokenRequest. toJson writes all four keys and
 * emits null for a null grant_type or scope.
 */
package com.welnevan.android.auth.model.pojo.oauth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RegistrationTokenRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RegistrationTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("client_id", "client_secret",
      "grant_type", "scope")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_id")

  /**
   * Used for grant_type and scope, the two fields that may hold null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "grant_type")

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RegistrationTokenRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): RegistrationTokenRequest {
    var clientId: String? = null
    var clientSecret: String? = null
    var grantType: String? = null
    // These flags tell an absent key from an explicit null, which the nullable values alone cannot
    // do.
    var grantTypeSet = false
    var scope: String? = null
    var scopeSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null client_id or client_secret in the JSON throws; an absent one keeps its default.
        0 -> clientId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("client_id", "client_id", reader)
        1 -> clientSecret = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("client_secret", "client_secret", reader)
        2 -> {
          grantType = nullableStringAdapter.fromJson(reader)
          grantTypeSet = true
        }
        3 -> {
          scope = nullableStringAdapter.fromJson(reader)
          scopeSet = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Constructing first lets the defaults come from the class instead of being repeated here.
    val result = RegistrationTokenRequest()
    result.client_id = clientId ?: result.client_id
    result.client_secret = clientSecret ?: result.client_secret
    // Example: {"scope": null} sets scope to null while grant_type stays client_credentials.
    result.grant_type = if (grantTypeSet) grantType else result.grant_type
    result.scope = if (scopeSet) scope else result.scope
    return result
  }

  override fun toJson(writer: JsonWriter, value_: RegistrationTokenRequest?) {
    value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.client_id)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value_.client_secret)
    writer.name("grant_type")
    nullableStringAdapter.toJson(writer, value_.grant_type)
    writer.name("scope")
    nullableStringAdapter.toJson(writer, value_.scope)
    writer.endObject()
  }
}
