/*
 * Adds nothing to Fragment; ProviderBioFragment extends it.
 */
package com.welnevan.androidsdk.widgets

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
