/*
 * Shows a dependent's profile, with name, birth date and gender read-only, the medical fields
 * edited through a dialog, and a photo picked or captured from the profile header. The fragment is
 * the view for a DependentProfilePresenterImpl built in onViewCreated: the presenter writes values
 * through the setter overrides, and edits go back out as SaveProfileEvent items on the subject
 * returned by saveEvents(). A photo goes from the header tap to checkPermissionsAndPick, then, if
 * permissions are missing, through request 401 and onRequestPermissionsResult, to
 * launchImagePicker and startPicker. startPicker fires request 1000, whose result is loaded in
 * onActivityResult. imagePath is the state shared by that flow: launchImagePicker sets it before
 * the chooser opens, and the result handler reads it.
 */
package com.welnevan.androidsdk.settings.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.welnevan.androidsdk.LayoutIds
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.ViewResIds
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.extensions.setEditEnabled
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.setToolbarTitle
import com.welnevan.androidsdk.imagehandling.CirrusFileProvider
import com.welnevan.androidsdk.imagehandling.ImageHandler
import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import com.welnevan.androidsdk.settings.presenter.DependentProfilePresenterImpl
import com.welnevan.androidsdk.settings.presenter.ProfileInputPresenter
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.data.UserProfile
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.DetailsTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Locale
import timber.log.Timber

