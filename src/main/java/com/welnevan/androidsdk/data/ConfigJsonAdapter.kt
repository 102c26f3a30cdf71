/*
 * Reads and writes Config as JSON with Moshi by matching the four snake_case keys against a
 * prebuilt options table and passing each value to one shared String adapter. Reading accepts keys
 * in any order, collects them into nullable locals, rejects explicit nulls as they arrive and
 * skips unknown keys. It builds the Config only after the object closes. Writing emits all four
 * keys in a fixed order and refuses a null Config.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Config>() {
  /**
   * The order here must match the branches in fromJson. selectName returns 0 for
   * inactive_stream_message through 3 for stream_welcome_message, and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("inactive_stream_message",
      "encounter_welcome_message", "service_hours_display", "stream_welcome_message")

  /**
   * One adapter is reused for all four fields because each is a plain String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "inactiveStreamMessage")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Config").append(')') }

  override fun fromJson(reader: JsonReader): Config {
    // Each local stays null until its key is read, so a null after the loop means that key never
    // appeared.
    var inactiveStreamMessage: String? = null
    var encounterWelcomeMessage: String? = null
    var serviceHours: String? = null
    var streamWelcomeMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with a JSON null fails here with unexpectedNull, which is a
        // different error from an absent key.
        0 -> inactiveStreamMessage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("inactiveStreamMessage", "inactive_stream_message", reader)
        1 -> encounterWelcomeMessage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("encounterWelcomeMessage", "encounter_welcome_message", reader)
        2 -> serviceHours = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("serviceHours", "service_hours_display", reader)
        3 -> streamWelcomeMessage = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("streamWelcomeMessage", "stream_welcome_message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are detected only here, after endObject. For example, JSON without
    // service_hours_display throws missingProperty for serviceHours. If a key repeats, the last
    // value read wins.
    return Config(
        inactiveStreamMessage = inactiveStreamMessage ?: throw
            Util.missingProperty("inactiveStreamMessage", "inactive_stream_message", reader),
        encounterWelcomeMessage = encounterWelcomeMessage ?: throw
            Util.missingProperty("encounterWelcomeMessage", "encounter_welcome_message", reader),
        serviceHours = serviceHours ?: throw
            Util.missingProperty("serviceHours", "service_hours_display", reader),
        streamWelcomeMessage = streamWelcomeMessage ?: throw
            Util.missingProperty("streamWelcomeMessage", "stream_welcome_message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Config?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("inactive_stream_message")
    stringAdapter.toJson(writer, value_.inactiveStreamMessage)
    writer.name("encounter_welcome_message")
    stringAdapter.toJson(writer, value_.encounterWelcomeMessage)
    writer.name("service_hours_display")
    stringAdapter.toJson(writer, value_.serviceHours)
    writer.name("stream_welcome_message")
    stringAdapter.toJson(writer, value_.streamWelcomeMessage)
    writer.endObject()
  }
}
