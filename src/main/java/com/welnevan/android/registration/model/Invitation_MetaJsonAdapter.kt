/*
 * Converts an Invitation.Meta to and from a JSON object of eleven snake_case keys, each holding a
 * nullable string or a nullable boolean. fromJson reads the keys in any order, storing each value
 * in a local and clearing that key's bit in mask0; unrecognised keys are skipped. Once the object
 * ends, a fully cleared mask leads to a direct constructor call. If any key is absent, the values
 * and the mask go through a reflective constructor that is looked up once and cached. toJson
 * passes all eleven fields to the writer in the fixed order of options.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Invitation_MetaJsonAdapter(moshi: Moshi) : JsonAdapter<Invitation.Meta>() {
  /**
   * The index selectName returns is the position in this list, so the when branches and their mask
   * bits must keep this order; adding a key means a new branch, a new bit and a new constructor
   * argument.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("password_policy",
      "tos_url",
      "program_name",
      "customer_name",
      "terms_and_agreements_enabled",
      "enable_text_message_marketing_agreement",
      "informed_consent",
      "notice_of_privacy_practices",
      "patient_financial_responsibility",
      "privacy_policy",
      "terms_of_service")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "passwordPolicy")

  /**
   * Asking for the boxed type lets a JSON null come back as null for the two flag fields.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "termsAndAgreementsEnabled")

  @Volatile
  private var constructorRef: Constructor<Invitation.Meta>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Invitation.Meta").append(')') }

  override fun fromJson(reader: JsonReader): Invitation.Meta {
    var passwordPolicy: String? = null
    var tosUrl: String? = null
    var programName: String? = null
    var customerName: String? = null
    var termsAndAgreementsEnabled: Boolean? = null
    var enableTextMessageMarketingAgreement: Boolean? = null
    var informedConsent: String? = null
    var noticeOfPrivacyPractices: String? = null
    var patientFinancialResponsibility: String? = null
    var privacyPolicy: String? = null
    var termsOfService: String? = null
    // Bit n stands for key n of options: -1 has all bits set and each read clears one, so after
    // all eleven keys only the top 21 bits remain, giving 0xfffff800. With only tos_url and
    // privacy_policy present, bits 1 and 9 are cleared and the mask is 0xfffffdfd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so it is passed on as null, which differs
          // from the key being absent; a repeated key overwrites the earlier value.
          passwordPolicy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          tosUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          programName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          customerName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          termsAndAgreementsEnabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          enableTextMessageMarketingAgreement = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          informedConsent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          noticeOfPrivacyPractices = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          patientFinancialResponsibility = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          privacyPolicy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          termsOfService = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffff800.toInt()) {
      // All parameters present, we can just return the result
      return Invitation.Meta(
        passwordPolicy,
        tosUrl,
        programName,
        customerName,
        termsAndAgreementsEnabled,
        enableTextMessageMarketingAgreement,
        informedConsent,
        noticeOfPrivacyPractices,
        patientFinancialResponsibility,
        privacyPolicy,
        termsOfService
      )
    } else {
      // If parameters with default values are missing, we need to create the result via reflection
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          Invitation.Meta::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it }
      // The bits still set in mask0 tell the constructor which arguments the JSON lacked; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
        passwordPolicy,
        tosUrl,
        programName,
        customerName,
        termsAndAgreementsEnabled,
        enableTextMessageMarketingAgreement,
        informedConsent,
        noticeOfPrivacyPractices,
        patientFinancialResponsibility,
        privacyPolicy,
        termsOfService,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Invitation.Meta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order; whether null fields appear in the output is left to the
    // writer's own null handling.
    writer.beginObject()
    writer.name("password_policy")
    nullableStringAdapter.toJson(writer, value_.passwordPolicy)
    writer.name("tos_url")
    nullableStringAdapter.toJson(writer, value_.tosUrl)
    writer.name("program_name")
    nullableStringAdapter.toJson(writer, value_.programName)
    writer.name("customer_name")
    nullableStringAdapter.toJson(writer, value_.customerName)
    writer.name("terms_and_agreements_enabled")
    nullableBooleanAdapter.toJson(writer, value_.termsAndAgreementsEnabled)
    writer.name("enable_text_message_marketing_agreement")
    nullableBooleanAdapter.toJson(writer, value_.enableTextMessageMarketingAgreement)
    writer.name("informed_consent")
    nullableStringAdapter.toJson(writer, value_.informedConsent)
    writer.name("notice_of_privacy_practices")
    nullableStringAdapter.toJson(writer, value_.noticeOfPrivacyPractices)
    writer.name("patient_financial_responsibility")
    nullableStringAdapter.toJson(writer, value_.patientFinancialResponsibility)
    writer.name("privacy_policy")
    nullableStringAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("terms_of_service")
    nullableStringAdapter.toJson(writer, value_.termsOfService)
    writer.endObject()
  }
}
