/*
 * Builds the JSON text for a publish request carrying a typing event on one stream. Two payloads
 * are equal when their name and stream id are equal.
 */
package com.welnevan.androidsdk.network.typing

import java.util.UUID

class TypingPayload(private val name: String, private val streamId: String) {
    override fun toString(): String {
        // Each call puts a fresh random UUID in the id field, so two equal payloads still give
        // different strings. The channel is "stream:" followed by the escaped stream id.
        return "{" +
                "\"publish\":[" +
                "{" +
                "\"channel\":" + "\"" + "stream:" + escape(streamId) + "\"," +
                "\"data\":" + "{\"name\":\"${escape(name)}\"}," +
                "\"event\":" + "\"message:typing\"," +
                "\"id\":" + "\"${UUID.randomUUID()}\"}" +
                "]" +
                "}"
    }

    // Escapes the characters that would end a JSON string literal early
    private fun escape(value: String): String =
        value.replace("\\", "\\\\").replace("\"", "\\\"")

    /**
     * The generated id plays no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypingPayload) return false
        if (name != other.name) return false
        if (streamId != other.streamId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + streamId.hashCode()
        return result
    }
}
