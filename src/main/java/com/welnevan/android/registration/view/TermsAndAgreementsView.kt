/*
 * Terms view that also exposes the content view searched for checkboxes.
 */
package com.welnevan.android.registration.view

import android.view.View

interface TermsAndAgreementsView : TermsSectionView{
    val contentView: View
}
