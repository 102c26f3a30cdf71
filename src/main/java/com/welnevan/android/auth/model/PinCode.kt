/*
 * Holds a PIN as an immutable string, with no validation.
 */
package com.welnevan.android.auth.model

class PinCode(val pin: String)
