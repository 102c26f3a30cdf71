package com.welnevan.android;

// View resource ids
public final class ViewIds {
}
