/*
 * Holds an attachment's url, size, dimensions and three size variants for JSON mapping. It also
 * keeps an in-memory bitmap, which only the secondary constructor can set.
 */
package com.welnevan.androidsdk.data

import android.graphics.Bitmap
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attachment (
    var url: String? = null,
    var size: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var thumb: AttachmentSize? = null,
    var preview: AttachmentSize? = null,
    var large: AttachmentSize? = null
) {

    // Local bitmap kept only in memory; not serialized and not part of equality.
    @Transient
    var tempBmp : Bitmap? = null
        private set

    /**
     * Builds an attachment from a local path. When a bitmap is given, width and height are copied
     * from the bitmap; with a null bitmap they stay null.
     */
    constructor(tempBmp: Bitmap?, path: String) : this() {
        this.url = path
        tempBmp?.run {
            this@Attachment.tempBmp = tempBmp
            this@Attachment.width = this.width
            this@Attachment.height = this.height
        }
    }

    @JsonClass(generateAdapter = true)
    data class AttachmentSize (
        var url: String,
        var size: Int?,
        var type: String?,
        var width: Int?,
        var height: Int?
    )
}
