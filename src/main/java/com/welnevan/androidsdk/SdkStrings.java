package com.welnevan.androidsdk;

// String resource ids
public final class SdkStrings {
    public static final int addPatient = R.string.add_patient;
    public static final int dependentProfileTitle = R.string.dependent_profile_title;
    public static final int imageFileError = R.string.image_file_error;
    public static final int imageLoadError = R.string.profile_photo_error;
    public static final int imagePickerError = R.string.image_error;
    public static final int loadingAnnouncement = R.string.loading_saving;
    public static final int medicalInfoTitle = R.string.medical_info_title;
    public static final int myFamilyTitle = R.string.my_family_title;
    public static final int patientSelectorTitle = R.string.patient_selector_title;
    public static final int permissionsRequired = R.string.permission_required;
    public static final int profileSaveFailed = R.string.profile_save_failed;
    public static final int profileSaved = R.string.profile_save_success;
    public static final int profileSaveSuccess = R.string.profile_save_success;
    public static final int redDotAccessibility = R.string.red_dot_accessibility;
    public static final int streamHeader = R.string.stream_header;
    public static final int streamHeaderWithName = R.string.stream_header_with_name;
    public static final int videoAlertTitle = R.string.video_alert_title;
    public static final int videoAlertMessage = R.string.video_alert_message;
    public static final int videoAlertJoin = R.string.video_alert_join;
    public static final int videoAlertLater = R.string.video_alert_later;
}
