/*
 * Toggles the soft keyboard when the attached view is clicked, using the input method service from
 * that view's context.
 */
package com.welnevan.android.auth.model

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardToggleListener : View.OnClickListener
{
    override fun onClick(view: View?)
    {
        (view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as
                InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY)
    }
}
