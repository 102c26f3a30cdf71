/*
 * Converts Encounter objects to and from JSON for Moshi. fromJson reads known keys in any order,
 * skips unknown ones and records in a bit mask which keys appeared. It then calls the Encounter
 * constructor directly when all six were present, or the reflective defaults constructor
 * otherwise. Nested doctor and patient objects and both timestamps are delegated to adapters
 * obtained from the Moshi instance when this adapter is created.
 */
package com.welnevan.androidsdk.data

import com.welnevan.androidsdk.shared.data.UserProfile
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

class EncounterJsonAdapter(moshi: Moshi) : JsonAdapter<Encounter>() {
    /**
     * The index in this list is what selectName returns below, from 0 for id to 5 for
     * patient_waiting_since.
     */
    private val options = JsonReader.Options.of("id", "stream_id", "doctor", "patient", "last_updated_at", "patient_waiting_since")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")
    private val nullableDoctorAdapter = moshi.adapter<Doctor?>(Doctor::class.java, emptySet(), "doctor")
    private val nullableUserProfileAdapter = moshi.adapter<UserProfile?>(UserProfile::class.java, emptySet(), "patient")
    /**
     * One DateTime adapter serves both last_updated_at and patient_waiting_since.
     */
    private val nullableDateTimeAdapter = moshi.adapter<DateTime?>(DateTime::class.java, emptySet(), "lastUpdated")
    @Volatile
    private var constructorRef: Constructor<Encounter>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Encounter)"

    override fun fromJson(reader: JsonReader): Encounter {
        var id: String? = null
        var streamId: String? = null
        var doctor: Doctor? = null
        var patient: UserProfile? = null
        var lastUpdated: DateTime? = null
        var waitingSince: DateTime? = null
        // Every parameter has a default, so bits 0 through 5 map to the six properties in order; a
        // set bit asks the synthetic constructor for that property's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    streamId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null here yields null and still clears the bit, which gives the same
                    // result as the null default.
                    doctor = this.nullableDoctorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    patient = this.nullableUserProfileAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    lastUpdated = this.nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    waitingSince = this.nullableDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // -64 is 0xffffffc0, which is -1 with the low six bits cleared, meaning every key was
        // read.
        if (mask0 == -64) {
            return Encounter(
                id,
                streamId,
                doctor,
                patient,
                lastUpdated,
                waitingSince
            )
        } else {
            // Example: input holding only id clears bit 0, leaving mask0 at -2, so this path runs
            // and the other five properties take their null defaults; the constructor lookup
            // happens once and is then reused.
            val constructor = this.constructorRef
                ?: Encounter::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Doctor::class.java,
                    UserProfile::class.java,
                    DateTime::class.java,
                    DateTime::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return constructor.newInstance(
                id,
                streamId,
                doctor,
                patient,
                lastUpdated,
                waitingSince,
                mask0,
                null
            )
        }
    }

    /**
     * All six keys are written in a fixed order even when their values are null; how those nulls
     * are emitted is up to the writer.
     */
    override fun toJson(writer: JsonWriter, value_: Encounter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.nullableStringAdapter.toJson(writer, value_.id)
            writer.name("stream_id")
            this.nullableStringAdapter.toJson(writer, value_.streamId)
            writer.name("doctor")
            this.nullableDoctorAdapter.toJson(writer, value_.doctor)
            writer.name("patient")
            this.nullableUserProfileAdapter.toJson(writer, value_.patient)
            writer.name("last_updated_at")
            this.nullableDateTimeAdapter.toJson(writer, value_.lastUpdated)
            writer.name("patient_waiting_since")
            this.nullableDateTimeAdapter.toJson(writer, value_.waitingSince)
            writer.endObject()
        }
    }
}
