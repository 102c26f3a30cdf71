/*
 * Converts between JSON objects and Invitation values for Moshi. fromJson reads each known key
 * with the adapter for its type and builds an Invitation from patient and meta through a
 * constructor. It then assigns the other nine properties on the result, keeping the constructor's
 * values for keys that were absent. toJson writes all eleven keys in one fixed order, handing
 * nested values to adapters taken from the Moshi instance given to the constructor.
 */
package com.welnevan.android.registration.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

/**
 * Moshi adapter for [Invitation].
 */
class InvitationJsonAdapter(moshi: Moshi) : JsonAdapter<Invitation>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this order; for example "dob" is 2 and "zipcode" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("patient", "meta", "dob",
            "firstName",
            "gender", "lastName", "ownerAttributes", "passwordPolicy", "termsAndAgreements",
            "tos", "zipcode")
    private val nullableInvitationPatientAdapter: JsonAdapter<InvitationPatient?> =
            moshi.adapter<InvitationPatient?>(InvitationPatient::class.java, emptySet(), "patient")
    private val metaAdapter: JsonAdapter<Invitation.Meta> = moshi.adapter<Invitation.Meta>(
            Invitation.Meta::class.java, emptySet(), "meta")
    private val nullableDateTimeAdapter: JsonAdapter<DateTime?> =
            moshi.adapter<DateTime?>(DateTime::class.java, emptySet(), "dob")
    /**
     * Shared by firstName, gender, lastName and zipcode, just as nullableStringAdapter is shared
     * by passwordPolicy and tos.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "firstName")
    private val nullableOwnerAttributesAdapter: JsonAdapter<OwnerAttributes?> =
            moshi.adapter<OwnerAttributes?>(OwnerAttributes::class.java, emptySet(),
                    "ownerAttributes")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "passwordPolicy")
    private val nullableTermsAndAgreementsAdapter: JsonAdapter<TermsAndAgreements?> =
            moshi.adapter<TermsAndAgreements?>(TermsAndAgreements::class.java, emptySet(),
                    "termsAndAgreements")

    @Volatile
    private var constructorRef: Constructor<Invitation>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Invitation").append(')')
    }

    override fun fromJson(reader: JsonReader): Invitation {
        var patient: InvitationPatient? = null
        var meta: Invitation.Meta? = null
        var dob: DateTime? = null
        var firstName: String? = null
        var gender: String? = null
        var lastName: String? = null
        var ownerAttributes: OwnerAttributes? = null
        var passwordPolicy: String? = null
        var termsAndAgreements: TermsAndAgreements? = null
        var tos: String? = null
        var zipcode: String? = null
        // Starts with every bit set; bit 0 is cleared once "patient" is read and bit 1 once "meta"
        // is read, so a bit still set marks a constructor parameter that must take its default
        // value.
        var mask0 = -1
        // These flags record that a nullable key appeared at all, so an explicit JSON null can be
        // told apart from an absent key when properties are assigned after construction.
        var dobSet: Boolean = false
        var ownerAttributesSet: Boolean = false
        var passwordPolicySet: Boolean = false
        var termsAndAgreementsSet: Boolean = false
        var tosSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    patient = nullableInvitationPatientAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A JSON null for meta is rejected here, so meta is still null afterwards only
                    // when the key never appeared.
                    meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
                            "meta", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    dob = nullableDateTimeAdapter.fromJson(reader)
                    dobSet = true
                }
                // These four strings reject JSON null; an absent key leaves the local null, which
                // later keeps the constructor's value.
                3 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "firstName", "firstName", reader)
                4 -> gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender",
                        "gender", reader)
                5 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastName", "lastName", reader)
                6 -> {
                    ownerAttributes = nullableOwnerAttributesAdapter.fromJson(reader)
                    ownerAttributesSet = true
                }
                7 -> {
                    passwordPolicy = nullableStringAdapter.fromJson(reader)
                    passwordPolicySet = true
                }
                8 -> {
                    termsAndAgreements = nullableTermsAndAgreementsAdapter.fromJson(reader)
                    termsAndAgreementsSet = true
                }
                9 -> {
                    tos = nullableStringAdapter.fromJson(reader)
                    tosSet = true
                }
                10 -> zipcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "zipcode", "zipcode", reader)
                -1 -> {
                    // Names outside options give -1; the name and its whole value are skipped so
                    // unknown keys do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared means patient and meta were both present, so the plain constructor is
        // used and meta is non-null. If only meta was present, mask0 is 0xfffffffd, which differs
        // from 0xfffffffc and takes the reflective path.
        val result = if (mask0 == 0xfffffffc.toInt()) {
            Invitation(patient, meta!!)
        } else {
            // Kotlin's synthetic constructor taking both parameters, the bitmask and a marker;
            // bits still set in mask0 select the declared defaults for patient or meta.
            val localConstructor: Constructor<Invitation> = constructorRef
                    ?: Invitation::class.java.getDeclaredConstructor(InvitationPatient::class.java,
                            Invitation.Meta::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(patient, meta, mask0, null)
        }
        // Each property keeps the constructor's value unless its key was read: nullable ones test
        // their Set flag so an explicit null is applied, and non-null strings test the local for
        // null.
        result.apply {
            this.dob = if (dobSet) dob else this.dob
            this.firstName = if (firstName != null) firstName else this.firstName
            this.gender = if (gender != null) gender else this.gender
            this.lastName = if (lastName != null) lastName else this.lastName
            this.ownerAttributes =
                    if (ownerAttributesSet) ownerAttributes else this.ownerAttributes
            this.passwordPolicy = if (passwordPolicySet) passwordPolicy else this.passwordPolicy
            this.termsAndAgreements = if (termsAndAgreementsSet) termsAndAgreements else
                this.termsAndAgreements
            this.tos = if (tosSet) tos else this.tos
            this.zipcode = if (zipcode != null) zipcode else this.zipcode
        }
        return result
    }

    /**
     * Writes every key even when its value is null, in the same order as options; a null
     * Invitation is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Invitation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("patient")
        nullableInvitationPatientAdapter.toJson(writer, value_.patient)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.name("dob")
        nullableDateTimeAdapter.toJson(writer, value_.dob)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("ownerAttributes")
        nullableOwnerAttributesAdapter.toJson(writer, value_.ownerAttributes)
        writer.name("passwordPolicy")
        nullableStringAdapter.toJson(writer, value_.passwordPolicy)
        writer.name("termsAndAgreements")
        nullableTermsAndAgreementsAdapter.toJson(writer, value_.termsAndAgreements)
        writer.name("tos")
        nullableStringAdapter.toJson(writer, value_.tos)
        writer.name("zipcode")
        stringAdapter.toJson(writer, value_.zipcode)
        writer.endObject()
    }
}
