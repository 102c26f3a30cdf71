/*
 * Converts AnalyticsEvent to and from a JSON object with "event_name" and "metadata" keys, handing
 * the string and the map to adapters obtained from the Moshi instance at construction. fromJson
 * accepts the two fields in any order and skips unknown keys, then builds the event only when both
 * were present and non-null. toJson always writes both keys in a fixed order.
 */
package com.welnevan.androidsdk.shared.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for JSON [AnalyticsEvent] data structure
 */
internal class AnalyticsEventJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyticsEvent>() {
    /**
     * The position of each name here is what selectName returns below: 0 for "event_name", 1 for
     * "metadata" and -1 for any other name.
     */
    private val options = JsonReader.Options.of(
        "event_name",
        "metadata"
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
        "eventName")
    private val mapOfStringNullableAnyAdapter =
        moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.subtypeOf(Any::class.java)), emptySet(), "meta")

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("AnalyticsEvent").append(')')
        }

    override fun fromJson(reader: JsonReader): AnalyticsEvent {
        var eventName: String? = null
        var meta: Map<String, Any?>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    eventName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("eventName", "event_name", reader)
                1 ->
                    meta = mapOfStringNullableAnyAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("meta", "metadata", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared throws missingProperty, while a key given as JSON null has
        // already thrown unexpectedNull inside the loop. A repeated key keeps its last value.
        return AnalyticsEvent(eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
            meta ?: throw Util.missingProperty("meta", "metadata", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AnalyticsEvent?) {
        // A null event is rejected here; wrapping this adapter with nullSafe() makes it write JSON
        // null instead.
        val data = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("event_name")
        stringAdapter.toJson(writer, data.eventName)
        writer.name("metadata")
        mapOfStringNullableAnyAdapter.toJson(writer, data.meta)
        writer.endObject()
    }
}
