/*
 * Presenter contract for adding a minor dependent: it follows the lifecycle, receives picker
 * dates, acts as a coroutine scope, submits a DependentLinking and exposes the stored birth date
 * and age limit.
 */
package com.welnevan.androidsdk.settings.presenter

import android.app.DatePickerDialog
import androidx.lifecycle.LifecycleObserver
import com.welnevan.androidsdk.data.DependentLinking
import kotlinx.coroutines.CoroutineScope
import org.joda.time.LocalDateTime

internal interface AddMinorDependentPresenter : LifecycleObserver, DatePickerDialog.OnDateSetListener, CoroutineScope {
    fun linkDependent(dependentLinking: DependentLinking)
    fun getDobLocalDateTime() : LocalDateTime?
    fun setSelectedDate(selectedDate: LocalDateTime?)
    fun getMaxDependentAge(): String
}
