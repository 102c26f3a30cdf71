package com.welnevan.androidsdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.ViewResIds;
import com.welnevan.androidsdk.widgets.ProfileImageView;

/** View binding for the navigation header layout. */
public final class NavigationHeaderBinding {
  private final ConstraintLayout root;

  public final View redDot;

  public final ImageView settings;

  public final ConstraintLayout patientSelector;

  public final ImageView patientSelectorIcon;

  public final ProfileImageView profileImage;

  public final TextView name;

  private NavigationHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull View redDot,
                                  @NonNull ImageView settings,
                                  @NonNull ConstraintLayout patientSelector,
                                  @NonNull ImageView patientSelectorIcon,
                                  @NonNull ProfileImageView profileImage, @NonNull TextView name) {
    this.root = rootView;
    this.redDot = redDot;
    this.settings = settings;
    this.patientSelector = patientSelector;
    this.patientSelectorIcon = patientSelectorIcon;
    this.profileImage = profileImage;
    this.name = name;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static NavigationHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewResIds.navigationRedDot;
      View redDot = rootView.findViewById(id);
      if (redDot == null) {
        break missingId;
      }

      id = ViewResIds.navigationSettings;
      ImageView settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      id = ViewResIds.navigationPatientSelector;
      ConstraintLayout patientSelector = rootView.findViewById(id);
      if (patientSelector == null) {
        break missingId;
      }

      id = ViewResIds.navigationPatientSelectorIcon;
      ImageView patientSelectorIcon = rootView.findViewById(id);
      if (patientSelectorIcon == null) {
        break missingId;
      }

      id = ViewResIds.navigationProfileImage;
      ProfileImageView profileImage = rootView.findViewById(id);
      if (profileImage == null) {
        break missingId;
      }

      id = ViewResIds.navigationName;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      return new NavigationHeaderBinding((ConstraintLayout) rootView, redDot, settings,
          patientSelector, patientSelectorIcon, profileImage, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
