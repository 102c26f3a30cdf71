package com.welnevan.androidsdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.events.ServiceEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The SDK's Activity, launched by the Intent that [WelneVan.start] returns: a toolbar above the
 * SDK's screens. It routes the push that opened it and finishes when the host asks.
 */
class CirrusActivity : AppCompatActivity() {
    val toolbar: Toolbar get() = findViewById(ViewResIds.toolbar)
    private val disposables = arrayListOf<Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityCirrus)
        setSupportActionBar(toolbar)
        disposables.add(
            SdkSession.observeEvents().observeOn(AndroidSchedulers.mainThread())
                .ofType(ServiceEvents.ActionEvent.FinishActivityAction::class.java)
                .subscribe { finish() }
        )
        WelneVan.onPushNotificationSelected(IntentMetaData())
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.disposeAll()
    }
}
