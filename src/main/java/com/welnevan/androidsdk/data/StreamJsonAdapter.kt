/*
 * Converts between a JSON object and a Stream with Moshi, using per-type adapters fetched once
 * from the Moshi instance when the adapter is built. fromJson reads up to eleven keys and records
 * in a bit mask which of the first ten it saw. If it saw all ten, it calls the Stream constructor
 * directly. Otherwise it calls the defaults constructor by reflection, so absent properties take
 * their declared defaults. The typing key is not a constructor argument: it is assigned afterwards
 * and only when present, and toJson writes every key in one fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class StreamJsonAdapter(moshi: Moshi) : JsonAdapter<com.welnevan.androidsdk.data.Stream>() {

    /**
     * The index of each name here is what selectName returns, so this order must match the when
     * branches in fromJson; a key not in this list makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "state", "plan", "patient", "active_encounter", "is_message_images_enabled", "pre_encounter_alert", "queue_length", "patient_queue_status", "patient_sat_survey", "typing")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "state")
    private val nullablePlanAdapter: JsonAdapter<Plan> = moshi.adapter<Plan>(Plan::class.java, emptySet<Annotation>(), "plan")
    private val nullableUserAdapter: JsonAdapter<User> = moshi.adapter<User>(User::class.java, emptySet<Annotation>(), "patient")
    private val nullableEncounterAdapter: JsonAdapter<Encounter> = moshi.adapter<Encounter>(Encounter::class.java, emptySet<Annotation>(), "activeEncounter")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet<Annotation>(), "imageUploadsEnabled")
    private val nullablePreEncounterAlertAdapter: JsonAdapter<PreEncounterAlert> = moshi.adapter<PreEncounterAlert>(PreEncounterAlert::class.java, emptySet<Annotation>(), "preEncounterAlert")
    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts JSON null; the primitive
     * int adapter would reject it.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType, emptySet<Annotation>(), "queueLength")
    private val nullablePatientQueueStatusAdapter: JsonAdapter<PatientQueueStatus>  = moshi.adapter<PatientQueueStatus>(PatientQueueStatus::class.java, emptySet<Annotation>(), "patientQueueStatus")
    private val nullablePatientSurveyAdapter: JsonAdapter<PatientSurvey> = moshi.adapter<PatientSurvey>(PatientSurvey::class.java, emptySet<Annotation>(), "patientSurvey")

    /**
     * The defaults constructor is looked up on first need and then cached. Volatile makes a cached
     * value visible to other threads, and concurrent first calls can at most repeat the same
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Stream>? = null

    override fun toString(): String {
        // The capacity 28 is exactly the length of GeneratedJsonAdapter(Stream): 21 + 6 + 1.
        val result = StringBuilder(28)
        result.append("GeneratedJsonAdapter(").append("Stream").append(')')
        return result.toString()
    }

    override fun fromJson(reader: JsonReader): Stream {
        reader.beginObject()
        // The mask starts with every bit set. Each key with index 0 to 9 clears bit (1 shl index)
        // when read, whether its value is null or not, so a bit still set afterwards means that
        // key was absent.
        var mask = -1
        var id: String? = null
        var state: String? = null
        var plan: Plan? = null
        var patient: User? = null
        var activeEncounter: Encounter? = null
        var imageUploadsEnabled: Boolean? = false
        var preEncounterAlert: PreEncounterAlert? = null
        var queueLength: Int? = null
        var patientQueueStatus: PatientQueueStatus? = null
        var patientSurvey: PatientSurvey? = null
        // typing has no mask bit, so null here means the key was absent and the value Stream
        // constructs is kept.
        var typing: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown name is consumed along with its whole value, including nested
                    // objects or arrays, so the reader stays aligned for the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws a JsonDataException naming both the property and
                    // the JSON key.
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    state = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    plan = this.nullablePlanAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    patient = this.nullableUserAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    activeEncounter = this.nullableEncounterAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // This field shares booleanAdapter with typing, and both reject JSON null.
                    imageUploadsEnabled = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imageUploadsEnabled",
                                "is_message_images_enabled", reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    preEncounterAlert = this.nullablePreEncounterAlertAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    queueLength = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    patientQueueStatus = this.nullablePatientQueueStatusAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    patientSurvey = this.nullablePatientSurveyAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    typing = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("typing", "typing", reader)
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with bits 0 to 9 cleared, so all ten constructor keys were present and no
        // default is needed.
        if (mask == -1024) {
            val result = Stream(id!!, state, plan, patient, activeEncounter, imageUploadsEnabled!!,
                    preEncounterAlert, queueLength, patientQueueStatus, patientSurvey)
            // The elvis operator keeps the value Stream set itself unless the JSON supplied
            // typing.
            result.typing = typing ?: result.typing
            return result
        }

        // Copying the field to a local means the volatile field is read only once on this path.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The signature lists the ten constructor parameter types, then an int mask and the
            // marker type, matching the arguments passed to newInstance below.
            constructorRef = Stream::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Plan::class.java, User::class.java, Encounter::class.java,
                    Boolean::class.java, PreEncounterAlert::class.java, Int::class.javaObjectType,
                    PatientQueueStatus::class.java, PatientSurvey::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // Each set bit in mask tells the constructor to use that parameter's default instead of
        // the value passed. For example, if only plan is missing, mask is -1024 or 4 = -1020, bit
        // 2 stays set, and plan is defaulted. The trailing null fills the marker slot.
        val result = constructorRef.newInstance(id, state, plan, patient, activeEncounter, imageUploadsEnabled,
                preEncounterAlert, queueLength, patientQueueStatus, patientSurvey, mask, null)
        result.typing = typing ?: result.typing
        return result
    }

    override fun toJson(writer: JsonWriter, value: Stream?) {
        @Suppress("NAME_SHADOWING")
        val value = Objects.requireNonNull<Stream>(value,
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in options order. With Moshi's default writer, a name whose value is
        // null is dropped unless serializeNulls is on.
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("state")
        this.nullableStringAdapter.toJson(writer, value.state)
        writer.name("plan")
        this.nullablePlanAdapter.toJson(writer, value.plan)
        writer.name("patient")
        this.nullableUserAdapter.toJson(writer, value.patient)
        writer.name("active_encounter")
        this.nullableEncounterAdapter.toJson(writer, value.activeEncounter)
        writer.name("is_message_images_enabled")
        this.booleanAdapter.toJson(writer, value.imageUploadsEnabled)
        writer.name("pre_encounter_alert")
        this.nullablePreEncounterAlertAdapter.toJson(writer, value.preEncounterAlert)
        writer.name("queue_length")
        this.nullableIntAdapter.toJson(writer, value.queueLength)
        writer.name("patient_queue_status")
        this.nullablePatientQueueStatusAdapter.toJson(writer, value.patientQueueStatus)
        writer.name("patient_sat_survey")
        this.nullablePatientSurveyAdapter.toJson(writer, value.patientSurvey)
        writer.name("typing")
        this.booleanAdapter.toJson(writer, value.typing)
        writer.endObject()
    }
}
