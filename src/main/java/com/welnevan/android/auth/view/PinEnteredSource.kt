package com.welnevan.android.auth.view

import com.welnevan.android.auth.model.PinCode
import io.reactivex.Observable

internal interface PinEnteredSource {
    /**
     * Entered pins arrive as an Observable of PinCode.
     */
    val pinEnteredStream: Observable<PinCode>
}
