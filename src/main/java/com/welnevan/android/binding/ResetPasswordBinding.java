/*
 * Holds typed, non-null references to the views of the reset-password screen: two password entries
 * with their wrappers, the reset button and the surrounding headings and branding. inflate builds
 * the tree from R.layout.activity_reset_password and passes it to bind, which can also be used on
 * a tree inflated elsewhere. bind checks eighteen IDs, in alphabetical order of name, under a
 * CoordinatorLayout root. It either returns a binding holding all of them or throws, naming the
 * first that is absent. The root is kept private and is read through getRoot.
 */
package com.welnevan.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.android.main.view.PoweredByView;
import com.welnevan.uhc.android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ResetPasswordBinding {
  /**
   * The exact view given to bind. This is not rootLayout, which is found through R.id.root_view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView alreadyHaveAccount;

  @NonNull
  public final TextView asteriskText;

  @NonNull
  public final TextView confirmPasswordHeader;

  @NonNull
  public final TextView createPasswordHeader;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final PoweredByView poweredByView;

  @NonNull
  public final CircularProgressButton resetButton;

  /**
   * Bound from R.id.reset_confirm. In Material text fields the TextInputEditText holds the typed
   * text, while its TextInputLayout, resetConfirmLayout, shows hints and errors.
   */
  @NonNull
  public final TextInputEditText resetConfirmInput;

  @NonNull
  public final TextInputLayout resetConfirmLayout;

  @NonNull
  public final TextView resetPasswordHeader;

  @NonNull
  public final TextView resetPasswordHeaderTitle;

  /**
   * The new-password text field. Errors and hints for it go through resetPasswordLayout, not this
   * field.
   */
  @NonNull
  public final TextInputEditText resetPasswordInput;

  @NonNull
  public final TextInputLayout resetPasswordLayout;

  @NonNull
  public final TextView resetPasswordRequirements;

  /**
   * Found through R.id.root_view. As a ConstraintLayout it cannot be the CoordinatorLayout root,
   * so it is a descendant.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView signInHeaderLogo;

  @NonNull
  public final FloatingActionButton zendeskChatButton;

  /**
   * Private; bind is the only caller and passes eighteen views it has already checked for null.
   */
  private ResetPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView alreadyHaveAccount, @NonNull TextView asteriskText,
      @NonNull TextView confirmPasswordHeader, @NonNull TextView createPasswordHeader,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
      @NonNull PoweredByView poweredByView, @NonNull CircularProgressButton resetButton,
      @NonNull TextInputEditText resetConfirmInput, @NonNull TextInputLayout resetConfirmLayout,
      @NonNull TextView resetPasswordHeader, @NonNull TextView resetPasswordHeaderTitle,
      @NonNull TextInputEditText resetPasswordInput,
      @NonNull TextInputLayout resetPasswordLayout, @NonNull TextView resetPasswordRequirements,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView signInHeaderLogo,
      @NonNull FloatingActionButton zendeskChatButton) {
    this.rootView = rootView;
    this.alreadyHaveAccount = alreadyHaveAccount;
    this.asteriskText = asteriskText;
    this.confirmPasswordHeader = confirmPasswordHeader;
    this.createPasswordHeader = createPasswordHeader;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.poweredByView = poweredByView;
    this.resetButton = resetButton;
    this.resetConfirmInput = resetConfirmInput;
    this.resetConfirmLayout = resetConfirmLayout;
    this.resetPasswordHeader = resetPasswordHeader;
    this.resetPasswordHeaderTitle = resetPasswordHeaderTitle;
    this.resetPasswordInput = resetPasswordInput;
    this.resetPasswordLayout = resetPasswordLayout;
    this.resetPasswordRequirements = resetPasswordRequirements;
    this.rootLayout = rootLayout;
    this.signInHeaderLogo = signInHeaderLogo;
    this.zendeskChatButton = zendeskChatButton;
  }

  /**
   * Returns the root bind received, which for the inflate path is the newly inflated layout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, layout params on the layout's root element are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root itself; parent is passed
    // only so suitable layout params are generated.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
    // attachToParent true requires a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated tree goes through the same bind checks, so a layout missing any of the
    // eighteen IDs fails here.
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure below can name the missing view.
    int id;
    // A break from this block skips the return and reaches the throw below with id set to the
    // failed lookup.
    missingId: {
      id = R.id.already_have_account;
      TextView alreadyHaveAccount = rootView.findViewById(id);
      if (alreadyHaveAccount == null) {
        break missingId;
      }

      id = R.id.asterisk_text;
      TextView asteriskText = rootView.findViewById(id);
      if (asteriskText == null) {
        break missingId;
      }

      id = R.id.confirm_password_header;
      TextView confirmPasswordHeader = rootView.findViewById(id);
      if (confirmPasswordHeader == null) {
        break missingId;
      }

      id = R.id.create_password_header;
      TextView createPasswordHeader = rootView.findViewById(id);
      if (createPasswordHeader == null) {
        break missingId;
      }

      id = R.id.guideline_end;
      Guideline endGuideline = rootView.findViewById(id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline startGuideline = rootView.findViewById(id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.powered_by;
      PoweredByView poweredByView = rootView.findViewById(id);
      if (poweredByView == null) {
        break missingId;
      }

      // Lookups follow alphabetical ID order. If reset_confirm and reset_password_input are both
      // absent, the error names reset_confirm, because bind stops at the first miss.
      id = R.id.reset_button;
      CircularProgressButton resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      // The confirm field and its layout are looked up separately, so the layout must contain both
      // IDs even though one wraps the other.
      id = R.id.reset_confirm;
      TextInputEditText resetConfirmInput = rootView.findViewById(id);
      if (resetConfirmInput == null) {
        break missingId;
      }

      id = R.id.reset_confirm_layout;
      TextInputLayout resetConfirmLayout = rootView.findViewById(id);
      if (resetConfirmLayout == null) {
        break missingId;
      }

      id = R.id.reset_password_header;
      TextView resetPasswordHeader = rootView.findViewById(id);
      if (resetPasswordHeader == null) {
        break missingId;
      }

      id = R.id.reset_password_header_title;
      TextView resetPasswordHeaderTitle = rootView.findViewById(id);
      if (resetPasswordHeaderTitle == null) {
        break missingId;
      }

      id = R.id.reset_password_input;
      TextInputEditText resetPasswordInput = rootView.findViewById(id);
      if (resetPasswordInput == null) {
        break missingId;
      }

      id = R.id.reset_password_layout;
      TextInputLayout resetPasswordLayout = rootView.findViewById(id);
      if (resetPasswordLayout == null) {
        break missingId;
      }

      id = R.id.reset_password_requirements;
      TextView resetPasswordRequirements = rootView.findViewById(id);
      if (resetPasswordRequirements == null) {
        break missingId;
      }

      id = R.id.root_view;
      ConstraintLayout rootLayout = rootView.findViewById(id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_header_logo;
      ImageView signInHeaderLogo = rootView.findViewById(id);
      if (signInHeaderLogo == null) {
        break missingId;
      }

      id = R.id.zendesk_chat_button;
      FloatingActionButton zendeskChatButton = rootView.findViewById(id);
      if (zendeskChatButton == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other root type raises ClassCastException
      // after all eighteen lookups succeed.
      return new ResetPasswordBinding((CoordinatorLayout) rootView, alreadyHaveAccount, asteriskText,
          confirmPasswordHeader, createPasswordHeader, endGuideline, startGuideline, poweredByView,
          resetButton, resetConfirmInput, resetConfirmLayout, resetPasswordHeader,
          resetPasswordHeaderTitle, resetPasswordInput, resetPasswordLayout,
          resetPasswordRequirements, rootLayout, signInHeaderLogo, zendeskChatButton);
    }
    // getResourceName expands the failed ID into a package:type/entry name, for example ending in
    // id/reset_button when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
