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
    public static final int PROFILE_NO_GENDER = R.string.profile_no_gender;
    public static final int profileSaved = R.string.profile_save_success;
    public static final int profileSaveSuccess = R.string.profile_save_success;
    public static final int redDotAccessibility = R.string.red_dot_accessibility;
    public static final int streamHeader = R.string.stream_header;
    public static final int streamHeaderWithName = R.string.stream_header_with_name;
    public static final int videoAlertTitle = R.string.video_alert_title;
    public static final int videoAlertMessage = R.string.video_alert_message;
    public static final int videoAlertJoin = R.string.video_alert_join;
    public static final int videoAlertLater = R.string.video_alert_later;
    public static final int ask_location_name_text = R.string.ask_location_name_text;
    public static final int ask_location_no_selection = R.string.ask_location_no_selection;
    public static final int ask_location_no_selection_error = R.string.ask_location_no_selection_error;
    public static final int ask_location_subtitle_dependent = R.string.ask_location_subtitle_dependent;
    public static final int ask_location_subtitle_guarantor = R.string.ask_location_subtitle_guarantor;
    public static final int ask_location_subtitle_question = R.string.ask_location_subtitle_question;
    public static final int cameraUnavailable = R.string.cameraUnavailable;
    public static final int emptyMessageError = R.string.emptyMessageError;
    public static final int empty_stream_header_name = R.string.empty_stream_header_name;
    public static final int errorMessage = R.string.errorMessage;
    public static final int errorTitle = R.string.errorTitle;
    public static final int error_generic_header = R.string.error_generic_header;
    public static final int error_generic_subtext = R.string.error_generic_subtext;
    public static final int error_logged_out_header = R.string.error_logged_out_header;
    public static final int error_logged_out_subtext = R.string.error_logged_out_subtext;
    public static final int genericError = R.string.genericError;
    public static final int imageUploadError = R.string.imageUploadError;
    public static final int skipAlertMessage = R.string.skipAlertMessage;
    public static final int skipAlertTitle = R.string.skipAlertTitle;
    public static final int skipCancel = R.string.skipCancel;
    public static final int skipConfirm = R.string.skipConfirm;
    public static final int surveyReadyAnnouncement = R.string.surveyReadyAnnouncement;
    public static final int surveyToolbarTitle = R.string.surveyToolbarTitle;
}
