/*
 * Builds an alert dialog that edits one profile Field and reports the result to a
 * SettingsSaveListener. The DialogType picks the body: a text input, a sex-at-birth spinner, or no
 * view at all. With no view, the caller must follow up with showMarketingDialog or
 * showGenderIdentityDialog to add the choice items. Each path installs its own Save button, whose
 * click reads the widget state at that moment and calls onSave with only the matching argument
 * set.
 */
package com.welnevan.androidsdk.settings.view

import android.content.Context
import android.content.DialogInterface
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.extensions.dpToPx
import com.welnevan.androidsdk.shared.data.UserProfile.Field

class SettingsEditDialog(
    context: Context,
    private val field: Field,
    private val settingsSaveListener: SettingsSaveListener,
    type: DialogType = DialogType.DEFAULT
) : AlertDialog.Builder(context, R.style.AlertDialogTheme) {

    private var inputField: EditText? = null
    private var spinner: SexAtBirthSpinner? = null

    init {
        createContentView(type, context)?.let { setView(it) }
        // Cancel has no listener, so it closes the dialog without saving.
        setNegativeButton("Cancel", null)
    }

    private fun createContentView(type: DialogType, context: Context): View? {
        return when (type) {
            DialogType.DEFAULT -> createTextInput(context)
            DialogType.GENDER_SPINNER -> createSpinner(context)
            // These two types get no custom view because the show* methods supply list items
            // instead.
            DialogType.MARKETING_SPINNER -> null
            DialogType.GENDER_IDENTITY_MULTISELECT -> null
        }
    }

    /**
     * Has an effect only on a DEFAULT dialog, since inputField is null for the other types. It
     * returns the builder for chaining.
     */
    fun withValue(currentValue: String, hint: String): SettingsEditDialog {
        inputField?.hint = hint
        inputField?.setText(currentValue, TextView.BufferType.EDITABLE)

        return this
    }

    fun showGenderIdentityDialog(context: Context, currentValue: String?) {
        val array = context.resources.getStringArray(R.array.gender_identity)
        val checked = BooleanArray(array.size) { false }
        // Pre-check the identities stored as a comma-separated value
        val split: List<String>? = currentValue?.split(",")?.map { it.trim() }
        // Entries not found in the array are skipped. For "A, B" where only A is listed, only A's
        // box starts checked.
        split?.forEach { s: String ->
            if (array.contains(s)) {
                val index = array.indexOf(s)
                checked[index] = true
            }
        }
        setMultiChoiceItems(array, checked) { _: DialogInterface, index: Int, isChecked: Boolean ->
            checked[index] = isChecked
        }
        // Collects the checked names in array order, so clearing every box saves an empty list.
        setPositiveButton("Save") { _: DialogInterface, _: Int ->
            val genderIds = mutableListOf<String>()
            checked.forEachIndexed { index, b ->
                if (b) {
                    genderIds.add(array[index])
                }
            }
            settingsSaveListener.onSave(field, null, null, genderIds)
        }
    }

    fun showMarketingDialog(context: Context, currentValue: String?) {
        val options = context.resources.getStringArray(R.array.marketing_messages)
        // Starts as currentValue, so pressing Save without a tap re-sends the consent for that
        // value.
        var selected: String? = currentValue
        // A current value that matches neither of the first two options leaves nothing checked,
        // because the index is -1.
        setSingleChoiceItems(
            options,
            when (currentValue) {
                options[0] -> 0
                options[1] -> 1
                else -> -1
            }
        ) { _: DialogInterface, index: Int ->
            selected = options[index]
        }
        setPositiveButton("Save") { _: DialogInterface, _: Int ->
            when (selected) {
                // Only the exact text Yes saves consent as true; any other chosen option saves
                // false.
                null -> {}
                "Yes" -> settingsSaveListener.onSave(field, null, true, null)
                else -> settingsSaveListener.onSave(field, null, false, null)
            }
        }
    }

    private fun createTextInput(context: Context): View {
        val field = GenericSettingsEditText(context).apply {
            // The keyboard type follows the edited field, and fields not listed get plain text.
            inputType = when (this@SettingsEditDialog.field) {
                Field.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                Field.DOB -> InputType.TYPE_CLASS_DATETIME
                Field.ZIP -> InputType.TYPE_CLASS_NUMBER
                Field.PHONE -> InputType.TYPE_CLASS_PHONE
                else -> InputType.TYPE_CLASS_TEXT
            }
            // Zip is capped at 5 characters and pronouns at 25. Assigning filters replaces the
            // whole filter array.
            if (this@SettingsEditDialog.field == Field.ZIP) {
                filters = arrayOf(InputFilter.LengthFilter(5))
            }
            if (this@SettingsEditDialog.field == Field.PRONOUNS) {
                filters = arrayOf(InputFilter.LengthFilter(25))
            }
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).also {
                val margin = context.dpToPx(8)
                it.setMargins(margin, 0, margin, 0)
            }
        }
        inputField = field
        // Here this.field is the dialog's Field, not the local EditText named field that shadows
        // it.
        setPositiveButton("Save") { _: DialogInterface, _: Int ->
            settingsSaveListener.onSave(this.field, inputField?.text.toString(), null, null)
        }
        return field
    }

    private fun createSpinner(context: Context): View {
        val spinner = SexAtBirthSpinner(context)
        // Reads the spinner's selection as a string when Save is pressed, not when the dialog is
        // built.
        setPositiveButton("Save") { _: DialogInterface, _: Int ->
            settingsSaveListener.onSave(field, this.spinner?.selectedItem.toString(), null, null)
        }
        this.spinner = spinner
        return spinner
    }

    enum class DialogType {
        DEFAULT,
        GENDER_SPINNER,
        MARKETING_SPINNER,
        GENDER_IDENTITY_MULTISELECT
    }

    /**
     * onSave receives text for text and spinner dialogs, consent for marketing and genderIds for
     * identities; the other arguments stay null.
     */
    interface SettingsSaveListener {
        fun onSave(field: Field, text: String? = null, consent: Boolean? = null, genderIds: List<String>? = null)
    }
}
