/*
 * Holds typed, non-null references to the views of a sign-in screen: email and password entry, the
 * login progress button, links, version text, a debug menu and a chat button. inflate builds the
 * tree from R.layout.activity_signin_blob and passes it to bind, which can also be used on a tree
 * inflated elsewhere. bind checks twenty-two IDs, in alphabetical order of name, under a
 * CoordinatorLayout root. It returns a binding only if every one is found; otherwise it throws,
 * naming the first absent ID.
 */
package com.welnevan.android.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.android.debug.DebugSheet;
import com.welnevan.android.main.view.PoweredByView;
import com.welnevan.uhc.android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SignInBlobBinding {
  /**
   * The view handed to bind. This is not signInLayout, a ConstraintLayout found by its own ID
   * inside the tree.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView asteriskText;

  /**
   * One of two FloatingActionButton fields, told apart only by ID: this one comes from
   * debug_menu_button, the other from zendesk_chat_button.
   */
  @NonNull
  public final FloatingActionButton debugMenuButton;

  /**
   * Required like every other view, so any layout bound here must contain a DebugSheet with this
   * ID, or bind throws.
   */
  @NonNull
  public final DebugSheet debugSheet;

  @NonNull
  public final TextView emailHeader;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView lostInvitation;

  @NonNull
  public final TextView passwordHeader;

  /**
   * Wrapper for signInPasswordEditText; in Material text fields hints and errors are shown on this
   * layout, while the text is read from the edit text.
   */
  @NonNull
  public final TextInputLayout passwordTextInputWrapper;

  @NonNull
  public final PoweredByView poweredByView;

  /**
   * Unlike the password entry, the email entry is a plain AppCompatEditText with no bound
   * TextInputLayout around it.
   */
  @NonNull
  public final AppCompatEditText signInEmailEditText;

  @NonNull
  public final ImageView signInHeaderLogo;

  @NonNull
  public final TextView signInHeaderTitle;

  @NonNull
  public final ConstraintLayout signInLayout;

  @NonNull
  public final CircularProgressButton signInLoginButton;

  @NonNull
  public final TextInputEditText signInPasswordEditText;

  @NonNull
  public final TextView signInRegister;

  @NonNull
  public final TextView signInTos;

  @NonNull
  public final TextView signInWelcomeText;

  @NonNull
  public final FloatingActionButton zendeskChatButton;

  /**
   * Private; bind is the only caller and hands over twenty-two views it has already checked for
   * null.
   */
  private SignInBlobBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView appVersion,
      @NonNull TextView asteriskText, @NonNull FloatingActionButton debugMenuButton,
      @NonNull DebugSheet debugSheet, @NonNull TextView emailHeader,
      @NonNull TextView forgotPassword, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline, @NonNull TextView lostInvitation,
      @NonNull TextView passwordHeader, @NonNull TextInputLayout passwordTextInputWrapper,
      @NonNull PoweredByView poweredByView, @NonNull AppCompatEditText signInEmailEditText,
      @NonNull ImageView signInHeaderLogo, @NonNull TextView signInHeaderTitle,
      @NonNull ConstraintLayout signInLayout, @NonNull CircularProgressButton signInLoginButton,
      @NonNull TextInputEditText signInPasswordEditText, @NonNull TextView signInRegister,
      @NonNull TextView signInTos, @NonNull TextView signInWelcomeText,
      @NonNull FloatingActionButton zendeskChatButton) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.asteriskText = asteriskText;
    this.debugMenuButton = debugMenuButton;
    this.debugSheet = debugSheet;
    this.emailHeader = emailHeader;
    this.forgotPassword = forgotPassword;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.lostInvitation = lostInvitation;
    this.passwordHeader = passwordHeader;
    this.passwordTextInputWrapper = passwordTextInputWrapper;
    this.poweredByView = poweredByView;
    this.signInEmailEditText = signInEmailEditText;
    this.signInHeaderLogo = signInHeaderLogo;
    this.signInHeaderTitle = signInHeaderTitle;
    this.signInLayout = signInLayout;
    this.signInLoginButton = signInLoginButton;
    this.signInPasswordEditText = signInPasswordEditText;
    this.signInRegister = signInRegister;
    this.signInTos = signInTos;
    this.signInWelcomeText = signInWelcomeText;
    this.zendeskChatButton = zendeskChatButton;
  }

  /**
   * Returns the same root bind received, which for the inflate path is the freshly inflated
   * layout.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBlobBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, layout params on the layout's root element are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBlobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the return value is the layout root; passing parent only
    // lets it generate matching layout params.
    View root = inflater.inflate(R.layout.activity_signin_blob, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated trees go through the same bind checks, so a layout missing, for example,
    // debug_sheet fails here.
    return bind(root);
  }

  @NonNull
  public static SignInBlobBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure below can name the missing view.
    int id;
    // A break from this block skips the return and reaches the throw below, with id holding the
    // lookup that returned null.
    missingId: {
      id = R.id.app_version;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.asterisk_text;
      TextView asteriskText = rootView.findViewById(id);
      if (asteriskText == null) {
        break missingId;
      }

      // The debug views are looked up unconditionally, so no variant of this layout can leave them
      // out without bind throwing.
      id = R.id.debug_menu_button;
      FloatingActionButton debugMenuButton = rootView.findViewById(id);
      if (debugMenuButton == null) {
        break missingId;
      }

      id = R.id.debug_sheet;
      DebugSheet debugSheet = rootView.findViewById(id);
      if (debugSheet == null) {
        break missingId;
      }

      id = R.id.email_header;
      TextView emailHeader = rootView.findViewById(id);
      if (emailHeader == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = rootView.findViewById(id);
      if (forgotPassword == null) {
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

      id = R.id.lost_invitation;
      TextView lostInvitation = rootView.findViewById(id);
      if (lostInvitation == null) {
        break missingId;
      }

      id = R.id.password_header;
      TextView passwordHeader = rootView.findViewById(id);
      if (passwordHeader == null) {
        break missingId;
      }

      id = R.id.password_text_input_wrapper;
      TextInputLayout passwordTextInputWrapper = rootView.findViewById(id);
      if (passwordTextInputWrapper == null) {
        break missingId;
      }

      id = R.id.powered_by;
      PoweredByView poweredByView = rootView.findViewById(id);
      if (poweredByView == null) {
        break missingId;
      }

      // Lookups follow alphabetical ID order. If sign_in_email_edit_text and sign_in_tos are both
      // absent, only sign_in_email_edit_text is reported.
      id = R.id.sign_in_email_edit_text;
      AppCompatEditText signInEmailEditText = rootView.findViewById(id);
      if (signInEmailEditText == null) {
        break missingId;
      }

      id = R.id.sign_in_header_logo;
      ImageView signInHeaderLogo = rootView.findViewById(id);
      if (signInHeaderLogo == null) {
        break missingId;
      }

      id = R.id.sign_in_header_title;
      TextView signInHeaderTitle = rootView.findViewById(id);
      if (signInHeaderTitle == null) {
        break missingId;
      }

      id = R.id.sign_in_layout;
      ConstraintLayout signInLayout = rootView.findViewById(id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.sign_in_login_button;
      CircularProgressButton signInLoginButton = rootView.findViewById(id);
      if (signInLoginButton == null) {
        break missingId;
      }

      id = R.id.sign_in_password_edit_text;
      TextInputEditText signInPasswordEditText = rootView.findViewById(id);
      if (signInPasswordEditText == null) {
        break missingId;
      }

      id = R.id.sign_in_register;
      TextView signInRegister = rootView.findViewById(id);
      if (signInRegister == null) {
        break missingId;
      }

      id = R.id.sign_in_tos;
      TextView signInTos = rootView.findViewById(id);
      if (signInTos == null) {
        break missingId;
      }

      id = R.id.sign_in_welcome_text;
      TextView signInWelcomeText = rootView.findViewById(id);
      if (signInWelcomeText == null) {
        break missingId;
      }

      id = R.id.zendesk_chat_button;
      FloatingActionButton zendeskChatButton = rootView.findViewById(id);
      if (zendeskChatButton == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root raises
      // ClassCastException even after all twenty-two lookups succeed.
      return new SignInBlobBinding((CoordinatorLayout) rootView, appVersion, asteriskText,
          debugMenuButton, debugSheet, emailHeader, forgotPassword, endGuideline, startGuideline,
          lostInvitation, passwordHeader, passwordTextInputWrapper, poweredByView,
          signInEmailEditText, signInHeaderLogo, signInHeaderTitle, signInLayout, signInLoginButton,
          signInPasswordEditText, signInRegister, signInTos, signInWelcomeText, zendeskChatButton);
    }
    // getResourceName expands the failed ID into its package:type/entry name, for example ending
    // in id/debug_sheet when that view is the first missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
