package com.welnevan.androidsdk;

// Drawable resource ids
public final class DrawableIds {
    public static final int debug = R.drawable.ic_debug;
    public static final int editIcon = R.drawable.ic_edit;
    public static final int family = R.drawable.ic_family;
    public static final int medical = R.drawable.ic_medical;
    public static final int patientIcon = R.drawable.ic_patient;
    public static final int profile = R.drawable.ic_profile;
    public static final int signOut = R.drawable.ic_sign_out;
    public static final int support = R.drawable.ic_support;
    public static final int tos = R.drawable.ic_tos;
    public static final int ic_error_generic = R.drawable.ic_error_generic;
    public static final int ic_error_logged_out = R.drawable.ic_error_logged_out;
}
