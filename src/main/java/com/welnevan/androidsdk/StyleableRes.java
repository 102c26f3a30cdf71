package com.welnevan.androidsdk;

// Styleable resource ids
public final class StyleableRes {
    public static final int[] DetailsTextView = R.styleable.DetailsTextView;
    public static final int DetailsTextView_alwaysShowDetails = R.styleable.DetailsTextView_alwaysShowDetails;
    public static final int DetailsTextView_details = R.styleable.DetailsTextView_details;
    public static final int DetailsTextView_header = R.styleable.DetailsTextView_header;
    public static final int DetailsTextView_image = R.styleable.DetailsTextView_image;
    public static final int DetailsTextView_showEdit = R.styleable.DetailsTextView_showEdit;
}
