package com.welnevan.android.reset.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.binding.ResetPasswordBinding
import com.welnevan.android.main.view.MainActivity
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.ServiceInteractor
import com.welnevan.android.registration.model.ValidationErrorMap
import com.welnevan.android.reset.model.Credential
import com.welnevan.android.reset.model.PasswordEditResult
import com.welnevan.android.reset.model.ResetPasswordButtonEvent
import com.welnevan.android.reset.model.ResetPasswordRequest
import com.welnevan.android.reset.model.ResetPasswordResult
import com.welnevan.android.root.ActivityNavigator
import com.welnevan.android.session.ZendeskChatLauncher
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.uhc.android.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Reset password from the e-mailed link (…?reset_password_token=…): editPassword checks the token
 * and brings the password policy, updatePassword sets the new password and signs in.
 */
class ResetPasswordActivity : AppCompatActivity() {

    private lateinit var binding: ResetPasswordBinding
    private val scope = MainScope()
    private val serviceInteractor: ServiceInteractor by lazy { AppServiceInteractor(certPinningManager = SdkCertSharedPrefs(this)) }
    private val token: String
        get() = intent.data?.getQueryParameter("reset_password_token").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ResetPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.resetButton.setOnClickListener {
            val event = ResetPasswordButtonEvent(
                binding.resetPasswordInput.text.toString(),
                binding.resetConfirmInput.text.toString()
            )
            show(ResetPasswordResult.InProgress)
            scope.launch { show(updatePassword(event)) }
        }
        binding.alreadyHaveAccount.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        binding.zendeskChatButton.setOnClickListener { ZendeskChatLauncher().launch(this) }
        scope.launch { show(editPassword()) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private suspend fun editPassword(): PasswordEditResult = when (val result = serviceInteractor.editPassword(token)) {
        is ApiResult.Success -> PasswordEditResult.Success(result.data.termsOfService, result.data.passwordPolicy)
        is ApiResult.Error -> PasswordEditResult.Failure(result.throwable.message)
    }

    private suspend fun updatePassword(event: ResetPasswordButtonEvent): ResetPasswordResult {
        val request = ResetPasswordRequest(Credential(token, event.password, event.passwordConfirm))
        return when (val result = serviceInteractor.updatePassword(request)) {
            is ApiResult.Success -> {
                AppSession.setAccessToken(result.data)
                ResetPasswordResult.Success
            }
            is ApiResult.Error -> (result.throwable as? HttpException)?.takeIf { it.code() == 422 }
                ?.let { ResetPasswordResult.ValidationError(ValidationErrorMap.fromString(it.response()?.errorBody()?.string().orEmpty())) }
                ?: ResetPasswordResult.Failure(R.string.reg_generic_error)
        }
    }

    private fun show(result: PasswordEditResult) = when (result) {
        is PasswordEditResult.Success -> binding.resetPasswordRequirements.text = result.passwordPolicy
        is PasswordEditResult.Failure -> {
            binding.resetPasswordRequirements.text = result.errorMessage
            binding.resetButton.isEnabled = false
        }
    }

    private fun show(result: ResetPasswordResult) {
        binding.resetPasswordLayout.error = null
        if (result == ResetPasswordResult.InProgress) binding.resetButton.startAnimation() else binding.resetButton.revertAnimation()
        when (result) {
            ResetPasswordResult.Success -> ActivityNavigator.showSignedIn(this)
            is ResetPasswordResult.Failure -> Toast.makeText(this, result.errorMessage, Toast.LENGTH_LONG).show()
            is ResetPasswordResult.ValidationError -> binding.resetPasswordLayout.error = result.errorMap.getError()
            ResetPasswordResult.InProgress -> Unit
        }
    }
}
