package com.welnevan.androidsdk;

// Layout resource ids
public final class LayoutIds {
    public static final int activityCirrus = R.layout.activity_cirrus;
    public static final int dependentProfile = R.layout.fragment_dependent_profile;
    public static final int detailsLayout = R.layout.layout_details;
    public static final int detailsTextView = R.layout.view_details_text;
    public static final int listScroll = R.layout.layout_list_scroll;
    public static final int navigationHeader = R.layout.view_navigation_header;
    public static final int profileImageView = R.layout.view_profile_image;
    public static final int recyclerLayout = R.layout.layout_recycler;
    public static final int signUpForm = R.layout.layout_sign_up_form;
    public static final int spinnerItem = R.layout.support_simple_spinner_dropdown_item;
    public static final int streamPicker = R.layout.fragment_stream_picker;
}
