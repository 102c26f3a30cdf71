/*
 * States of a password reset attempt: success, in progress, failure carrying an Int errorMessage,
 * or field validation errors held in a ValidationErrorMap.
 */
package com.welnevan.android.reset.model

import com.welnevan.android.registration.model.ValidationErrorMap

sealed class ResetPasswordResult {
    object Success : ResetPasswordResult()
    object InProgress : ResetPasswordResult()
    data class Failure(val errorMessage: Int) : ResetPasswordResult()
    data class ValidationError(val errorMap: ValidationErrorMap) : ResetPasswordResult()
}
