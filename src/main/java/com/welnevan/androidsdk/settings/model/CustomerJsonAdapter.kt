/*
 * Converts between JSON objects and Customer with Moshi. fromJson accepts keys in any order, skips
 * unknown ones and records in a bit mask which fields appeared. If all of them appeared it calls
 * the normal constructor; otherwise a reflected defaults constructor fills in the missing ones.
 * toJson writes all six keys in a fixed order, and one string adapter and one boolean adapter are
 * shared across the fields.
 */
package com.welnevan.androidsdk.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON (de)serializer for [Customer]
 */
class CustomerJsonAdapter(moshi: Moshi) : JsonAdapter<Customer>() {
  /**
   * Index order here must match the when branches in fromJson and the mask bits, where index n
   * clears bit 1 shl n.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "is_dependent_linking_enabled", "is_patient_settings_visible",
          "name", "patient_concern_hotline", "support_email")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDependentLinkingEnabled")

  /**
   * Looked up on the first partial object and then reused; concurrent first calls may each look it
   * up.
   */
  @Volatile
  private var constructorRef: Constructor<Customer>? = null

  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Customer").append(')') }

  override fun fromJson(reader: JsonReader): Customer {
    reader.beginObject()

    var id: String? = null
    var isDependentLinkingEnabled: Boolean? = null
    var isPatientSettingsVisible: Boolean? = null
    var name: String? = null
    var patientConcernHotLine: String? = null
    var supportEmail: String? = null
    // All bits start set, and each field that is read clears its own bit, so a set bit means the
    // key was absent.
    var mask = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          isDependentLinkingEnabled = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          isPatientSettingsVisible = nullableBooleanAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          patientConcernHotLine = nullableStringAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        5 -> {
          supportEmail = nullableStringAdapter.fromJson(reader)
          mask = mask and 32.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // The low six bits are all cleared only when all six keys were present, which turns -1 into
    // -64.
    return if (mask == -64) {
      Customer(id, isDependentLinkingEnabled, isPatientSettingsVisible, name, patientConcernHotLine,
          supportEmail)
    } else {
      // The Kotlin defaults constructor takes the six values, the mask and a marker, and applies
      // the default for each set bit. Example: with only id and name present the mask is -10, so
      // isDependentLinkingEnabled stays null and supportEmail becomes "".
      val localConstructor = constructorRef ?:
      Customer::class.java.getDeclaredConstructor(
          String::class.java,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }

      // A key that is present with a JSON null passes null here and does not get the empty-string
      // default.
      localConstructor.newInstance(id, isDependentLinkingEnabled, isPatientSettingsVisible, name, patientConcernHotLine, supportEmail,
          mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Customer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)

    writer.name("is_dependent_linking_enabled")
    nullableBooleanAdapter.toJson(writer, value_.isDependentLinkingEnabled)

    writer.name("is_patient_settings_visible")
    nullableBooleanAdapter.toJson(writer, value_.isPatientSettingsVisible)

    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)

    writer.name("patient_concern_hotline")
    nullableStringAdapter.toJson(writer, value_.patientConcernHotLine)

    writer.name("support_email")
    nullableStringAdapter.toJson(writer, value_.supportEmail)

    writer.endObject()
  }
}
