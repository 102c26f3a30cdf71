/*
 * Converts Device objects to and from JSON objects keyed id, token and appName, plus owner, which
 * uses the DeviceOwner adapter obtained from moshi. fromJson reads keys in any order, skips
 * unknown ones and records in mask0 which known keys appeared. When all four appeared it calls the
 * constructor directly. Otherwise it calls Device's synthetic default-argument constructor through
 * reflection, cached in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class DeviceJsonAdapter(
            moshi: Moshi
        ) : JsonAdapter<Device>() {

            /**
             * Filled on the first fromJson call that lacks a key; volatile makes the stored
             * reference visible across threads, and threads racing here would each store the same
             * constructor.
             */
            @Volatile
            private var constructorRef: Constructor<Device>? = null

            private val options: JsonReader.Options =
                    JsonReader.Options.of("id",
                    "token",
                    "appName",
                    "owner")

            /**
             * A nullable adapter accepts a JSON null for any property, so an explicit null and an
             * absent key both leave the Device property null.
             */
            private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
                    Int::class.javaObjectType, emptySet(), "id")

            private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
                    String::class.java, emptySet(), "token")

            private val nullableDeviceOwnerAdapter: JsonAdapter<DeviceOwner?> = moshi.adapter<DeviceOwner?>(
                    DeviceOwner::class.java, emptySet(), "owner")

            override fun toString(): String {
                return buildString(28) {
                    append("GeneratedJsonAdapter(").append("Device").append(')')
                }
            }

            override fun fromJson(reader: JsonReader): Device {
                var id: Int? = null
                var token: String? = null
                var appName: String? = null
                var owner: DeviceOwner? = null
                // Each cleared bit marks a property that was present in the JSON
                var mask0 = -1
                reader.beginObject()
                while (reader.hasNext()) {
                    // -1 means the name is not in options; selectName leaves it unconsumed, so
                    // both the name and its value must be skipped.
                    when (reader.selectName(options)) {
                        0 -> {
                            id = nullableIntAdapter.fromJson(reader)
                            // Clears bit 0 for id; the other branches clear bits 1, 2 and 3, and a
                            // bit is cleared even when the value read is an explicit null.
                            mask0 = mask0 and 0xfffffffe.toInt()
                        }
                        1 -> {
                            token = nullableStringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffffd.toInt()
                        }
                        2 -> {
                            appName = nullableStringAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffFfb.toInt()
                        }
                        3 -> {
                            owner = nullableDeviceOwnerAdapter.fromJson(reader)
                            mask0 = mask0 and 0xfffffff7.toInt()
                        }
                        -1 -> {
                            reader.skipName()
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                // mask0 equals 0xfffffff0 only when all four low bits are cleared; for example,
                // JSON with only id and token leaves bits 2 and 3 set, giving 0xfffffffc, and
                // takes the reflective path.
                return if (mask0 == 0xfffffff0.toInt()) {
                    Device(
                            id = id,
                            token = token,
                            appName = appName,
                            owner = owner
                    )
                } else {
                    // Missing properties fall back to their defaults through the synthetic constructor
                    @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<Device> =
                            this.constructorRef ?:
                            Device::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                                    String::class.java,
                                    String::class.java,
                                    DeviceOwner::class.java,
                                    Int::class.javaPrimitiveType,
                                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                    // Each set bit among the low four tells the synthetic constructor to use that
                    // parameter's default instead of the passed value; the trailing null fills the
                    // marker parameter.
                    localConstructor.newInstance(
                            id,
                            token,
                            appName,
                            owner,
                            mask0,
                            null
                    )
                }
            }

            /**
             * Nulls are handed to the nullable adapters, so whether a null property is written as
             * a name with null or dropped depends on the writer's serializeNulls setting.
             */
            override fun toJson(writer: JsonWriter, value_: Device?) {
                if (value_ == null) {
                    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
                }
                writer.beginObject()
                writer.name("id")
                nullableIntAdapter.toJson(writer, value_.id)
                writer.name("token")
                nullableStringAdapter.toJson(writer, value_.token)
                writer.name("appName")
                nullableStringAdapter.toJson(writer, value_.appName)
                writer.name("owner")
                nullableDeviceOwnerAdapter.toJson(writer, value_.owner)
                writer.endObject()
            }
        }
