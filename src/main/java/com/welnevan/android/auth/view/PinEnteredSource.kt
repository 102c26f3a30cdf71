package com.welnevan.android.auth.view

import com.welnevan.android.auth.model.PinCode
import f.a.l_2

internal interface PinEnteredSource {
    /**
     * Entered pins arrive as an l_2 of PinCode.
     */
    fun getPinEnteredStream(): l_2<PinCode>
}
