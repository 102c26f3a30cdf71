/*
 * Converts MessageParticipant to and from a JSON object with the keys id, name, initials, type,
 * profile_image_url and pronouns. fromJson reads each known key through a shared adapter, rejects
 * null for the four non-nullable fields and clears one bit per key seen. If all six keys appeared
 * it calls the constructor directly; otherwise a cached reflected constructor fills the missing
 * fields with the defaults declared in MessageParticipant. toJson writes all six keys in the same
 * order.
 */
package com.welnevan.androidsdk.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageParticipantJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageParticipant>() {
    /**
     * The index that selectName returns is the position in this list, and the when branches below
     * depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "name", "initials", "type", "profile_image_url", "pronouns")

    /**
     * One adapter serves id, name and profile_image_url, and a nullable one serves initials and
     * pronouns.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "initials")

    private val userTypeAdapter: JsonAdapter<UserType> =
        moshi.adapter(UserType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<MessageParticipant>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MessageParticipant").append(')')
    }

    override fun fromJson(reader: JsonReader): MessageParticipant {
        reader.beginObject()
        // Bits 0 to 5 follow the key order in options, and a bit still set after the loop means
        // that key never appeared.
        var mask: Int = 0b11111111_11111111_11111111_11111111.toInt()
        var localId: String? = null
        var localName: String? = null
        var localInitials: String? = null
        var localType: UserType? = null
        var localProfileImageUrl: String? = null
        var localPronouns: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localId = stringAdapter.fromJson(reader)
                    // A present but null id fails here instead of falling back to the empty-string
                    // default, and the same holds for name, type and profile_image_url.
                    if (localId == null) throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0b11111111_11111111_11111111_11111110.toInt()
                }
                1 -> {
                    localName = stringAdapter.fromJson(reader)
                    if (localName == null) throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0b11111111_11111111_11111111_11111101.toInt()
                }
                2 -> {
                    // Unlike id, a JSON null is accepted here and kept, replacing the empty-string
                    // default.
                    localInitials = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b11111111_11111111_11111111_11111011.toInt()
                }
                3 -> {
                    localType = userTypeAdapter.fromJson(reader)
                    if (localType == null) throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0b11111111_11111111_11111111_11110111.toInt()
                }
                4 -> {
                    localProfileImageUrl = stringAdapter.fromJson(reader)
                    if (localProfileImageUrl == null) throw Util.unexpectedNull("profileImageUrl",
                        "profile_image_url", reader)
                    mask = mask and 0b11111111_11111111_11111111_11101111.toInt()
                }
                5 -> {
                    localPronouns = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0b11111111_11111111_11111111_11011111.toInt()
                }
            }
        }
        reader.endObject()
        // All six low bits cleared means every key was read, so each !! is backed by a null check
        // above.
        return if (mask == 0b11111111_11111111_11111111_11000000.toInt()) {
            MessageParticipant(
                id = localId!!,
                name = localName!!,
                initials = localInitials,
                type = localType!!,
                profileImageUrl = localProfileImageUrl!!,
                pronouns = localPronouns
            )
        } else {
            // This branch runs when any key is missing. The constructor is looked up once and then
            // reused from constructorRef.
            val constructorRef = this.constructorRef ?:
            MessageParticipant::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    UserType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                this.constructorRef  = it
            }

            // Example: JSON with only id and name leaves mask as ...11111100, so initials,
            // profileImageUrl and pronouns become "" and type becomes UserType.Patient. The null
            // locals passed for those slots are ignored.
            constructorRef.newInstance(
                localId,
                localName,
                localInitials,
                localType,
                localProfileImageUrl,
                localPronouns,
                mask,

                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: MessageParticipant?) {
        // Input must be non-null, and null initials or pronouns go to the writer, which decides
        // whether to emit them.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("initials")
        nullableStringAdapter.toJson(writer, value_.initials)
        writer.name("type")
        userTypeAdapter.toJson(writer, value_.type)
        writer.name("profile_image_url")
        stringAdapter.toJson(writer, value_.profileImageUrl)
        writer.name("pronouns")
        nullableStringAdapter.toJson(writer, value_.pronouns)
        writer.endObject()
    }
}
