package com.welnevan.androidsdk;

// Color resource ids
public final class ColorIds {
    public static final int headerBackground = R.color.headerBackground;
    public static final int iconTint = R.color.iconTint;
    public static final int textColor = R.color.textColor;
    public static final int queueAssigned = R.color.queueAssigned;
    public static final int queueDefault = R.color.queueDefault;
    public static final int queueOffHours = R.color.queueOffHours;
    public static final int queueUnknown = R.color.queueUnknown;
}
