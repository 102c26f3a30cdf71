/*
 * Collects a minor dependent's first name, last name, birth date and email on the sign-up form
 * layout and hands them to an AddMinorDependentPresenter as a DependentLinking. onCreateView
 * builds the presenter before binding views, and onViewCreated turns submit-button clicks into the
 * stream that events() returns. The date picker reports to the presenter, and submitForm reads the
 * date back from it. Text watchers keep the checkbox label in step with the fields, and the
 * linking callbacks end the button's progress and show a result dialog.
 */
package com.welnevan.androidsdk.settings.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.apachat.loadingbutton.core.customViews.CircularProgressButton
import com.jakewharton.rxbinding2.view.RxView
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.binding.SignUpFormBinding
import com.welnevan.androidsdk.data.DependentLinking
import com.welnevan.androidsdk.extensions.announce
import com.welnevan.androidsdk.extensions.announceResource
import com.welnevan.androidsdk.extensions.focusForAccessibility
import com.welnevan.androidsdk.extensions.getEditTextString
import com.welnevan.androidsdk.extensions.hasEditTextText
import com.welnevan.androidsdk.extensions.hasTextViewText
import com.welnevan.androidsdk.extensions.isCheckedOrFalse
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.showLongToastMessage
import com.welnevan.androidsdk.settings.presenter.AddMinorDependentPresenter
import com.welnevan.androidsdk.settings.presenter.AddMinorDependentPresenterImpl
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.CirrusDatePicker
import io.reactivex.Observable
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import timber.log.Timber

/**
 * A simple [Fragment] subclass.
 */
