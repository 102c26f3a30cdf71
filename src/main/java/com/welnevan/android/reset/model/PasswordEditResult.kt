/*
 * Password edit outcome: success carries a terms URL and policy text, and failure may have no
 * message.
 */
package com.welnevan.android.reset.model

sealed class PasswordEditResult {
    data class Success(val tosUrl: String, val passwordPolicy: String) : PasswordEditResult()
    data class Failure(val errorMessage: String?) : PasswordEditResult()
}
