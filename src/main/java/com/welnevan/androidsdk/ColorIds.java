package com.welnevan.androidsdk;

// Color resource ids
public final class ColorIds {
}
