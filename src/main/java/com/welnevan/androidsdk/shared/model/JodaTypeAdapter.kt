/*
 * Moshi writes a DateTime as its toString text and reads it back with DateTime.parse, which throws
 * on text it cannot parse.
 */
package com.welnevan.androidsdk.shared.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.joda.time.DateTime

/**
 * Reads and writes [DateTime] as ISO-8601 text.
 */
class JodaTypeAdapter {
    @ToJson
    fun toJson(dateTime: DateTime): String = dateTime.toString()

    @FromJson
    fun fromJson(value: String): DateTime = DateTime.parse(value)
}
