/*
 * Converts DeviceOwner objects to and from JSON objects keyed id, name, type and profileImageUrl.
 * Parsing collects the four values and a presence mask in one pass. It builds the object directly
 * when every key appeared, and through the reflected default-argument constructor when some key
 * was missing. Writing emits all four keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeviceOwnerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceOwner>() {

    /**
     * Cached after the first lookup so later partial objects skip the reflective search; volatile
     * publishes the reference to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceOwner>? = null

    /**
     * The trailing comma is allowed by Kotlin and adds no fifth option; the index order must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "name", "type","profileImageUrl",)

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
            Int::class.javaObjectType, emptySet(), "id")

    /**
     * Shared by name, type and profileImageUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "name")

    override fun toString(): String {
        // 33 is the exact length: 21 for GeneratedJsonAdapter(, 11 for DeviceOwner and 1 for the
        // parenthesis.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("DeviceOwner").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): DeviceOwner {
        var id: Int? = null
        var name: String? = null
        var type: String? = null
        var profileImageUrl: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffb clears bit 2 for type; the mixed-case F does not change the
                    // value.
                    mask0 = mask0 and 0xfffffFfb.toInt()
                }
                3 -> {
                    profileImageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with id 5 and name null clears bits 0 and 1 to give 0xfffffffc,
        // so type and profileImageUrl get their null defaults through the constructor below.
        return if (mask0 == 0xfffffff0.toInt()) {
            DeviceOwner(
                    id = id,
                    name = name,
                    type = type,
                    profileImageUrl = profileImageUrl
            )
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<DeviceOwner> =
                    this.constructorRef ?:
                    DeviceOwner::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 fills the int slot and null fills the marker slot, matching the parameter list
            // looked up above.
            localConstructor.newInstance(
                    id,
                    name,
                    type,
                    profileImageUrl,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceOwner?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("profileImageUrl")
        nullableStringAdapter.toJson(writer, value_.profileImageUrl)
        writer.endObject()
    }
}
