package com.welnevan.androidsdk;

// Color resource ids
public final class ColorIds {
    public static final int headerBackground = R.color.headerBackground;
    public static final int iconTint = R.color.iconTint;
    public static final int textColor = R.color.textColor;
}
