/*
 * Binds a sign-up form whose root is a ScrollView to fifteen child views: a progress button,
 * labels and hints, three TextInputEditText fields and a MaterialCheckBox. inflate builds the tree
 * from LayoutIds.signUpForm and calls bind. bind looks each child up by id in a fixed sequence and
 * throws as soon as one is missing, so a successful bind guarantees every field is non-null. Any
 * change to the layout's ids must keep all fifteen present or binding fails.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

/** View binding for the sign-up form layout. */
public final class SignUpFormBinding {
  /**
   * The form's root is a ScrollView, so getRoot returns that type, not a ConstraintLayout.
   */
  private final ScrollView root;

  /**
   * A button from the loading-button library, bound the same way as the plain TextViews below it.
   */
  public final CircularProgressButton submitButton;

  public final TextView titleLabel;

  public final TextView subtitleLabel;

  /**
   * The email, password and phone inputs are Material TextInputEditText views. A view with the
   * same id but a different class is not rejected by the null check and fails at the assignment
   * with ClassCastException.
   */
  public final TextInputEditText emailInput;

  public final TextView emailHint;

  public final TextView passwordLabel;

  public final TextView passwordHint;

  public final TextInputEditText passwordInput;

  public final TextView confirmLabel;

  public final TextView confirmHint;

  public final TextView termsLabel;

  public final TextView forgotLabel;

  /**
   * The only check box in the form, found by ViewResIds.rememberCheckBox.
   */
  public final MaterialCheckBox rememberCheckBox;

  public final TextInputEditText phoneInput;

  public final TextView phoneHint;

  /**
   * The argument order here must match the order used in bind's return. Many parameters share the
   * TextView type, so swapping two would compile but bind the wrong views.
   */
  private SignUpFormBinding(@NonNull ScrollView rootView, @NonNull CircularProgressButton submitButton,
                            @NonNull TextView titleLabel, @NonNull TextView subtitleLabel,
                            @NonNull TextInputEditText emailInput, @NonNull TextView emailHint,
                            @NonNull TextView passwordLabel, @NonNull TextView passwordHint,
                            @NonNull TextInputEditText passwordInput, @NonNull TextView confirmLabel,
                            @NonNull TextView confirmHint, @NonNull TextView termsLabel,
                            @NonNull TextView forgotLabel, @NonNull MaterialCheckBox rememberCheckBox,
                            @NonNull TextInputEditText phoneInput, @NonNull TextView phoneHint) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.emailInput = emailInput;
    this.emailHint = emailHint;
    this.passwordLabel = passwordLabel;
    this.passwordHint = passwordHint;
    this.passwordInput = passwordInput;
    this.confirmLabel = confirmLabel;
    this.confirmHint = confirmHint;
    this.termsLabel = termsLabel;
    this.forgotLabel = forgotLabel;
    this.rememberCheckBox = rememberCheckBox;
    this.phoneInput = phoneInput;
    this.phoneHint = phoneHint;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static SignUpFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
    // The root is inflated detached so that it gets parent's layout params. It is added only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.signUpForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpFormBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Lookups follow the field order from the submit button to the phone hint. For example, if
    // only the password input and the phone hint are absent, the password input's id is reported
    // because it is searched first.
    missingId: {
      id = ViewResIds.signUpSubmitButton;
      CircularProgressButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewResIds.signUpTitleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = ViewResIds.signUpSubtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      // The inputs are interleaved with their labels and hints, so a missing input is reported at
      // its position in this sequence, not after all the text views.
      id = ViewResIds.emailInput;
      TextInputEditText emailInput = rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      id = ViewResIds.emailHint;
      TextView emailHint = rootView.findViewById(id);
      if (emailHint == null) {
        break missingId;
      }

      id = ViewResIds.passwordLabel;
      TextView passwordLabel = rootView.findViewById(id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = ViewResIds.passwordHint;
      TextView passwordHint = rootView.findViewById(id);
      if (passwordHint == null) {
        break missingId;
      }

      id = ViewResIds.passwordInput;
      TextInputEditText passwordInput = rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ViewResIds.confirmLabel;
      TextView confirmLabel = rootView.findViewById(id);
      if (confirmLabel == null) {
        break missingId;
      }

      id = ViewResIds.confirmHint;
      TextView confirmHint = rootView.findViewById(id);
      if (confirmHint == null) {
        break missingId;
      }

      id = ViewResIds.termsLabel;
      TextView termsLabel = rootView.findViewById(id);
      if (termsLabel == null) {
        break missingId;
      }

      id = ViewResIds.forgotLabel;
      TextView forgotLabel = rootView.findViewById(id);
      if (forgotLabel == null) {
        break missingId;
      }

      id = ViewResIds.rememberCheckBox;
      MaterialCheckBox rememberCheckBox = rootView.findViewById(id);
      if (rememberCheckBox == null) {
        break missingId;
      }

      id = ViewResIds.phoneInput;
      TextInputEditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = ViewResIds.phoneHint;
      TextView phoneHint = rootView.findViewById(id);
      if (phoneHint == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed. A root that is not a ScrollView throws
      // ClassCastException here.
      return new SignUpFormBinding((ScrollView) rootView, submitButton, titleLabel, subtitleLabel,
          emailInput, emailHint, passwordLabel, passwordHint, passwordInput, confirmLabel,
          confirmHint, termsLabel, forgotLabel, rememberCheckBox, phoneInput, phoneHint);
    }
    // getResourceName gives the full name of the first missing view, which the exception message
    // then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
