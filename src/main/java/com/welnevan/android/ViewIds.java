package com.welnevan.android;

import com.welnevan.uhc.android.R;

// View resource ids
public final class ViewIds {
    public static final int termsCheckbox = R.id.termsCheckbox;
}
