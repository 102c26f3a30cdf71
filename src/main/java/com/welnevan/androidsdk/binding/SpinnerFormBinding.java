/*
 * Binds an already inflated ConstraintLayout to a title, a Spinner, a progress button, status and
 * footer labels and a LinearLayout of options, and exposes the root a second time as container.
 * Callers inflate the layout themselves and pass its root to bind, since there is no inflate
 * method here. bind searches for each child by id and throws, naming the first id that is not
 * found.
 */
package com.welnevan.androidsdk.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the spinner form layout. */
public final class SpinnerFormBinding {
  private final ConstraintLayout root;

  public final TextView titleLabel;

  /**
   * Not looked up by id: bind fills it with the root itself, so container and getRoot refer to the
   * same object.
   */
  public final ConstraintLayout container;

  public final Spinner spinner;

  public final CircularProgressButton submitButton;

  public final TextView statusLabel;

  public final TextView footerLabel;

  public final LinearLayout optionsLayout;

  private SpinnerFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleLabel,
                             @NonNull ConstraintLayout container, @NonNull Spinner spinner,
                             @NonNull CircularProgressButton submitButton,
                             @NonNull TextView statusLabel, @NonNull TextView footerLabel,
                             @NonNull LinearLayout optionsLayout) {
    this.root = rootView;
    this.titleLabel = titleLabel;
    this.container = container;
    this.spinner = spinner;
    this.submitButton = submitButton;
    this.statusLabel = statusLabel;
    this.footerLabel = footerLabel;
    this.optionsLayout = optionsLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SpinnerFormBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Only the title is checked before the root is cast, so a missing title is reported even if
    // the root has the wrong type.
    missingId: {
      id = ViewResIds.spinnerTitleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The container needs no lookup and cannot take the missing-view path. If the title was
      // found but the root is not a ConstraintLayout, this cast throws ClassCastException before
      // any later child is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewResIds.spinner;
      Spinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      id = ViewResIds.spinnerSubmitButton;
      CircularProgressButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewResIds.statusLabel;
      TextView statusLabel = rootView.findViewById(id);
      if (statusLabel == null) {
        break missingId;
      }

      id = ViewResIds.spinnerFooterLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      // The options layout is checked last and must be a LinearLayout; a different class with this
      // id fails with ClassCastException.
      id = ViewResIds.spinnerOptions;
      LinearLayout optionsLayout = rootView.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }

      // The same root is cast again for the root field, matching the container reference.
      return new SpinnerFormBinding((ConstraintLayout) rootView, titleLabel, container, spinner,
          submitButton, statusLabel, footerLabel, optionsLayout);
    }
    // The message names whichever of the six looked-up ids was current at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
