/*
 * Reads and writes CanceledState as a JSON object with a single state key. fromJson clears bit 0
 * of a mask when state appears and skips any other key. If state was present, it calls the
 * constructor directly; otherwise it reflectively calls the defaults constructor so state becomes
 * "canceled". toJson always writes state.
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CanceledStateJsonAdapter(moshi: Moshi) : JsonAdapter<CanceledState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("state")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "state")

  @Volatile
  private var constructorRef: Constructor<CanceledState>? = null

  override fun fromJson(reader: JsonReader): CanceledState {
    var state: String? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for state throws instead of falling back to "canceled".
          state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
              reader)
          mask = mask and (1.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, so state was present; {} leaves mask at -1 and takes the
    // reflective path.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CanceledState(
          state = state!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<CanceledState> = this.constructorRef ?:
        CanceledState::class.java.getDeclaredConstructor(String::class.java,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // With mask -1 the constructor ignores the null state argument and uses "canceled".
    return localConstructor.newInstance(
        state,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CanceledState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CanceledState").append(')') }
}
