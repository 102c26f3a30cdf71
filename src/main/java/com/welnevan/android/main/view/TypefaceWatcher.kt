/*
 * Makes an EditText's typeface bold while it holds text and switches it back to the default when
 * it is empty.
 */
package com.welnevan.android.main.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class TypefaceWatcher(private val editText: EditText?) : TextWatcher {

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun afterTextChanged(editable: Editable?) {

        // Elvis binds tighter than >=, so a null editable counts as length 0 and gets the default
        // typeface.
        if (editable?.let { it.length } ?: 0 >= 1) {
            editText?.typeface = android.graphics.Typeface.DEFAULT_BOLD
        } else {
            editText?.typeface = android.graphics.Typeface.DEFAULT
        }
    }
}
