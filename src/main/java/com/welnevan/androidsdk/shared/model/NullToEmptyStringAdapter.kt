/*
 * Moshi calls fromJson wherever a String is read, so a JSON null yields "" instead of null.
 */
package com.welnevan.androidsdk.shared.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

/**
 * Reads a JSON null where a string is expected as "".
 */
object NullToEmptyStringAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): String {
        if (reader.peek() != JsonReader.Token.NULL) return reader.nextString()
        // Consumes the null so the reader moves past it.
        reader.nextNull<Unit>()
        return ""
    }
}