internal class AddMinorDependentFragment : BaseFragment(),
    SettingsEditView {
    private lateinit var binding: SignUpFormBinding
    /**
     * Null until onCreateView creates it, so each ?. call before then does nothing.
     */
    private var presenter: AddMinorDependentPresenter? = null
    private var submitButton: CircularProgressButton? = null
    private var firstNameInput: EditText? = null
    private var lastNameInput: EditText? = null
    private var dobInput: TextView? = null
    private var emailInput: EditText? = null
    private var minorCheckBox: CheckBox? = null

    private var subtitleView: TextView? = null

    /**
     * Today's date as month/day/four-digit year, computed once when the fragment object is
     * created; it stands in for an empty birth date in the checkbox label.
     */
    private val currentDatePlaceholder = LocalDateTime.now().toString("MM/dd/yyyy")
    /**
     * Null until onViewCreated or setClickObservable assigns it.
     */
    private var clickObservable: Observable<Any>? = null

    /**
     * Ends progress and shows the given message, with a Contact Support button that opens an email
     * app and a Close button that only dismisses.
     */
    override fun showLinkingError(errorMessage: String) {
        Timber.e("Dependent linking error. Unable to link minor dependent")
        setProgress(false)

        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.minor_dependent_error_alert_title)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.contact_support) { _, _ ->
                openEmailClient()
            }.setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Setting the text also fires the birth-date watcher, which rewrites the checkbox label.
     */
    override fun setBirthDate(date: String) {
        dobInput?.text = date
        dobInput?.announce(date)
        dobInput?.focusForAccessibility()
    }

    override fun events(): Observable<Any>? {
        return clickObservable
    }

    /**
     * The button stays disabled while progress shows, so taps don't reach the click stream.
     */
    override fun setProgress(inProgress: Boolean) {
        submitButton?.isEnabled = !inProgress
        if (inProgress) {
            submitButton?.startAnimation()
        } else {
            submitButton?.revertAnimation()
        }
    }

    /**
     * The dialog can't be cancelled; Add another clears the form, while Close also pops this
     * fragment off the back stack.
     */
    override fun showLinkingSuccess() {
        Timber.d("Dependent linking success")
        setProgress(false)
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.minor_dependent_success_alert_title)
            .setMessage(getString(R.string.minor_dependent_success_alert_body))
            .setCancelable(false)
            .setPositiveButton(R.string.add_another) { _, _ ->
                resetForm()
            }.setNegativeButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
                parentFragmentManager.popBackStack()
            }
            .show()
    }
    /**
     * Each clear fires that field's watcher, which writes the field's empty text instead of a
     * placeholder, so with all fields filled the label ends as "First Name Last Name born " with
     * no date; setDefaultCheckBoxText runs last to restore all three placeholders.
     */
    private fun resetForm(){
        clearEditText(firstNameInput)
        clearEditText(lastNameInput)
        clearTextView(dobInput)
        clearEditText(emailInput)
        minorCheckBox?.isChecked = false
        setDefaultCheckBoxText(minorCheckBox)
    }

    /**
     * On valid input progress stays on until a linking callback turns it off; on invalid input a
     * toast shows and progress ends here.
     */
    override fun submitForm() {
        setProgress(true)
        submitButton?.announceResource(R.string.loading)
        if (validateInputs()) {
            // The birth date comes from the presenter, not the label, and the checkbox value is
            // always true here because validation required it.
            val linking = DependentLinking(
                firstNameInput?.getEditTextString().orEmpty(),
                lastNameInput?.getEditTextString().orEmpty(),
                presenter?.getDobLocalDateTime().toString(),
                emailInput?.getEditTextString().orEmpty(),
                minorCheckBox.isCheckedOrFalse()
            )
            presenter?.linkDependent(linking)
        }else {
            showLongToastMessage(this, getString(R.string.minor_dependent_error_toast))
            setProgress(false)
        }

    }

    private fun clearEditText(editText: EditText?) {
        editText?.text?.clear()
    }
    private fun setDefaultCheckBoxText(checkbox: CheckBox?) {
        checkbox?.apply{
            setCheckBoxText(checkbox, "First Name","Last Name", currentDatePlaceholder)
        }
    }
    private fun clearTextView(textView: TextView?) {
        textView?.text = ""
    }

    /**
     * True only when all four text fields have text and the checkbox is checked.
     */
    fun validateInputs(): Boolean {
        return  firstNameInput.hasEditTextText() &&
                lastNameInput.hasEditTextText() &&
                dobInput.hasTextViewText() &&
                emailInput.hasEditTextText() &&
                minorCheckBox.isCheckedOrFalse()
    }

    /**
     * Each watcher rebuilds the label from its own field's new text plus the other two fields,
     * swapping in First Name, Last Name or today's date for an empty other field; typing Sam with
     * the rest empty gives "Sam Last Name born" and today's date.
     */
    private fun attachTextWatchers(){

        dobInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(term: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(term: CharSequence?, start: Int, before: Int, count: Int) {
                val firstName = if (firstNameInput?.text.isNullOrEmpty()) "First Name" else firstNameInput?.text
                val lastName = if (lastNameInput?.text.isNullOrEmpty()) "Last Name" else lastNameInput?.text
                minorCheckBox?.let { setCheckBoxText(it, firstName.toString(),
                    lastName.toString() , term.toString()) }
            }
        })

        firstNameInput?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(term: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(term: CharSequence?, start: Int, before: Int, count: Int) {
                val dob = if (dobInput?.text.isNullOrEmpty()) currentDatePlaceholder else dobInput?.text
                val lastName = if (lastNameInput?.text.isNullOrEmpty()) "Last Name" else lastNameInput?.text
                minorCheckBox?.let { setCheckBoxText(it, term.toString(),
                    lastName.toString() , dob.toString()) }
            }
        })

        lastNameInput?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(term: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(term: CharSequence?, start: Int, before: Int, count: Int) {
                val dob = if (dobInput?.text.isNullOrEmpty()) currentDatePlaceholder else dobInput?.text
                val firstName = if (firstNameInput?.text.isNullOrEmpty()) "First Name" else firstNameInput?.text

                minorCheckBox?.let { setCheckBoxText(it, firstName.toString(),
                    term.toString() , dob.toString()) }
            }
        })
    }

    /**
     * The whole phrase is the single format argument of the checkbox string resource.
     */
    private fun setCheckBoxText(minorCheckbox: CheckBox, firstName: String, lastName: String, dob: String){
        minorCheckbox.text = getString(R.string.minor_dependent_checkbox_text, "$firstName $lastName born $dob" )
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter must exist before bindViews, because bindViews reads the age limit from it.
        val sharedPrefs = SdkCertSharedPrefs(requireContext())
        presenter = AddMinorDependentPresenterImpl(this, lifecycle, sharedPrefs = sharedPrefs)
        // A date picker the framework rebuilt (e.g. on rotation) reports to the new presenter.
        (childFragmentManager.findFragmentByTag("BIRTHDAY-TAG") as CirrusDatePicker?)?.dateChangeListener = presenter
        binding = SignUpFormBinding.inflate(inflater, container, false)
        bindViews(binding)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.resetToolbarWithTitle(R.string.minor_dependent_title)
        // Replaces any stream set earlier through setClickObservable.
        clickObservable = RxView.clicks(submitButton as Button)
    }

    private fun bindViews(binding: SignUpFormBinding) {
        subtitleView = binding.termsLabel
        subtitleView?.text = getString(R.string.minor_dependent_subtitle, presenter?.getMaxDependentAge() )
        // The form reuses the sign-up layout, so the binding names don't match their roles: first
        // name is emailInput, last name is passwordInput, email is phoneInput and the birth date
        // is subtitleLabel.
        firstNameInput = binding.emailInput
        lastNameInput = binding.passwordInput
        emailInput = binding.phoneInput
        minorCheckBox = binding.rememberCheckBox
        setDefaultCheckBoxText(minorCheckBox)
        dobInput = binding.subtitleLabel
        setupDobClick()
        submitButton = binding.submitButton
        attachTextWatchers()
    }

    /**
     * Puts a caller's stream in place of the button clicks; events() returns whichever was set
     * last.
     */
    fun setClickObservable(observable: Observable<Any>?) {
        this.clickObservable = observable
    }

    /**
     * If no app handles mailto, the exception is only logged and the user sees nothing.
     */
    private fun openEmailClient() {
        val addresses = arrayOf(getString(R.string.support_email_address))
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.type = "*/*"
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, addresses)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e("Email client not found on user's device.")
        }
    }

    /**
     * With a date already shown, the picker opens on the presenter's stored date parsed from its
     * string form; the tag matches the lookup in onCreateView that reconnects a rebuilt picker.
     */
    private fun setupDobClick() {
        dobInput?.setOnClickListener {
            val datePicker = if((dobInput?.text?.length ?: 0) > 0) {
                CirrusDatePicker(presenter, DateTime.parse(presenter?.getDobLocalDateTime().toString()))
            }else{
                CirrusDatePicker(presenter)
            }

            datePicker.show(childFragmentManager, "BIRTHDAY-TAG")
        }
    }

    companion object
}
