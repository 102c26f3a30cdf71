package com.welnevan.android.auth.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.welnevan.android.auth.model.LoginRequest
import com.welnevan.android.auth.model.WebViewDialogListener
import com.welnevan.android.auth.model.authentication.AppSession
import com.welnevan.android.auth.presenter.LoginWebViewPresenterImpl
import com.welnevan.android.auth.presenter.SignInPresenterImp
import com.welnevan.android.auth.view.widgets.RegWebDialog
import com.welnevan.android.binding.SignInBlobBinding
import com.welnevan.android.debug.ShakeListener
import com.welnevan.android.forgot.view.ForgotPasswordActivity
import com.welnevan.android.main.view.TypefaceWatcher
import com.welnevan.android.network.AppServiceInteractor
import com.welnevan.android.network.ServiceFactory
import com.welnevan.android.resend.view.ResendInvitationActivity
import com.welnevan.android.session.ZendeskChatLauncher
import com.welnevan.android.session.state.SessionStatus
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.data.ApiResult
import com.welnevan.uhc.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Sign-in with e-mail and password, or through the web login; the presenters' calls are its
 * reactions (see PasscodeView).
 */
internal class SignInActivity : AppCompatActivity(), PasscodeView {

    private lateinit var binding: SignInBlobBinding
    private lateinit var presenter: SignInPresenterImp
    private val pinningListener by lazy { SdkCertSharedPrefs(this) }
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInBlobBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = SignInPresenterImp(this, AppSession, lifecycle, sharedPrefs = pinningListener)
        LoginWebViewPresenterImpl(webLogin, AppSession, lifecycle)

        with(binding) {
            appVersion.text = packageManager.getPackageInfo(packageName, 0).versionName
            signInEmailEditText.addTextChangedListener(TypefaceWatcher(signInEmailEditText))
            signInPasswordEditText.addTextChangedListener(TypefaceWatcher(signInPasswordEditText))
            root.viewTreeObserver.addOnGlobalLayoutListener(SoftKeyboardVisibilityListener(root, poweredByView))
            signInLoginButton.setOnClickListener {
                presenter.signInUser(LoginRequest.NativeLogin(
                    signInEmailEditText.text.toString(), signInPasswordEditText.text.toString()))
            }
            signInTos.setOnClickListener(WebViewDialogListener(this@SignInActivity, ServiceFactory.baseUrl() + "terms"))
            signInRegister.setOnClickListener { openWebLogin() }
            forgotPassword.setOnClickListener { startActivity(Intent(this@SignInActivity, ForgotPasswordActivity::class.java)) }
            lostInvitation.setOnClickListener { startActivity(Intent(this@SignInActivity, ResendInvitationActivity::class.java)) }
            zendeskChatButton.setOnClickListener { ZendeskChatLauncher().launch(this@SignInActivity) }
            debugMenuButton.setOnClickListener { toggleDebugSheet() }
            debugSheet.closeButton?.setOnClickListener { toggleDebugSheet() }
        }
        lifecycle.addObserver(ShakeListener(this).apply {
            shakeListener = object : ShakeListener.OnShakeListener {
                override fun onShake() = toggleDebugSheet()
            }
        })
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun toggleDebugSheet() {
        binding.debugSheet.visibility = if (binding.debugSheet.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    // The web page signs in and leaves its session in a cookie; closing the page hands it on.
    private fun openWebLogin() {
        val url = ServiceFactory.baseUrl() + "web/login"
        RegWebDialog.createDialog(this, url).setOnCancelListener { onWebLoginClosed(url) }
    }

    private fun onWebLoginClosed(url: String) {
        val webSession = CookieManager.getInstance().getCookie(url)?.split(";")
            ?.map { it.trim() }?.firstOrNull { it.startsWith("$WEB_SESSION=") }?.substringAfter("=") ?: return
        setLoading(true)
        scope.launch {
            when (val result = AppServiceInteractor(certPinningManager = pinningListener)
                .getWebClientUser(webSession, "application/json")) {
                is ApiResult.Success -> webLogin.requests.onNext(LoginRequest.WebLogin(result.data))
                is ApiResult.Error -> showSignInFailed()
            }
        }
    }

    // Signed in: the lock screen asks for a new PIN.
    override fun showSignedIn() {
        setLoading(false)
        AppSession.setState(SessionStatus.Loading)
        finish()
    }

    override fun showSignInFailed() {
        setLoading(false)
        Toast.makeText(this, R.string.sign_in_failed, Toast.LENGTH_SHORT).show()
    }

    override fun setLoading(loading: Boolean) {
        if (loading) binding.signInLoginButton.startAnimation() else binding.signInLoginButton.revertAnimation()
    }

    override fun showEmptyEmailError() {
        binding.signInEmailEditText.error = getString(R.string.sign_in_empty_email)
    }

    override fun showInvalidEmailError() {
        binding.signInEmailEditText.error = getString(R.string.sign_in_invalid_email)
    }

    override fun showEmptyPasswordError() {
        binding.passwordTextInputWrapper.error = getString(R.string.sign_in_empty_password)
    }

    override fun showWrongCredentialsError() {
        binding.passwordTextInputWrapper.error = getString(R.string.sign_in_wrong_credentials)
    }

    override fun showRootedDialog() {
        setLoading(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.signin_signout_prompt_title)
            .setMessage(R.string.signin_rooted_disclaimer)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> finishAffinity() }
            .show()
    }

    private val webLogin = object : PasscodeEventSource {
        val requests: PublishSubject<LoginRequest> = PublishSubject.create()
        override val eventStream: Observable<LoginRequest> = requests
        // The sign-in presenter shows the rooted dialog for the same status.
        override fun showRootedDialog() = Unit
        override fun showSignedIn() = this@SignInActivity.showSignedIn()
        override fun showSignInFailed() = this@SignInActivity.showSignInFailed()
    }

    companion object {
        const val WEB_SESSION = "web_session"
    }
}
