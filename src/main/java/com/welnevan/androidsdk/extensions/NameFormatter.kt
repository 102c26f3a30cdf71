package com.welnevan.androidsdk.extensions

import com.welnevan.androidsdk.data.Dependent
import com.welnevan.androidsdk.data.User

// These functions format names of users and dependents in a consistent way.

// Returns the display first name, else the first name, else an empty string.
fun Dependent.firstNameOrDefault(): String =
        when {
            displayFirstName.isNotBlankOrNull() -> displayFirstName as String
            firstName.isNotBlankOrNull() -> firstName
            else -> ""
        }

// Serves the same purpose as firstNameOrDefault but for users instead of dependents.
fun User.userFirstNameOrDefault(): String =
        when {
            _displayFirstName.isNotBlankOrNull() -> _displayFirstName as String
            _firstName.isNotBlankOrNull() -> _firstName as String
            else -> ""
        }

// Returns the correct full name for a dependent for display purposes.
fun Dependent.fullDisplayName(): String = when {
    // An empty first name falls back to fullLegalName. For example, "Ann" with lastName "Lee"
    // gives "Ann Lee".
    firstNameOrDefault().isNotBlankOrNull() -> firstNameOrDefault() + " " + lastName
    else -> fullLegalName
}

// Returns the correct full name for a user for display purposes. This serves the same purpose as
// fullDisplayName above, but for users instead of dependents.
fun User.userFullDisplayName(): String = when {
    // Same fallback order as fullDisplayName, using the user's fields.
    userFirstNameOrDefault().isNotBlankOrNull() -> userFirstNameOrDefault() + " " + _lastName
    else -> _fullLegalName
}
