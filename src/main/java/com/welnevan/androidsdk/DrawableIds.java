package com.welnevan.androidsdk;

// Drawable resource ids
public final class DrawableIds {
    public static final int ic_error_generic = R.drawable.ic_error_generic;
    public static final int ic_error_logged_out = R.drawable.ic_error_logged_out;
}
