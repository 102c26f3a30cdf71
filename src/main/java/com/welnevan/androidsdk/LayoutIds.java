package com.welnevan.androidsdk;

// Layout resource ids
public final class LayoutIds {
}
