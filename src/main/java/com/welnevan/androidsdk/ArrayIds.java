package com.welnevan.androidsdk;

// Array resource ids
public final class ArrayIds {
    public static final int genderArray = R.array.sex_at_birth;
    public static final int ask_location_states = R.array.ask_location_states;
    public static final int ask_location_states_full_name = R.array.ask_location_states_full_name;
}
