/*
 * A message composer with a text field, a send button, an attachment button and an image preview.
 * The child views are found again on every property read rather than cached, so they only exist
 * after a constructor inflates the layout. Clicks and text changes are exposed as RxJava
 * Observables for a caller to subscribe to. The attachment button and text field take plain
 * Android listeners instead.
 */
package com.welnevan.androidsdk.eventstream.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.show
import com.jakewharton.rxbinding2.view.RxView.clicks
import com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import io.reactivex.Observable

internal class MessageInputBar : ConstraintLayout {

    /**
     * The setter shows or hides the attachment button before it stores the flag. The initial true
     * is only a default and touches no view until the property is first assigned.
     */
    var showAttachmentButton = true
        set(show) {
            if (show) buttonSendFile.show() else buttonSendFile.hide()
            field = show
        }

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    private val attachmentPreview: ImageView
        get() = findViewById(ViewResIds.attachment_preview)

    private val buttonSend: ImageButton
        get() = findViewById(ViewResIds.btn_send)

    private val buttonSendFile: ImageButton
        get() = findViewById(ViewResIds.btn_send_file)

    private val editTextMessage: EditText
        get() = findViewById(ViewResIds.et_message)

    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(LayoutIds.view_message_input_bar, this)
    }

    fun getPreviewClickEvents(): Observable<Any> = clicks(attachmentPreview)

    /**
     * Each send click emits the field's current text as a String, unchanged and possibly empty.
     * The field is not cleared here; clearing is left to clearText.
     */
    fun getSendEvents(): Observable<String> = clicks(buttonSend)
        .map {
            editTextMessage.text.toString()
        }

    fun getTextChangeEvents(): Observable<TextViewTextChangeEvent> {
        return textChangeEvents(editTextMessage)
    }

    fun setAttachmentButtonListener(listener: View.OnClickListener) {
        buttonSendFile.setOnClickListener(listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setEditTextTouchListener(listener: View.OnTouchListener) {
        editTextMessage.setOnTouchListener(listener)
    }

    fun setHint(hint: String) {
        editTextMessage.hint = hint
    }

    /**
     * A non-null bitmap shows the preview. A null bitmap hides it and also clears its image.
     */
    fun setImagePreview(bitmap: Bitmap?) {
        if (bitmap != null) {
            attachmentPreview.visibility = View.VISIBLE
        } else {
            attachmentPreview.visibility = View.GONE
        }
        attachmentPreview.setImageBitmap(bitmap)
    }

    fun clearText() {
        // Clearing goes through setText, so subscribers of getTextChangeEvents see it as a change
        // too.
        editTextMessage.setText("")
    }
}
