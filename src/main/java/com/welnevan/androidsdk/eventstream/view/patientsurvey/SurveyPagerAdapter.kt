/*
 * Feeds a fixed list of prebuilt fragments to a ViewPager2 by position, with the page count equal
 * to the list size.
 */
package com.welnevan.androidsdk.eventstream.view.patientsurvey

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class SurveyPagerAdapter(
    private val fragments: List<Fragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
): FragmentStateAdapter(fm, lifecycle) {

    /**
     * The position must lie within the list, or indexing throws.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size
}
