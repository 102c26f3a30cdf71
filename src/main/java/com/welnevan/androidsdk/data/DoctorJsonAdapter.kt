/*
 * Converts Doctor objects to and from JSON for Moshi. fromJson reads keys in any order into locals
 * and marks in a bit mask which defaulted parameters arrived. It then builds the Doctor directly
 * when all did, or otherwise through Kotlin's synthetic defaults constructor, which is found by
 * reflection and cached. toJson writes all six keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DoctorJsonAdapter(moshi: Moshi) : JsonAdapter<Doctor>() {

    /**
     * Key order here fixes the indexes selectName returns: 0 is id through 5 is bio.
     */
    private val options = JsonReader.Options.of("id", "name", "profile_image_url", "initials", "title", "bio")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "initials")
    @Volatile private var constructorRef: Constructor<Doctor>? = null
    override fun toString(): String = "GeneratedJsonAdapter(Doctor)"
    override fun fromJson(reader: JsonReader): Doctor {
        var id: String? = null
        var name: String? = null
        var profileImageUrl: String? = null
        var initials: String? = null
        var title: String? = null
        var bio: String? = null
        // Bits 1, 3, 4 and 5 stand for name, initials, title and bio, the parameters with
        // defaults; a set bit means the constructor should use the default, and starting at -1
        // marks them all as absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a non-null property fails at once instead of
                        // falling back to a default.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    profileImageUrl = stringAdapter.fromJson(reader)
                    if (profileImageUrl == null) {
                        throw Util.unexpectedNull("profileImageUrl", "profile_image_url", reader)
                    }
                }
                3 -> {
                    // A JSON null here is kept as null and still clears the bit, so it does not
                    // become the default empty string.
                    initials = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    bio = stringAdapter.fromJson(reader)
                    if (bio == null) {
                        throw Util.unexpectedNull("bio", "bio", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc5 is -1 with bits 1, 3, 4 and 5 cleared (0x2 + 0x8 + 0x10 + 0x20 = 0x3A),
        // meaning every defaulted key was read; the !! cannot fail because each bit is cleared
        // only after a non-null read.
        if (mask0 == 0xffffffc5.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Doctor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name!!,
                profileImageUrl = profileImageUrl
                    ?: throw Util.missingProperty("profileImageUrl", "profile_image_url", reader),
                initials = initials,
                title = title!!,
                bio = bio!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = constructorRef ?: Doctor::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // A missing id or profile_image_url throws only here, after the whole object is
            // consumed. Example: input with only those two keys leaves mask0 at -1, so name,
            // initials, title and bio all get their empty-string defaults.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                profileImageUrl
                    ?: throw Util.missingProperty("profileImageUrl", "profile_image_url", reader),
                initials,
                title,
                bio,
                mask0,
                null // DefaultConstructorMarker
            )
        }
    }
    /**
     * Writes keys in constructor order; initials goes through the nullable adapter, so a null
     * value is handed to the writer rather than rejected.
     */
    override fun toJson(writer: JsonWriter, value_: Doctor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("profile_image_url")
        stringAdapter.toJson(writer, value_.profileImageUrl)
        writer.name("initials")
        nullableStringAdapter.toJson(writer, value_.initials)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("bio")
        stringAdapter.toJson(writer, value_.bio)
        writer.endObject()
    }
}
