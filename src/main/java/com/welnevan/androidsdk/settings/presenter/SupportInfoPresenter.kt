/*
 * Lifecycle-aware source of the support screen's rows, delivered as an Rx stream of whole lists.
 */
package com.welnevan.androidsdk.settings.presenter

import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.settings.model.ListItemViewType
import io.reactivex.Observable

internal interface SupportInfoPresenter : LifecycleObserver {
    val listItems: Observable<List<ListItemViewType>>
}
