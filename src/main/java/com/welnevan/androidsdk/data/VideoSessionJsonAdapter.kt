/*
 * Converts VideoSession to and from a JSON object through Moshi. One String adapter serves the
 * nullable id and another serves the four non-null strings. fromJson reads keys in any order and
 * clears bit n of mask0 when the key for constructor parameter n arrives. Since every property has
 * a default, any key may be missing, but the four non-null ones reject an explicit null. With all
 * five keys present it calls the constructor directly; otherwise it calls the cached
 * default-arguments constructor with mask0.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A `JsonAdapter` for [VideoSession] with JSON keys defined by [VideoSession] properties'
 * `@Json` property annotations.
 */
class VideoSessionJsonAdapter(moshi: Moshi) : JsonAdapter<VideoSession>() {
  /**
   * Indices 0 to 4 returned by selectName match the when branches and the constructor's parameter
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "session_id", "stream_id",
      "token", "api_key")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  @Volatile
  private var constructorRef: Constructor<VideoSession>? = null

  /**
   * 34 is the exact length of GeneratedJsonAdapter(VideoSession).
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("VideoSession").append(')') }

  override fun fromJson(reader: JsonReader): VideoSession {
    var id: String? = null
    var sessionId: String? = null
    var streamId: String? = null
    var token: String? = null
    var apiKey: String? = null
    // Bits 0 to 4 stand for id, sessionId, streamId, token and apiKey; a set bit means that key
    // has not been seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id
            id = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            // sessionId
            sessionId = stringAdapter.fromJson(reader)
            // A missing session_id is allowed and becomes the empty string, but a JSON null here
            // is an error.
            if (sessionId == null) {
                throw Util.unexpectedNull("sessionId", "session_id", reader)
            }
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // streamId
            streamId = stringAdapter.fromJson(reader)
            if (streamId == null) {
                throw Util.unexpectedNull("streamId", "stream_id", reader)
            }
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // token
            token = stringAdapter.fromJson(reader)
            if (token == null) {
                throw Util.unexpectedNull("token", "token", reader)
            }
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // apiKey
            apiKey = stringAdapter.fromJson(reader)
            if (apiKey == null) {
                throw Util.unexpectedNull("apiKey", "api_key", reader)
            }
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
    // 0xffffffe0 has the low five bits cleared, so every key appeared and none of the casts below
    // can meet null.
    if (mask0 == 0xffffffe0.toInt()) {
      // Non-null value `sessionId` was initialized with `fromJson`.
      // Non-null value `streamId` was initialized with `fromJson`.
      // Non-null value `token` was initialized with `fromJson`.
      // Non-null value `apiKey` was initialized with `fromJson`.
      return VideoSession(
          id = id,
          sessionId = sessionId as String,
          streamId = streamId as String,
          token = token as String,
          apiKey = apiKey as String
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        localConstructor = VideoSession::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Locals still null here belong to keys that never appeared; their bits are set, so the
      // constructor substitutes the defaults. Example: with only session_id and token present,
      // mask0 is 0xfffffff5, so id stays null and streamId and apiKey become empty strings.
      return localConstructor.newInstance(
      id,
      sessionId,
      streamId,
      token,
      apiKey,
      mask0,
      null
      )
    }
  }

  /**
   * All five keys are written on every call, id included even when it is null; the writer decides
   * how a null value is emitted.
   */
  override fun toJson(writer: JsonWriter, value_: VideoSession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("session_id")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("stream_id")
    stringAdapter.toJson(writer, value_.streamId)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.endObject()
  }
}
