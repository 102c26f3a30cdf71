/*
 * Shows the user's profile fields, lets some of them be edited, and lets the profile photo be
 * changed. In onViewCreated the fragment creates a ProfileInfoPresenterImpl and passes itself as
 * the view. The presenter fills the rows through the set* callbacks and reads edits from
 * saveEvents(). Tapping an editable row opens a SettingsEditDialog, and its onSave callback turns
 * the answer into a SaveProfileEvent on the subject. Save progress comes back on
 * saveResultObservable, which is subscribed in onResume. A photo change runs from a header tap
 * through the permission check and a gallery/camera chooser to onActivityResult, which loads the
 * bitmap off the main thread and hands the stored path to the presenter.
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
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import com.welnevan.androidsdk.R
import com.welnevan.androidsdk.SdkStrings
import com.welnevan.androidsdk.data.User
import com.welnevan.androidsdk.extensions.addDisposableToList
import com.welnevan.androidsdk.extensions.disposeAll
import com.welnevan.androidsdk.extensions.hide
import com.welnevan.androidsdk.extensions.isNotBlankOrNull
import com.welnevan.androidsdk.extensions.resetToolbarWithTitle
import com.welnevan.androidsdk.extensions.setEditEnabled
import com.welnevan.androidsdk.extensions.setSlideTransitions
import com.welnevan.androidsdk.extensions.show
import com.welnevan.androidsdk.imagehandling.CirrusFileProvider
import com.welnevan.androidsdk.imagehandling.ImageHandler
import com.welnevan.androidsdk.session.SdkSession
import com.welnevan.androidsdk.session.SessionProvider
import com.welnevan.androidsdk.settings.model.SaveProfileEvent
import com.welnevan.androidsdk.settings.model.SaveProfileResult
import com.welnevan.androidsdk.settings.presenter.EditProfilePresenter
import com.welnevan.androidsdk.settings.presenter.ProfileInfoPresenterImpl
import com.welnevan.androidsdk.settings.view.SettingsEditDialog.DialogType
import com.welnevan.androidsdk.settings.view.SettingsEditDialog.SettingsSaveListener
import com.welnevan.androidsdk.shared.certpinning.SdkCertSharedPrefs
import com.welnevan.androidsdk.shared.data.UserProfile.Field
import com.welnevan.androidsdk.widgets.BaseFragment
import com.welnevan.androidsdk.widgets.DetailsTextView
import java.io.File
import java.util.Locale
import timber.log.Timber

internal class ProfileFragment : BaseFragment(), FullProfileView, SettingsSaveListener {
    /**
     * Null until onViewCreated builds it, so the presenter?. calls before that point do nothing.
     */
    private var presenter: EditProfilePresenter? = null
    /**
     * Used only to decide whether the marketing row is shown and clickable.
     */
    private val sessionProvider: SessionProvider = SdkSession
    /**
     * Holds the subscription made in onResume. Each onResume replaces it; onDestroy releases it.
     */
    private val disposables: ArrayList<Disposable> = ArrayList()
    /**
     * Each row getter calls findViewById on every access and yields null once the view is gone, so
     * setters that arrive late do nothing instead of throwing.
     */
    private val lastName: DetailsTextView?
        get() = view?.findViewById(R.id.info_lastname)
    private val progressBar: ProgressBar?
        get() = view?.findViewById(R.id.progressBarEditProfile)
    private val marketing: DetailsTextView?
        get() = view?.findViewById(R.id.info_marketing)
    private val phone: DetailsTextView?
        get() = view?.findViewById(R.id.info_phone)
    private val pronouns: DetailsTextView?
        get() = view?.findViewById(R.id.info_pronouns)
    private val zip: DetailsTextView?
        get() = view?.findViewById(R.id.info_zip)
    /**
     * Built in onAttach. onActivityResult rebuilds it if it is still null.
     */
    private var imageSource: ImageHandler? = null
    /**
     * A hot subject with no replay, so events pushed before the presenter subscribes are lost.
     */
    private val saveEvents: PublishSubject<SaveProfileEvent> = PublishSubject.create()
    private val header: ProfileHeaderView?
        get() = view?.findViewById(R.id.headerEditProfile)
    private val preferredName: DetailsTextView?
        get() = view?.findViewById(R.id.info_preferredname)
    private val firstName: DetailsTextView?
        get() = view?.findViewById(R.id.info_firstName)
    private val birthDate: DetailsTextView?
        get() = view?.findViewById(R.id.info_birthdate)
    private val genderView: DetailsTextView?
        get() = view?.findViewById(R.id.info_gender)
    private val genderIdentityView: DetailsTextView?
        get() = view?.findViewById(R.id.info_genderIdentity)


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.setSlideTransitions()
        imageSource = ImageHandler(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_container, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.disposeAll()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // An empty grantResults array makes any() false, so it counts as granted and the
            // picker is launched.
            val rejected = grantResults.any { it != PackageManager.PERMISSION_GRANTED }

            if (!rejected) {
                launchPickerForStoredPath()
            } else {
                Toast.makeText(activity, context?.getString(R.string.permission_required), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        disposables.disposeAll()
        disposables.addDisposableToList(presenter?.saveResultObservable?.subscribe { result: SaveProfileResult? ->
            when (result) {
                is SaveProfileResult.InProgress -> {
                    setProgressVisible(true)
                    // Only leaves the lambda. The bar stays visible until a later Success, Failure
                    // or other result hides it.
                    return@subscribe
                }
                is SaveProfileResult.Success -> {
                    this.setProgressVisible(false)
                    showSuccessToast()
                }
                is SaveProfileResult.Failure -> {
                    setProgressVisible(false)
                    showToast(result.message)
                }
                else -> {
                    setProgressVisible(false)
                    Timber.d("Unhandled event: $result")
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val certPrefs = SdkCertSharedPrefs(requireContext())
        // Built here rather than earlier because bindClickListeners and the presenter's callbacks
        // need the inflated view.
        presenter = ProfileInfoPresenterImpl(this, lifecycle, sharedPrefs = certPrefs)
        bindClickListeners()
        resetToolbarWithTitle(R.string.user_profile)
    }

    private fun setProgressVisible(inProgress: Boolean) {
        if (inProgress) {
            // Announces the saving state to screen-reader users, since the bar alone gives no
            // spoken feedback.
            progressBar?.announceForAccessibility(getString(R.string.loading_saving))
            progressBar?.show()
            progressBar?.bringToFront()
        } else {
            progressBar?.hide()
        }
    }


    private fun bindClickListeners() {
        // These five rows are shown read-only and get no click handler.
        lastName?.setEditEnabled(false)
        firstName?.setEditEnabled(false)
        birthDate?.setEditEnabled(false)
        genderView?.setEditEnabled(false)
        zip?.setEditEnabled(false)
        preferredName?.setOnClickListener {
            openFieldEditor(Field.DISPLAY_FIRST_NAME)
        }
        pronouns?.setOnClickListener {
            openFieldEditor(Field.PRONOUNS)
        }
        genderIdentityView?.setOnClickListener {
            openFieldEditor(Field.GENDER_IDENTITY)
        }
        phone?.setOnClickListener {
            openFieldEditor(Field.PHONE)
         }
        header?.setOnClickListener { checkPermissionsThenPick() }

        // Compared with true so that a null answer counts as not connected. The marketing row is
        // shown and made editable only in that case.
        if (sessionProvider.isConnected() == true) {
            marketing?.show()
            marketing?.setOnClickListener {
                openFieldEditor(Field.MARKETING_MESSAGES)

            }
        }
    }

    private fun checkPermissionsThenPick() {
        // The missing permissions are collected into a single request, so the user sees one prompt
        // and one result callback. Storage is asked for only below Android 13 (TIRAMISU), which
        // grants it to no app that targets it.
        val neededPermissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            neededPermissions.add(Manifest.permission.CAMERA)
        }
        // If nothing is missing, the picker opens at once. Otherwise the answer arrives in
        // onRequestPermissionsResult under PERMISSION_REQUEST.
        if (neededPermissions.isNotEmpty()) requestPermissions(
            neededPermissions.toTypedArray(),
            PERMISSION_REQUEST
        ) else launchPickerForStoredPath()
    }

    /**
     * Set on each picker launch and read back in onActivityResult to know where the image goes.
     * Cleared when loading the bitmap fails.
     */
    private var pendingImagePath: String? = null
    private fun launchPickerForStoredPath() {
        // A null path from createImagePath shows the image-file error toast instead of opening the
        // picker.
        pendingImagePath = imageSource?.createImagePath()
        pendingImagePath?.let { pendingPath ->
            startPicker(pendingPath)
        } ?: showToast(SdkStrings.imageFileError)
    }

    private fun openFieldEditor(field: Field) {
        context?.let { ctx ->
            presenter?.let { presenter ->
                val dialogType = when (field) {
                    Field.GENDER -> DialogType.GENDER_SPINNER
                    Field.MARKETING_MESSAGES -> DialogType.MARKETING_SPINNER
                    Field.GENDER_IDENTITY -> DialogType.GENDER_IDENTITY_MULTISELECT
                    else -> DialogType.DEFAULT
                }
                val dialogBuilder = SettingsEditDialog(ctx, field, this, dialogType)
                when (field) {
                    // Marketing and gender identity get their own dialog setup, seeded with the
                    // presenter's current value. Other fields get that value and the field title
                    // through withValue.
                    Field.MARKETING_MESSAGES -> dialogBuilder.showMarketingDialog(ctx, presenter.getProfileFieldValue(field))
                    Field.GENDER_IDENTITY -> dialogBuilder.showGenderIdentityDialog(ctx, presenter.getProfileFieldValue(field))
                    else -> dialogBuilder.withValue(presenter.getProfileFieldValue(field), field.title)
                }
                dialogBuilder.setTitle(field.title)
                dialogBuilder.create().show()
            }
        }
    }

    override fun setPreferredName(preferredFirstName: String) {
        preferredName?.details?.setText(preferredFirstName)
    }

    override fun setPhone(phoneNumber: String) {
        phone?.details?.setText(phoneNumber)
    }


    override fun setLastName(lastName: String) {
        this.lastName?.details?.setText(lastName)
    }

    override fun setZip(zipCode: String) {
        zip?.details?.setText(zipCode)
    }

    override fun setFirstName(firstName: String) {
        this.firstName?.details?.setText(firstName)
    }

    override fun setBirthday(birthDate: String) {
        this.birthDate?.details?.setText((birthDate))
    }

    override fun showUser(user: User) {
        header?.setUser(user)
    }

    override fun showToast(resId: Int) {
        val message = this.getString(resId)
        showToast(message)
    }


    override fun setGender(gender: String) {
        // Capitalizes only the first character using the device locale, so "non-binary" shows as
        // "Non-binary".
        this.genderView?.details?.setText(gender.replaceFirstChar { it.titlecase(Locale.getDefault()) })
    }

    override fun setPronouns(pronouns: String) {
        this.pronouns?.details?.setText(pronouns)
    }

    override fun setMarketing(enabled: Boolean) {
        if (enabled) {
            marketing?.details?.setText(getString(R.string.yes))
        } else {
            marketing?.details?.setText(getString(R.string.no))
        }
    }

    /**
     * Called by SettingsEditDialog with whichever of value, state or list applies to the field.
     * Each branch emits at most one SaveProfileEvent.
     */
    override fun onSave(field: Field, newValue: String?, newState: Boolean?, newValueList: List<String>?) {
        when (field) {
            Field.DISPLAY_FIRST_NAME, Field.PRONOUNS -> {
                // A blank or null preferred name or pronoun is sent as "" so the field is cleared
                // rather than skipped.
                if (newValue.isNullOrBlank()) {
                    saveEvents.onNext(SaveProfileEvent(field, "", null, null))
                } else  saveEvents.onNext(SaveProfileEvent(field, newValue, null, null))
            }
            Field.GENDER_IDENTITY -> {
                // A null or empty selection is sent as an empty list, which also clears the field.
                if (newValueList.isNullOrEmpty()) {
                    saveEvents.onNext(SaveProfileEvent(field, null, null, emptyList()))
                } else
                    saveEvents.onNext(SaveProfileEvent(field, null, null, newValueList))
            }
            else -> {
                // For other fields a non-blank text value wins. Otherwise a boolean state, as from
                // the marketing spinner, is sent. With neither, for example PHONE with "  " and a
                // null state, nothing is emitted and the attempt is only logged.
                if (newValue.isNotBlankOrNull()) {
                    saveEvents.onNext(SaveProfileEvent(field, newValue, null, null))
                } else {
                    if (newState != null) {
                        saveEvents.onNext(SaveProfileEvent(field, null, newState, null))
                    } else {
                        Timber.e("Could NOT save profile field: $field, value: $newValue")
                    }
                }
            }
        }
    }

    /**
     * Exposed as Observable so the presenter can subscribe but cannot push events itself.
     */
    override fun saveEvents(): Observable<SaveProfileEvent> = saveEvents

    override fun setGenderIdentities(genderIdentity: List<String>) {
        if(genderIdentity.isNotEmpty()) {
            // Uses the default ", " separator, so ["a", "b"] shows as "a, b".
            genderIdentityView?.details?.setText(genderIdentity.joinToString())
        } else {
            genderIdentityView?.details?.setText("")
        }
    }

    private fun showToast(error: String) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
    }

    private fun showSuccessToast() {
        Toast.makeText(context, this.getString(R.string.profile_save_success), Toast.LENGTH_SHORT)
            .show()
    }

    @SuppressLint("CheckResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignored when no picker launch is pending, and also when the request code differs or the
        // user cancelled.
        pendingImagePath?.let { pendingPath ->
            if (requestCode == REQUEST_PHOTO_GALLERY && resultCode == Activity.RESULT_OK) {
                if (imageSource == null) {
                    imageSource = ImageHandler(requireContext())
                }
                // The bitmap is loaded on the io scheduler and the callbacks run on the main
                // thread. The presenter receives the path only after loading succeeds. The
                // returned disposable is not kept.
                imageSource!!.loadBitmap(data, pendingPath)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { presenter?.setProfileImage(pendingPath) },
                        { error ->
                            Timber.e(error)
                            pendingImagePath = null
                            showToast(R.string.profile_photo_error)
                        }
                    )
            }
        }
    }


    /**
     * Offers a gallery pick as the main chooser target, with camera capture added as an initial
     * option that writes its photo to imagePath.
     */
    fun startPicker(imagePath: String) {
        try {

            val galleryIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            // Asks the gallery to offer only images already on the device.
            galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        requireContext(),
                        CirrusFileProvider.getAuthority(context),
                        File(imagePath)
                    )
                } else {
                    Uri.fromFile(File(imagePath))
                }
            )

            val chooser = Intent.createChooser(galleryIntent, "Select Picture")
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
            // The chosen app's result comes back to onActivityResult under REQUEST_PHOTO_GALLERY.
            startActivityForResult(chooser, REQUEST_PHOTO_GALLERY)

        } catch (e: Exception) {
            // Any failure while building or launching the intents shows a toast. This includes
            // FileProvider rejecting a path outside its configured roots.
            showToast(R.string.image_error)
        }
    }


    companion object {
        /**
         * Distinct codes let onActivityResult and onRequestPermissionsResult tell their own
         * results apart.
         */
        private const val REQUEST_PHOTO_GALLERY = 1000
        private const val PERMISSION_REQUEST = 301
    }


}
