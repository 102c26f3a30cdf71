package com.welnevan.android.resend.view

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welnevan.android.binding.ResendInvitationBinding
import com.welnevan.android.resend.model.ResendInvitationButtonEvent
import com.welnevan.android.resend.model.ResendInvitationRequest
import com.welnevan.android.resend.presenter.ResendInvitationPresenter
import com.welnevan.android.resend.presenter.ResendInvitationPresenterImp
import com.welnevan.android.session.ZendeskChatLauncher
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.uhc.android.R

/** Sends the invitation e-mail again. */
class ResendInvitationActivity : AppCompatActivity(), ResendInvitationView {

    private lateinit var binding: ResendInvitationBinding
    private lateinit var presenter: ResendInvitationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResendInvitationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = ResendInvitationPresenterImp(this, lifecycle, sharedPrefs = SdkCertSharedPrefs(this))
        binding.resendButton.setOnClickListener {
            val event = ResendInvitationButtonEvent(binding.resendEmail.text.toString())
            if (event.isValidEmail()) {
                setLoading(true)
                presenter.resendInvitation(ResendInvitationRequest(event.email))
            } else {
                binding.resendEmail.error = getString(R.string.resend_invalid_email)
            }
        }
        binding.alreadyHaveAccount.setOnClickListener { finish() }
        binding.zendeskChatButton.setOnClickListener { ZendeskChatLauncher().launch(this) }
    }

    override fun showForm() {
        binding.rootLayout.visibility = View.VISIBLE
    }

    override fun onResendSuccess() {
        Toast.makeText(this, R.string.resend_sent, Toast.LENGTH_LONG).show()
        finish()
    }

    override fun setLoading(isLoading: Boolean) =
        if (isLoading) binding.resendButton.startAnimation() else binding.resendButton.revertAnimation()

    override fun showError(message: String) {
        setLoading(false)
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
