/*
 * Shared by views that can show or hide a terms section.
 */
package com.welnevan.android.registration.view

interface TermsSectionView {
    val isTermsVisible: Boolean
}
