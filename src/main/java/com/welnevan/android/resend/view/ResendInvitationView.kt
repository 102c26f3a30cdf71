package com.welnevan.android.resend.view

interface ResendInvitationView {
    fun showForm()
    fun onResendSuccess()
    /**
     * The presenter passes true on a rooted device, and false just before showForm.
     */
    fun setLoading(isLoading: Boolean)
    fun showError(message: String)
}
