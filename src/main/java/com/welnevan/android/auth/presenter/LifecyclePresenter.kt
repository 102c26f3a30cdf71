/*
 * A marker interface that lets a presenter be registered as a lifecycle observer.
 */
package com.welnevan.android.auth.presenter

import androidx.lifecycle.LifecycleObserver

interface LifecyclePresenter : LifecycleObserver
