/*
 * Shows the support information list as a back-stack child of settings. Its presenter publishes
 * row lists, subscribe() feeds each one into the adapter, and the toolbar title is set once the
 * view exists.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.settings.presenter.SupportInfoPresenter
import com.welnevan.androidsdk.settings.presenter.SupportInfoPresenterImpl
import com.welnevan.androidsdk.widgets.BaseFragment
import io.reactivex.disposables.Disposable

internal class SupportInfoFragment : BaseFragment(), SettingsItemsHolder {
    private val adapter: SettingsItemList = SettingsItemList(emptyList())
    private val subscriptions: ArrayList<Disposable> = arrayListOf()
    /**
     * Created with this fragment and its lifecycle when the fragment is constructed.
     */
    private var presenter: SupportInfoPresenter = SupportInfoPresenterImpl(this, lifecycle)

    private fun getSupportInfoList(): RecyclerView =
        view?.findViewById<View>(R.id.support_info_list) as RecyclerView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Transitions are set on attach, before the fragment is shown.
        setSlideTransitions(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_support_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSupportInfoList().adapter = adapter
        getSupportInfoList().layoutManager = LinearLayoutManager(context)
        subscribe()
        resetToolbarWithTitle(this, R.string.support_info_title)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.disposeAll()
    }

    fun subscribe() {
        // Disposing first means a view recreated from the back stack does not add a second
        // subscription.
        subscriptions.disposeAll()
        subscriptions.add(
            presenter.listItems.subscribe {
                adapter.setItems(it)
                // Replaces the rows and redraws the whole list on each emission.
                adapter.notifyDataSetChanged()
            }
        )
    }
}
