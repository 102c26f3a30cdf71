/*
 * Builds the multipart part for uploading an image. It decodes a scaled bitmap from a file path,
 * compresses it in memory to JPEG at quality 90, and wraps the bytes as an image/jpeg request
 * body.
 */
package com.welnevan.androidsdk.settings.model

import android.graphics.Bitmap
import com.welnevan.androidsdk.eventstream.model.ImageBodyFactory
import com.welnevan.androidsdk.extensions.ImageFileHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.io.ByteArrayOutputStream

object ProfileImageRequestParamsImpl : ImageBodyFactory {

  private const val MEDIA_TYPE_IMAGE_JPG = "image/jpeg"

  override fun getSendImageBody(
      path: String, id: String, isDependent: Boolean): MultipartBody.Part {
    val bitmap = ImageFileHelper.decodeScaledBitmap(path)
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
    // For id 42 the name is android-PatientID-42-, then the device model, then .jpg.
    val fileName = "android-PatientID-" + id + "-" + ImageFileHelper.getDeviceModel() + ".jpg"
    Timber.d("fileName: $fileName")
    val byteArray = stream.toByteArray()
    val mimeType = MEDIA_TYPE_IMAGE_JPG.toMediaType()
    val requestBody = byteArray.toRequestBody(mimeType)
    val dependentMultiPartKey = "profile_image"
    // Dependents use the bare form key, while other profiles nest it under profile[...].
    val multiPartKey = if (isDependent) dependentMultiPartKey else "profile[profile_image]"
    return MultipartBody.Part.createFormData(multiPartKey, fileName, requestBody)
  }
}
