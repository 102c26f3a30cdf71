/*
 * A SessionState with one enabled flag; equal flags compare equal.
 */
package com.welnevan.android.session.state

data class DebugInvalidateBakedInCertsChanged(val enabled: Boolean) : SessionState()
