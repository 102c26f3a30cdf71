/*
 * Builds the JSON subscribe frame for a list of stream IDs, prefixing each with "stream:", and
 * gives the message value equality based on its ID list.
 */
package com.welnevan.androidsdk.network.typing

class SubscribeMessage(val streamIds: List<String>) {

    override fun toString() = StringBuilder("{\"subscribe\": ").apply {
        // Example: ["a","b","c"] yields {"subscribe": ["stream:a", "stream:b", "stream:c"]}.
        streamIds.forEach { id ->
            append(
                if (streamIds.size == 1) "[\"stream:$id\"]}"
                else if (id == streamIds.first() && streamIds.size != 1) "[\"stream:$id\""
                else if (id == streamIds.last()) ", \"stream:$id\"]}"
                else ", \"stream:$id\""
            )
        }
    }.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscribeMessage) return false
        if (streamIds != other.streamIds) return false
        return true
    }

    override fun hashCode(): Int {
        return streamIds.hashCode()
    }
}
