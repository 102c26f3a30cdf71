/*
 * Holds one fixed style id and re-exports R's date picker theme id.
 */
package com.welnevan.androidsdk;

// Style resource id
public final class StyleResIds {
    public static final int styleResA = 2132017152;

    public static final int datePickerTheme = R.style.DatePickerTheme;
}
