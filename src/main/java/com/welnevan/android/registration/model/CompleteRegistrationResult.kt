/*
 * Closed set of registration completion outcomes; callers can match exhaustively on success,
 * failure, validation errors, a page move or token authentication failure.
 */
package com.welnevan.android.registration.model

sealed class CompleteRegistrationResult {

    object Success : CompleteRegistrationResult()

    data class Failure(val message: Int) : CompleteRegistrationResult()

    data class ValidationFailure(val map: ValidationErrorMap) : CompleteRegistrationResult()

    data class Move(val toPage: Int) : CompleteRegistrationResult()

    data class TokenAuthFailure(val message: String) : CompleteRegistrationResult()
}
