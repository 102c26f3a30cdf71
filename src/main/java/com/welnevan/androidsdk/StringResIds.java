/*
 * Holds two fixed string resource ids and re-exports cancel, confirm and an alert dialog style id
 * from R.
 */
package com.welnevan.androidsdk;

// String resource ids
public final class StringResIds {
    public static final int stringResA = 2131887070;

    public static final int stringResB = 2131887071;

    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int dialogTheme = R.style.AlertDialogTheme;
}