internal class DependentProfileFragment : BaseFragment(), ProfileEditView,
    SettingsEditDialog.SettingsSaveListener {
    /**
     * Stays null until onViewCreated, so every use goes through a safe call. Outside code can read
     * it but not replace it.
     */
    var presenter: ProfileInputPresenter? = null
        private set
    private var imageLoader: ImageHandler? = null
    /**
     * The target file for the current pick or capture. It is cleared again when loading the image
     * fails.
     */
    private var imagePath: String? = null
    /**
     * A PublishSubject passes each event only to subscribers present at the moment of onNext, so a
     * save made before anyone subscribes is not delivered.
     */
    private val saveEvents = PublishSubject.create<SaveProfileEvent>()

    override fun saveEvents(): Observable<SaveProfileEvent> = saveEvents

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Copied to a local so the null check smart-casts and the callbacks keep this path even
        // though the error branch later sets the field to null.
        val path = imagePath
        // 1000 is the request code used in startPicker. A cancelled result, or no prepared path,
        // leaves everything unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && path != null) {
            if (imageLoader == null) {
                imageLoader = ImageHandler(requireContext())
            }
            // Loading runs on the io scheduler and its result is observed on the main thread, so
            // both the presenter call and the toast run on the UI thread. On success the presenter
            // gets the file path, not a bitmap.
            imageLoader?.loadBitmap(data, path)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        presenter?.onImageSelected(path)
                    },
                    {
                        Timber.e(it)
                        imagePath = null
                        showToast(SdkStrings.imageLoadError)
                    })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setSlideTransitions()
        imageLoader = ImageHandler(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.dependentProfile, container, false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 401 is the code used in checkPermissionsAndPick. One denial is enough for the toast. An
        // empty grantResults array has no denied entry, so it opens the picker.
        if (requestCode == 401) {
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                Toast.makeText(activity, context?.getString(SdkStrings.permissionsRequired), Toast.LENGTH_LONG).show()
            } else {
                launchImagePicker()
            }
        }
    }

    override fun onSave(
        field: UserProfile.Field,
        newValue: String?,
        newState: Boolean?,
        newValueList: List<String>?
    ) {
        // The event carries only field and newValue; newState and newValueList are not passed on.
        saveEvents.onNext(SaveProfileEvent(field, newValue))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here rather than in onAttach because it needs this view and the fragment
        // lifecycle, and the setup that follows relies on it.
        presenter = DependentProfilePresenterImpl(
            this,
            lifecycle,
            sharedPrefs = SdkCertSharedPrefs(requireContext())
        )
        // The key must match the one written in newInstance. A missing argument passes null to
        // setDependentId.
        presenter?.setDependentId(arguments?.getString("dependent-messageId"))
        setupViews()
        setToolbarTitle(SdkStrings.dependentProfileTitle)
    }

    private fun checkPermissionsAndPick() {
        // Below M (API 23) permissions are granted at install time, so the picker opens without
        // any request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = mutableListOf<String>()
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED
            ) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(Manifest.permission.CAMERA)
            }
            // Only the permissions not yet held are requested, storage only below Android 13
            // (TIRAMISU), which grants it to no app that targets it. If none is missing the picker
            // opens directly.
            if (permissions.isNotEmpty()) {
                requestPermissions(permissions.toTypedArray(), 401)
            } else {
                launchImagePicker()
            }
        } else {
            launchImagePicker()
        }
    }

    private fun setupViews() {
        requireView().apply {
            // The four identity fields are shown but cannot be edited from this screen.
            findViewById<DetailsTextView>(ViewResIds.lastNameDetails)?.setEditEnabled(false)
            findViewById<DetailsTextView>(ViewResIds.firstNameDetails)?.setEditEnabled(false)
            findViewById<DetailsTextView>(ViewResIds.birthDateDetails)?.setEditEnabled(false)
            findViewById<DetailsTextView>(ViewResIds.genderDetails)?.setEditEnabled(false)
            // Tapping the header starts the photo flow; each medical field below opens its own
            // edit dialog.
            findViewById<ProfileHeaderView>(ViewResIds.profileHeader).setOnClickListener {
                checkPermissionsAndPick()
            }
            findViewById<DetailsTextView>(ViewResIds.allergiesDetails).setOnClickListener {
                openProfileField(
                    UserProfile.Field.MED_ALLERGIES
                )
            }
            findViewById<DetailsTextView>(ViewResIds.medicationsDetails).setOnClickListener {
                openProfileField(
                    UserProfile.Field.MED_MEDICATIONS
                )
            }
            findViewById<DetailsTextView>(ViewResIds.historyDetails).setOnClickListener {
                openProfileField(
                    UserProfile.Field.MED_HISTORY
                )
            }
            findViewById<DetailsTextView>(ViewResIds.pcpDetails).setOnClickListener {
                openProfileField(
                    UserProfile.Field.MED_PCP
                )
            }
        }
    }

    companion object {
        /**
         * The id goes in under the same key that onViewCreated reads back.
         */
        fun newInstance(dependentId: String): DependentProfileFragment {
            return DependentProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("dependent-messageId", dependentId)
                }
            }
        }
    }

    private fun launchImagePicker() {
        // createImagePath may give null, for example when no imageLoader exists. In that case the
        // picker is skipped and imageFileError is shown.
        imagePath = imageLoader?.createImagePath()
        imagePath?.let {
            startPicker(it)
        } ?: showToast(SdkStrings.imageFileError)
    }

    private fun openProfileField(field: UserProfile.Field) {
        // Does nothing until the fragment has a context and a presenter. Only the four medical
        // fields from setupViews reach here, so in practice each gets the DEFAULT dialog.
        context?.let { ctx ->
            presenter?.let {
                val type =
                    if (field == UserProfile.Field.GENDER) SettingsEditDialog.DialogType.GENDER_SPINNER else SettingsEditDialog.DialogType.DEFAULT
                // The dialog is filled with the presenter's current value, and its save comes back
                // through onSave because this fragment is passed as the listener.
                SettingsEditDialog(ctx, field, this, type).apply {
                    setTitle(field.title)
                    withValue(it.getProfileFieldValue(field), field.title)
                }.create().show()
            }
        }
    }

    override fun showToast(@StringRes error: Int) {
        // Turns the resource id into text and uses the String overload below.
        showToast(getString(error))
    }

    private fun showToast(error: String) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    // Offers the gallery picker together with a camera capture into the given file.
    private fun startPicker(imagePath: String) {
        // Any failure while building or starting the chooser shows imagePickerError instead of
        // crashing, for example getUriForFile rejecting a path outside the provider's configured
        // paths, or no app handling the intent.
        try {
            val pickerIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                }
            val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // From N (API 24) the camera target is a content URI built by FileProvider.getUriForFile with the
            // CirrusFileProvider authority, as a file URI leaving the app throws there. Earlier versions
            // get a plain file URI.
            pictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        requireContext(),
                        CirrusFileProvider.getAuthority(context),
                        File(imagePath)
                    )
                } else {
                    Uri.fromFile(File(imagePath))
                }
            )
            // The chooser lists gallery apps, and EXTRA_INITIAL_INTENTS adds the camera capture as
            // an extra choice. Request code 1000 is what onActivityResult checks for.
            val chooserIntent = Intent.createChooser(pickerIntent, "Select Picture")
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, arrayOf(pictureIntent)
            )
            startActivityForResult(
                chooserIntent,
                1000
            )
        } catch (e: Exception) {
            showToast(SdkStrings.imagePickerError)
        }
    }

    override fun setPcpName(name: String) {
        // Each setter writes into the details text of its row and does nothing once the view is
        // gone.
        view?.findViewById<DetailsTextView>(ViewResIds.pcpDetails)?.details?.text = name
    }

    override fun setMedications(medication: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.medicationsDetails)?.details?.text = medication
    }

    override fun setLastName(lastName: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.lastNameDetails)?.details?.text = lastName
    }

    override fun setFirstName(firstName: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.firstNameDetails)?.details?.text = firstName
    }

    override fun setBirthDate(birthDate: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.birthDateDetails)?.details?.text = birthDate
    }

    override fun showUser(user: User) {
        view?.findViewById<ProfileHeaderView>(ViewResIds.profileHeader)?.setUser(user)
    }

    override fun setAllergies(allergies: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.allergiesDetails)?.details?.text = allergies
    }

    override fun setHistory(history: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.historyDetails)?.details?.text = history
    }

    override fun setGender(gender: String) {
        view?.findViewById<DetailsTextView>(ViewResIds.genderDetails)?.details?.apply {
            // Only the first character is title-cased, using the default locale, so "female" shows
            // as "Female". An empty string is passed through, which avoids indexing gender[0].
            text = if (gender.isNotEmpty()) {
                gender[0].titlecase(Locale.getDefault()) + gender.substring(1)
            } else {
                gender
            }
        }
    }
}
