package com.welnevan.androidsdk;

// Layout resource ids
public final class LayoutIds {
    public static final int activityCirrus = R.layout.activity_cirrus;
}
