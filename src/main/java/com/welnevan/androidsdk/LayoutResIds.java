/*
 * Exposes two layout resource ids as fixed integer constants.
 */
package com.welnevan.androidsdk;

// Layout resource ids
public final class LayoutResIds {
    public static final int layoutResA = 2131558400;
    public static final int layoutResB = 2131558401;
}
