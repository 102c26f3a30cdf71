/*
 * Converts PatientSurvey objects to and from JSON objects with Moshi, mapping snake_case keys such
 * as post_survey_url onto the class properties. The field adapters are fetched from Moshi once, at
 * construction, and are reused by both directions. fromJson reads keys in any order into local
 * variables and records in a bit mask which defaulted parameters appeared. It then builds the
 * object either through the normal constructor or through a reflected synthetic constructor that
 * fills in defaults. toJson writes all eight keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PatientSurveyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PatientSurvey>() {
  /**
   * selectName returns a position in this list, and the when branches in fromJson match on those
   * positions, so any reordering here must be mirrored there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "header", "fields",
      "footer", "post_survey_text", "post_survey_thank_you", "post_survey_url",
      "post_survey_url_text")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "header")

  private val listOfSurveyQuestionAdapter: JsonAdapter<List<SurveyQuestion>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SurveyQuestion::class.java),
      emptySet(), "fields")

  /**
   * This adapter is shared by footer and the four post_survey properties. fromJson treats a null
   * result from it as an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "footer")

  @Volatile
  private var constructorRef: Constructor<PatientSurvey>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PatientSurvey").append(')') }

  override fun fromJson(reader: JsonReader): PatientSurvey {
    var id: Int? = null
    var header: String? = null
    var fields: List<SurveyQuestion>? = null
    var footer: String? = null
    var postSurveyText: String? = null
    var postSurveyThankYou: String? = null
    var postSurveyUrl: String? = null
    var postSurveyUrlText: String? = null
    // The mask starts with all bits set. Each defaulted field that is present clears its own bit:
    // id is bit 0, header bit 1 and footer bit 3. A bit that stays set tells the synthetic
    // constructor to use that parameter's default.
    var `mask0`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means an unrecognized key. A duplicate key is read again, and the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // This is the inverted mask bit for this field allowing to track the absence of
          // primitive kotlin types and to fail for all non-nullable properties in case of
          // absence
          `mask0` = `mask0` and 0x00000001.inv()
        }
        1 -> {
          header = nullableStringAdapter.fromJson(reader)
          // This is the inverted mask bit for this field allowing to track the absence of
          // primitive kotlin types and to fail for all non-nullable properties in case of
          // absence
          `mask0` = `mask0` and 0x00000002.inv()
        }
        // fields has no default, so it gets no mask bit. If it is absent, the missingProperty
        // check during construction reports it.
        2 -> fields = listOfSurveyQuestionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fields", "fields", reader)
        3 -> {
          footer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("footer", "footer",
              reader)
          // This is the inverted mask bit for this field allowing to track the absence of
          // primitive kotlin types and to fail for all non-nullable properties in case of
          // absence
          `mask0` = `mask0` and 0x00000008.inv()
        }
        4 -> postSurveyText = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("postSurveyText", "post_survey_text", reader)
        5 -> postSurveyThankYou = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("postSurveyThankYou", "post_survey_thank_you", reader)
        6 -> postSurveyUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("postSurveyUrl", "post_survey_url", reader)
        7 -> postSurveyUrlText = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("postSurveyUrlText", "post_survey_url_text", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff4 is all bits set except bits 0, 1 and 3, meaning id, header and footer were all
    // present. In that case the cast of footer holds, since its bit is cleared only after a
    // non-null read. Example: a payload missing only header leaves 0xfffffff6, which fails this
    // test and takes the synthetic path.
    if (`mask0` == 0xfffffff4.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PatientSurvey(
          id = id,
          header = header,
          fields = fields ?: throw Util.missingProperty("fields", "fields", reader),
          footer = footer as String,
          postSurveyText = postSurveyText ?:
              throw Util.missingProperty("postSurveyText", "post_survey_text", reader),
          postSurveyThankYou = postSurveyThankYou ?:
              throw Util.missingProperty("postSurveyThankYou", "post_survey_thank_you", reader),
          postSurveyUrl = postSurveyUrl ?:
              throw Util.missingProperty("postSurveyUrl", "post_survey_url", reader),
          postSurveyUrlText = postSurveyUrlText ?:
              throw Util.missingProperty("postSurveyUrlText", "post_survey_url_text", reader)
      )
    }
    // Some defaults are missing; use the synthetic constructor that applies them from the mask
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<PatientSurvey>? = this.constructorRef
    if (localConstructor == null) {
      // The parameter types follow the synthetic default constructor: the eight properties, then
      // the Int mask, then the marker, which is passed as null.
      localConstructor = PatientSurvey::class.java.getDeclaredConstructor(
          Int::class.javaObjectType,
          String::class.java,
          List::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    }
    // footer may be null here. In that case its mask bit is still set, so the constructor
    // substitutes its default instead.
    return localConstructor.newInstance(
        id,
        header,
        fields ?: throw Util.missingProperty("fields", "fields", reader),
        footer,
        postSurveyText ?:
            throw Util.missingProperty("postSurveyText", "post_survey_text", reader),
        postSurveyThankYou ?:
            throw Util.missingProperty("postSurveyThankYou", "post_survey_thank_you", reader),
        postSurveyUrl ?: throw Util.missingProperty("postSurveyUrl", "post_survey_url", reader),
        postSurveyUrlText ?:
            throw Util.missingProperty("postSurveyUrlText", "post_survey_url_text", reader),
        `mask0`,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PatientSurvey?) {
    // A null value is rejected, so callers that need null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("header")
    nullableStringAdapter.toJson(writer, value_.header)
    writer.name("fields")
    listOfSurveyQuestionAdapter.toJson(writer, value_.fields)
    writer.name("footer")
    stringAdapter.toJson(writer, value_.footer)
    writer.name("post_survey_text")
    stringAdapter.toJson(writer, value_.postSurveyText)
    writer.name("post_survey_thank_you")
    stringAdapter.toJson(writer, value_.postSurveyThankYou)
    writer.name("post_survey_url")
    stringAdapter.toJson(writer, value_.postSurveyUrl)
    writer.name("post_survey_url_text")
    stringAdapter.toJson(writer, value_.postSurveyUrlText)
    writer.endObject()
  }
}
