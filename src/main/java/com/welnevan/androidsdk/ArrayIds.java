package com.welnevan.androidsdk;

// Array resource ids
public final class ArrayIds {
    public static final int genderArray = R.array.sex_at_birth;
}
