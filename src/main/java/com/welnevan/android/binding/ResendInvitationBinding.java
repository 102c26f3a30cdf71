/*
 * Holds typed, non-null references to the views of the resend-invitation screen, so callers can
 * read the email field and drive the progress button without their own lookups. inflate builds the
 * tree from R.layout.activity_resend_invitation and passes it straight to bind. bind can also be
 * called on a tree inflated elsewhere. bind checks thirteen IDs, in alphabetical order of name,
 * under a CoordinatorLayout root. A binding exists only if every lookup succeeded; otherwise bind
 * throws, naming the first absent view.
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
import com.welnevan.android.main.view.PoweredByView;
import com.welnevan.uhc.android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ResendInvitationBinding {
  /**
   * Exactly the view passed to bind, cast to CoordinatorLayout. This is not rootLayout, which is a
   * child found through R.id.root_view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView alreadyHaveAccount;

  @NonNull
  public final TextView asteriskText;

  @NonNull
  public final TextView emailHeader;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final PoweredByView poweredByView;

  @NonNull
  public final CircularProgressButton resendButton;

  /**
   * The email entry is a plain AppCompatEditText, with no TextInputLayout wrapper bound for it.
   */
  @NonNull
  public final AppCompatEditText resendEmail;

  @NonNull
  public final TextView resendInviteHeaderTitle;

  @NonNull
  public final TextView resendSubtitle;

  /**
   * Comes from R.id.root_view despite its field name. Because it is a ConstraintLayout and the
   * root is a CoordinatorLayout, it is a descendant of the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView signInHeaderLogo;

  @NonNull
  public final FloatingActionButton zendeskChatButton;

  /**
   * Private, so instances only come from bind, which passes each view only after checking it for
   * null.
   */
  private ResendInvitationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView alreadyHaveAccount, @NonNull TextView asteriskText,
      @NonNull TextView emailHeader, @NonNull Guideline endGuideline,
      @NonNull Guideline startGuideline, @NonNull PoweredByView poweredByView,
      @NonNull CircularProgressButton resendButton, @NonNull AppCompatEditText resendEmail,
      @NonNull TextView resendInviteHeaderTitle, @NonNull TextView resendSubtitle,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView signInHeaderLogo,
      @NonNull FloatingActionButton zendeskChatButton) {
    this.rootView = rootView;
    this.alreadyHaveAccount = alreadyHaveAccount;
    this.asteriskText = asteriskText;
    this.emailHeader = emailHeader;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.poweredByView = poweredByView;
    this.resendButton = resendButton;
    this.resendEmail = resendEmail;
    this.resendInviteHeaderTitle = resendInviteHeaderTitle;
    this.resendSubtitle = resendSubtitle;
    this.rootLayout = rootLayout;
    this.signInHeaderLogo = signInHeaderLogo;
    this.zendeskChatButton = zendeskChatButton;
  }

  /**
   * Returns the same root view bind received; for the inflate path, that is the freshly inflated
   * layout root.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResendInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout params declared on the layout's root
    // element have no parent to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResendInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent. Passing parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.activity_resend_invitation, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding the new root runs the same checks as a direct bind call, so a layout lacking any of
    // the thirteen IDs throws here.
    return bind(root);
  }

  @NonNull
  public static ResendInvitationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the failure below can name the missing view.
    int id;
    // Each break leaves this block early and lands on the throw below, carrying the ID of the
    // lookup that failed.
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

      id = R.id.email_header;
      TextView emailHeader = rootView.findViewById(id);
      if (emailHeader == null) {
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

      // The IDs are used exactly as declared, in mixed case. In alphabetical order resendButton
      // and resendEmail sort before resend_invite_header_title, which is why they are looked up
      // first.
      id = R.id.resendButton;
      CircularProgressButton resendButton = rootView.findViewById(id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.resendEmail;
      AppCompatEditText resendEmail = rootView.findViewById(id);
      if (resendEmail == null) {
        break missingId;
      }

      id = R.id.resend_invite_header_title;
      TextView resendInviteHeaderTitle = rootView.findViewById(id);
      if (resendInviteHeaderTitle == null) {
        break missingId;
      }

      id = R.id.resend_subtitle;
      TextView resendSubtitle = rootView.findViewById(id);
      if (resendSubtitle == null) {
        break missingId;
      }

      // root_view names the inner ConstraintLayout, stored as rootLayout. The rootView parameter
      // is the outer CoordinatorLayout.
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

      // The cast needs a CoordinatorLayout root; any other root raises ClassCastException even
      // after all thirteen lookups pass.
      return new ResendInvitationBinding((CoordinatorLayout) rootView, alreadyHaveAccount,
          asteriskText, emailHeader, endGuideline, startGuideline, poweredByView, resendButton,
          resendEmail, resendInviteHeaderTitle, resendSubtitle, rootLayout, signInHeaderLogo,
          zendeskChatButton);
    }
    // getResourceName expands the failed ID into a package:type/entry name, for example ending in
    // id/resendEmail when that field is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
