/*
 * Converts WebsocketMessage to and from JSON through a Moshi reader and writer. fromJson matches
 * each key against options by index and hands the value to a per-type adapter. It records in a
 * bitmask which keys appeared. When all five appeared, it calls the constructor directly;
 * otherwise it passes the bitmask to a defaults constructor found by reflection, so absent fields
 * take their declared defaults. toJson always writes all five keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebsocketMessageJsonAdapter(moshi: Moshi) : JsonAdapter<WebsocketMessage>() {
  /**
   * The indices 0 to 4 of these names are the cases matched in fromJson, so reordering them
   * changes which field each value fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "channel", "event", "data",
      "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  /**
   * Caches the reflective lookup so later parses with missing keys reuse it.
   */
  @Volatile
  private var constructorRef: Constructor<WebsocketMessage>? = null

  override fun fromJson(reader: JsonReader): WebsocketMessage {
    var id: String? = null
    var channel: String? = null
    var event: String? = null
    var data: Map<String, Any>? = null
    var error: String? = null
    // Bit i stays set while parameter i is absent; starting from -1 sets every bit, so bits above
    // 4 always stay 1.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for id throws, while a missing id falls back to the empty-string
          // default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and (1.inv())
        }
        1 -> {
          channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
              "channel", reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          event = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event",
              reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          // A null read here still counts as present, so the explicit null is passed on as the
          // value.
          data = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, meaning all five keys were seen; an object
    // lacking error keeps bit 4 set and takes the reflective route.
    if (mask == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WebsocketMessage(
          id = id!!,
          channel = channel!!,
          event = event!!,
          data = data,
          error = error
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<WebsocketMessage> = this.constructorRef ?:
        WebsocketMessage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Map::class.java, String::class.java,
        Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker parameter; the nulls held for absent id, channel or event are ignored
    // because their bits are set.
    return localConstructor.newInstance(
        id,
        channel,
        event,
        data,
        error,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: WebsocketMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("event")
    stringAdapter.toJson(writer, value_.event)
    writer.name("data")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.data)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("WebsocketMessage").append(')') }
}
