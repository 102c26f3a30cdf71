/*
 * Converts between a JSON object and a SurveyQuestion with Moshi, using adapters built once for
 * strings, the Type enum, booleans, arbitrary values and string lists. fromJson collects each key
 * into a local and throws if label, name or required is null or absent. It tracks in mask1 which
 * of the defaulted properties (type, value, options) appeared. When all three appeared it calls
 * the constructor directly; otherwise it calls the defaults constructor by reflection and caches
 * it in constructorRef.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class SurveyQuestionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<SurveyQuestion>() {
  /**
   * This order must match the when indexes in fromJson, because selectName returns the position of
   * the matched name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("label", "name", "type",
      "required", "value", "options")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet<Annotation>(), "label")
  private val nullableTypeAdapter: JsonAdapter<SurveyQuestion.Type?> =
      moshi.adapter<SurveyQuestion.Type?>(SurveyQuestion.Type::class.java, emptySet<Annotation>(),
      "type")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet<Annotation>(), "required")
  /**
   * An adapter for Any turns any JSON value into a map, list, string, double, boolean or null, so
   * numbers arrive as Double.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java,
      emptySet<Annotation>(), "value")
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet<Annotation>(), "options")

  @Volatile
  private var constructorRef: Constructor<SurveyQuestion>? = null

  override fun toString(): String {
    // The capacity 36 is the length of GeneratedJsonAdapter(SurveyQuestion): 21 + 14 + 1.
    val result = StringBuilder(36)
    result.append("GeneratedJsonAdapter(").append("SurveyQuestion").append(')')
    return result.toString()
  }

  /**
   * All six keys are written in options order; a null question throws NullPointerException rather
   * than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: SurveyQuestion?) {
    @Suppress("NAME_SHADOWING")
    val value = Objects.requireNonNull<SurveyQuestion>(
            value,
            "value_ was null! Wrap in .nullSafe() to write nullable values."
    )

    writer.beginObject()
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("type")
    nullableTypeAdapter.toJson(writer, value.type)
    writer.name("required")
    booleanAdapter.toJson(writer, value.required)
    writer.name("value")
    nullableAnyAdapter.toJson(writer, value.value)
    writer.name("options")
    nullableListOfStringAdapter.toJson(writer, value.options)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): SurveyQuestion {
    var label: String? = null
    var name: String? = null
    var `type`: SurveyQuestion.Type? = null
    var required: Boolean? = null
    var value: Any? = null
    var options: List<String>? = null

    // Only parameters with defaults get bits: type is bit 2, value is bit 4 and options is bit 5,
    // each cleared when its key is read. label, name and required are checked for null instead.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
      // Unknown name, skip it.
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // A JSON null throws at once here, while an absent key is caught later by
          // missingProperty.
          label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "label", "label", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          `type` = nullableTypeAdapter.fromJson(reader)
          mask1 = mask1 and 4.inv()
        }
        3 -> {
          required = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("required",
              "required", reader)
        }
        4 -> {
          value = nullableAnyAdapter.fromJson(reader)
          mask1 = mask1 and 16.inv()
        }
        5 -> {
          options = nullableListOfStringAdapter.fromJson(reader)
          mask1 = mask1 and 32.inv()
        }
      }
    }
    reader.endObject()
    // -53 is -1 with 4 + 16 + 32 = 52 cleared, meaning type, value and options all appeared. If
    // options were missing, mask1 would be -21 with bit 5 still set, and the reflective branch
    // would let options take its default.
    if (mask1 == -53) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return SurveyQuestion(
        label = label ?: throw Util.missingProperty("label", "label", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        type = `type`,
        required = required ?: throw Util.missingProperty("required", "required", reader),
        value = value,
        options = options
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SurveyQuestion> = this.constructorRef
          ?: SurveyQuestion::class.java.getDeclaredConstructor(String::class.java,
             String::class.java, SurveyQuestion.Type::class.java, Boolean::class.javaPrimitiveType,
             Any::class.java, List::class.java, Int::class.javaPrimitiveType,
             Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments are evaluated in order, so a missing label, name or required throws
      // JsonDataException before newInstance runs. required is unboxed for the primitive boolean
      // slot, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          label ?: throw Util.missingProperty("label", "label", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          `type`,
          required ?: throw Util.missingProperty("required", "required", reader),
          value,
          options,
          mask1,
          null
      )
    }
  }
}
