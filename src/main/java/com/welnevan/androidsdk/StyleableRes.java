package com.welnevan.androidsdk;

// Styleable resource ids
public final class StyleableRes {
}
