/*
 * Converts TermsAndAgreements to and from JSON while keeping the data class defaults for members
 * missing from the input. fromJson reads members in any order into nullable locals and clears one
 * bit of a mask for each member it sees. The mask then chooses the constructor. The plain
 * constructor runs when all nine members appeared. Otherwise the Kotlin synthetic defaults
 * constructor runs; it is looked up by reflection once and then cached. toJson writes the nine
 * members in a fixed order.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TermsAndAgreementsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TermsAndAgreements>() {
  @Volatile
  private var constructorRef: Constructor<TermsAndAgreements>? = null

  /**
   * The index in this list is both the selectName result matched below and the bit in mask0 that
   * the member clears: index i clears bit 1 shl i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("termsAndAgreementsEnabled", 
      "enableTextMessageMarketingAgreement", "informedConsent", "noticeOfPrivacyPractices",
      "patientFinancialResponsibility", "privacyPolicy", "termsOfService", "programName",
      "customerName")

  /**
   * One boxed Boolean adapter serves both flags, and its result is stored without a null check.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "termsAndAgreementsEnabled")

  /**
   * One String adapter is shared by all seven optional string members.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "informedConsent")

  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("TermsAndAgreements").append(')')
  }

  override fun fromJson(reader: JsonReader): TermsAndAgreements {
    reader.beginObject()
    var termsAndAgreementsEnabled: Boolean? = null
    var enableTextMessageMarketingAgreement: Boolean? = null
    var informedConsent: String? = null
    var noticeOfPrivacyPractices: String? = null
    var patientFinancialResponsibility: String? = null
    var privacyPolicy: String? = null
    var termsOfService: String? = null
    var programName: String? = null
    var customerName: String? = null
    // All bits start set (-1). Bits 0 to 8 are cleared as their members are read. Any bit still
    // set tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) { 
      when (reader.selectName(options)) {
        0 -> {
          termsAndAgreementsEnabled = nullableBooleanAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null. For example,
          // {"termsAndAgreementsEnabled":null} yields null rather than the default false.
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          enableTextMessageMarketingAgreement = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> { 
          informedConsent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          noticeOfPrivacyPractices = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          patientFinancialResponsibility = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          privacyPolicy = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          termsOfService = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          programName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          customerName = nullableStringAdapter.fromJson(reader)
          // Bit 8 (256) is the highest bit used, so bits 9 and up stay set in every case.
          mask0 = mask0 and (256.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has only bits 0 to 8 clear, so it matches only when all nine members were read.
    // If only privacyPolicy is absent, bit 5 stays set, mask0 is 0xfffffe20 and the reflective
    // path runs.
    return if (mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TermsAndAgreements(
          termsAndAgreementsEnabled = termsAndAgreementsEnabled,
          enableTextMessageMarketingAgreement = enableTextMessageMarketingAgreement,
          informedConsent = informedConsent,
          noticeOfPrivacyPractices = noticeOfPrivacyPractices,
          patientFinancialResponsibility = patientFinancialResponsibility,
          privacyPolicy = privacyPolicy,
          termsOfService = termsOfService,
          programName = programName,
          customerName = customerName
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor, then run the canonical constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TermsAndAgreements::class.java.getDeclaredConstructor(java.lang.Boolean::class.java,
          java.lang.Boolean::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Storing the constructor lets later decodes skip the reflective search. Its signature
            // is the nine fields, then the int mask, then the marker type.
            this.constructorRef = it
          }
      // The synthetic constructor substitutes the default for each parameter whose mask bit is
      // set, so absent flags become false and absent strings null. The trailing null fills the
      // marker slot.
      localConstructor.newInstance(
          termsAndAgreementsEnabled,
          enableTextMessageMarketingAgreement,
          informedConsent,
          noticeOfPrivacyPractices,
          patientFinancialResponsibility,
          privacyPolicy,
          termsOfService,
          programName,
          customerName,
          mask0,
          null
      )
    }
  }
  override fun toJson(writer: JsonWriter, value_: TermsAndAgreements?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written in declaration order for every value. No mask or default check
    // applies when writing.
    writer.beginObject()
    writer.name("termsAndAgreementsEnabled")
    nullableBooleanAdapter.toJson(writer, value_.termsAndAgreementsEnabled)
    writer.name("enableTextMessageMarketingAgreement")
    nullableBooleanAdapter.toJson(writer, value_.enableTextMessageMarketingAgreement)
    writer.name("informedConsent")
    nullableStringAdapter.toJson(writer, value_.informedConsent)
    writer.name("noticeOfPrivacyPractices")
    nullableStringAdapter.toJson(writer, value_.noticeOfPrivacyPractices)
    writer.name("patientFinancialResponsibility")
    nullableStringAdapter.toJson(writer, value_.patientFinancialResponsibility)
    writer.name("privacyPolicy")
    nullableStringAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("termsOfService")
    nullableStringAdapter.toJson(writer, value_.termsOfService)
    writer.name("programName")
    nullableStringAdapter.toJson(writer, value_.programName)
    writer.name("customerName")
    nullableStringAdapter.toJson(writer, value_.customerName)
    writer.endObject()
  }
}
