package com.welnevan.androidsdk;

// String resource ids
public final class SdkStrings {
}
