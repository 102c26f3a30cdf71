/*
 * Reads and writes ExitEncounterQueue, delegating the nested encounter object to the CanceledState
 * adapter obtained from Moshi. fromJson records in bit 0 of a mask whether encounter appeared and
 * skips any other key. It then either calls the constructor directly or reflectively calls the
 * defaults constructor. toJson always writes the encounter key.
 */
package com.welnevan.androidsdk.eventstream.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExitEncounterQueueJsonAdapter(moshi: Moshi) : JsonAdapter<ExitEncounterQueue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("encounter")

  private val nullableCanceledStateAdapter: JsonAdapter<CanceledState?> =
      moshi.adapter(CanceledState::class.java, emptySet(), "encounter")

  /**
   * Caches the defaults constructor after the first parse that lacks encounter.
   */
  @Volatile
  private var constructorRef: Constructor<ExitEncounterQueue>? = null

  override fun fromJson(reader: JsonReader): ExitEncounterQueue {
    var encounter: CanceledState? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Explicit null is accepted and clears the bit, so {"encounter":null} gives encounter
          // null, whereas {} gives CanceledState("canceled").
          encounter = nullableCanceledStateAdapter.fromJson(reader)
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
    if (mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExitEncounterQueue(
          encounter = encounter
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<ExitEncounterQueue> = this.constructorRef ?:
        ExitEncounterQueue::class.java.getDeclaredConstructor(CanceledState::class.java,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
        }
    // Mask -1 makes the constructor substitute CanceledState() for the null argument.
    return localConstructor.newInstance(
        encounter,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExitEncounterQueue?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("encounter")
    nullableCanceledStateAdapter.toJson(writer, value_.encounter)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ExitEncounterQueue").append(')') }
}
