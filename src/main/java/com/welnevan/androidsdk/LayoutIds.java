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
    public static final int buttonLabels = R.layout.button_labels;
    public static final int editTextLayout = R.layout.edit_text_layout;
    public static final int fragment_image_details = R.layout.fragment_image_details;
    public static final int queue_status_bar = R.layout.queue_status_bar;
    public static final int ratingLayout = R.layout.rating_layout;
    public static final int recyclerPanel = R.layout.recycler_panel;
    public static final int spinner_form = R.layout.spinner_form;
    public static final int spinner_item = R.layout.spinner_item;
    public static final int surveyOptionItem = R.layout.survey_option_item;
    public static final int tabbedPager = R.layout.tabbed_pager;
    public static final int toggleLayout = R.layout.toggle_layout;
    public static final int view_date_separator = R.layout.view_date_separator;
    public static final int view_empty_stream = R.layout.view_empty_stream;
    public static final int view_error = R.layout.view_error;
    public static final int view_guarantor_avatar = R.layout.view_guarantor_avatar;
    public static final int view_inactive_stream_message = R.layout.view_inactive_stream_message;
    public static final int view_message_input_bar = R.layout.view_message_input_bar;
    public static final int view_message_loading_bar = R.layout.view_message_loading_bar;
}
