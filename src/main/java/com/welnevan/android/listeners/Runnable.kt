/*
 * Declares a one-method run callback in this package, separate from java.lang.Runnable.
 */
package com.welnevan.android.listeners

interface Runnable {
    fun run()
}
