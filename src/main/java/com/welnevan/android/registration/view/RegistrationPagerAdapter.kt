/*
 * ViewPager2 adapter backed by an in-memory list of fragment instances. Pages are appended with
 * addFragment, and removing the first page tells the pager to refresh. Item ids come from each
 * fragment's hash code, and containsItem checks against the same ids, which lets the pager discard
 * the state of pages that are gone.
 */
package com.welnevan.android.registration.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class RegistrationPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
    private val fragments = mutableListOf<Fragment>()

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance instead of creating a new one.
        return fragments[position]
    }

    // Ids follow the fragments rather than their positions, so a removed page is not shown again.
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { it.hashCode().toLong() == itemId }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    private fun removeFragmentAt(position: Int) {
        fragments.removeAt(position)
        notifyItemRangeChanged(position, fragments.size)
        notifyDataSetChanged()
    }

    fun removeFirstFragment() {
        removeFragmentAt(0)
    }

    fun getFragmentAt(position: Int) : Fragment? {
        // Returns null only when the list is empty; an out-of-range position on a non-empty list
        // still throws.
        return fragments.takeIf{ it.isNotEmpty() }?.get(position)
    }

}
