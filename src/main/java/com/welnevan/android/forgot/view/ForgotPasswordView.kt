/*
 * Callbacks the presenter uses to drive the forgot-password screen.
 */
package com.welnevan.android.forgot.view

interface ForgotPasswordView {

    fun showForm()

    fun onForgotPasswordSent()

    fun setLoading(isLoading: Boolean)

    fun showError(message: String)
}
