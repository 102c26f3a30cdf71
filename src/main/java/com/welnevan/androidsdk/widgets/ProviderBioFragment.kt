/*
 * newInstance copies a Doctor's name, title and bio into the arguments Bundle, and onViewCreated
 * reads them back into three TextViews of fragment_provider_bio.
 */
package com.welnevan.androidsdk.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.data.Doctor

/**
 * Shows the provider's name, title and bio.
 */
class ProviderBioFragment : BaseFragment() {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_provider_bio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments Bundle or key gives null, which leaves the TextView empty.
        view.findViewById<TextView>(R.id.provider_bio_name).text = arguments?.getString(NAME_KEY)
        view.findViewById<TextView>(R.id.provider_bio_title).text = arguments?.getString(TITLE_KEY)
        view.findViewById<TextView>(R.id.provider_bio_text).text = arguments?.getString(BIO_KEY)
    }

    companion object {
        private const val NAME_KEY = "provider_name"
        private const val TITLE_KEY = "provider_title"
        private const val BIO_KEY = "provider_bio"

        /**
         * The values go through arguments rather than fields because the framework restores
         * arguments when it recreates the fragment.
         */
        fun newInstance(doctor: Doctor) = ProviderBioFragment().apply {
            arguments = Bundle().apply {
                putString(NAME_KEY, doctor.name)
                putString(TITLE_KEY, doctor.title)
                putString(BIO_KEY, doctor.bio)
            }
        }
    }
}
