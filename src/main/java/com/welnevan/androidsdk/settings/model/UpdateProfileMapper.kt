/*
 * Turns one saved profile field into a partial profile-update request, setting only the matching
 * property and leaving every other one null. As an RxJava Function it can be handed to a stream
 * operator such as map over save events. Each value is read from the event's string, except
 * marketing messages, which use its state, and gender identity, which uses its stringList.
 */
package com.welnevan.androidsdk.settings.model

import com.welnevan.androidsdk.shared.data.UserProfile.Field

import io.reactivex.functions.Function

class UpdateProfileMapper : Function<SaveProfileEvent, UpdateUserProfile> {
    /**
     * Used as an expression, this when has no else branch and must cover every Field case, so a
     * new Field constant will not compile until it gets a branch here.
     */
    override fun apply(t: SaveProfileEvent) =
        when (t.field) {
            Field.FIRST_NAME -> UpdateUserProfile(firstName = t.string)
            Field.LAST_NAME -> UpdateUserProfile(lastName = t.string)
            Field.EMAIL -> UpdateUserProfile(email = t.string)
            Field.DOB -> UpdateUserProfile(dob = t.string)
            Field.GENDER -> UpdateUserProfile(gender = t.string)
            Field.ZIP -> UpdateUserProfile(zipcode = t.string)
            Field.PHONE -> UpdateUserProfile(phone = t.string)
            Field.MED_ALLERGIES -> UpdateUserProfile(allergies = t.string)
            Field.MED_HISTORY -> UpdateUserProfile(history = t.string)
            Field.MED_MEDICATIONS -> UpdateUserProfile(medications = t.string)
            Field.MED_PCP -> UpdateUserProfile(pcp = t.string)
            Field.MARKETING_MESSAGES -> UpdateUserProfile(agreeToMarketingPush = t.state)
            Field.CURRENT_LOCATION -> UpdateUserProfile(currentLocation = t.string)
            Field.DISPLAY_FIRST_NAME -> UpdateUserProfile(displayFirstName = t.string)
            Field.PRONOUNS -> UpdateUserProfile(pronouns = t.string)
            Field.GENDER_IDENTITY -> UpdateUserProfile(genderIdentity = t.stringList)
        }
}
