/*
 * Exposes a single raw resource id as a fixed integer constant.
 */
package com.welnevan.androidsdk;

// Raw resource id
public final class MiscResIds {
    public static final int miscResA = 2131623937;
}
