package com.welnevan.android.forgot.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.welnevan.android.forgot.model.ForgotPasswordRequest
import com.welnevan.android.forgot.presenter.ForgotPasswordPresenter
import com.welnevan.android.forgot.presenter.ForgotPasswordPresenterImp
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.uhc.android.R

/** Asks for a password-reset e-mail. */
class ForgotPasswordActivity : AppCompatActivity(), ForgotPasswordView {

    private lateinit var button: CircularProgressButton
    private lateinit var presenter: ForgotPasswordPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        button = findViewById(R.id.forgot_button)
        val email = findViewById<EditText>(R.id.forgot_email)
        presenter = ForgotPasswordPresenterImp(this, lifecycle, sharedPrefs = SdkCertSharedPrefs(this))
        button.setOnClickListener {
            setLoading(true)
            presenter.forgotPassword(ForgotPasswordRequest(email.text.toString().trim()))
        }
    }

    override fun showForm() {
        findViewById<View>(R.id.forgot_form).visibility = View.VISIBLE
    }

    override fun onForgotPasswordSent() {
        Toast.makeText(this, R.string.forgot_sent, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun setLoading(isLoading: Boolean) = if (isLoading) button.startAnimation() else button.revertAnimation()

    override fun showError(message: String) {
        setLoading(false)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
