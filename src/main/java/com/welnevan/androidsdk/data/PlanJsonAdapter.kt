/*
 * Converts between JSON objects and Plan values for Moshi, mapping snake_case keys to Plan's
 * properties. fromJson reads keys in any order through the options table and hands each value to a
 * per-type adapter. It also records, in a bit mask, which defaulted parameters appeared. If every
 * defaulted parameter appeared, it calls Plan's constructor directly; otherwise it calls a
 * defaults constructor found by reflection and cached in constructorRef. toJson writes the six
 * keys back in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class PlanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Plan>() {
  /**
   * Key order here fixes the index selectName returns, from 0 for id to 5 for
   * patient_location_selection_enabled, so reordering entries means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "config", "logo_image_url",
      "external_id", "patient_location_selection_enabled")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val configAdapter: JsonAdapter<Config> = moshi.adapter(Config::class.java, emptySet(),
      "config")

  /**
   * Shared by logo_image_url and external_id, the two nullable string keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "logoImageUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "patientLocationSelectionEnabled")

  @Volatile
  private var constructorRef: Constructor<Plan>? = null

  /**
   * A capacity of 26 matches the length of GeneratedJsonAdapter(Plan).
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Plan").append(')')
  }

  override fun fromJson(reader: JsonReader): Plan {
    var id: Int? = null
    var name: String? = null
    var config: Config? = null
    var logoImageUrl: String? = null
    var externalId: String? = null
    var patientLocationSelectionEnabled: Boolean = false
    // Each cleared bit marks a parameter with a default value that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is dropped along with its value, so extra fields do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when id arrives as JSON null, so an explicit null overrides
          // the default.
          mask0 = mask0 and 0x0001.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          // name and config clear no bit; whether they appeared is checked after the loop.
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          config = configAdapter.fromJson(reader)
          if (config == null) {
            throw Util.unexpectedNull("config", "config", reader)
          }
        }
        3 -> {
          logoImageUrl = nullableStringAdapter.fromJson(reader)
          // Bit values follow parameter positions: 0x08 is the fourth parameter and 0x10 the
          // fifth, with 0x02 and 0x04 left for name and config.
          mask0 = mask0 and 0x0008.inv()
        }
        4 -> {
          externalId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00010.inv()
        }
        5 -> {
          // A JSON null here throws instead of being read as false.
          patientLocationSelectionEnabled = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("patientLocationSelectionEnabled", "patient_location_selection_enabled",
                  reader)
          mask0 = mask0 and 0x0020.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffc6 is -1 with bits 0x01, 0x08, 0x10 and 0x20 cleared (-1 and not 0x39), so it
    // matches only when id, logo_image_url, external_id and patient_location_selection_enabled all
    // appeared. For example, JSON holding only name and config leaves mask0 at -1 and takes the
    // reflective path.
    if (mask0 == 0xffffffc6.toInt()) {
      // Still needed, because name and config can be absent even when every defaulted key
      // appeared.
      if (name == null) {
        throw Util.missingProperty("name", "name", reader)
      }
      if (config == null) {
        throw Util.missingProperty("config", "config", reader)
      }
      return Plan(        id,        name,        config,        logoImageUrl,        externalId,        patientLocationSelectionEnabled)
    } else {
      // The synthetic defaults constructor fills in every parameter whose bit is still set
      var localConstructor: Constructor<Plan>? = this.constructorRef
      if (localConstructor == null) {
        // The lookup lists Plan's six parameter types, then the int mask, then the marker type
        // that selects the defaults constructor.
        localConstructor =
          Plan::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
            Config::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 fills the mask slot and null fills the marker slot, and name and config are checked
      // for null before the call.
      return localConstructor.newInstance(
          id,
          name ?: throw Util.missingProperty("name", "name", reader),
          config ?: throw Util.missingProperty("config", "config", reader),
          logoImageUrl,
          externalId,
          patientLocationSelectionEnabled,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the keys in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: Plan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("config")
    configAdapter.toJson(writer, value_.config)
    writer.name("logo_image_url")
    nullableStringAdapter.toJson(writer, value_.logoImageUrl)
    writer.name("external_id")
    nullableStringAdapter.toJson(writer, value_.externalId)
    writer.name("patient_location_selection_enabled")
    booleanAdapter.toJson(writer, value_.patientLocationSelectionEnabled)
    writer.endObject()
  }
}
