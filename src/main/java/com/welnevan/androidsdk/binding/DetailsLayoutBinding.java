/*
 * Wraps a ConstraintLayout holding one progress bar and four DetailsTextView widgets in an object
 * with public final fields. inflate creates the tree from LayoutIds.detailsLayout and passes its
 * root to bind. bind can also be called alone on a view inflated elsewhere, provided its root is a
 * ConstraintLayout and all five ids occur somewhere beneath it. The first lookup that returns null
 * ends binding with an exception.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;
import com.welnevan.androidsdk.widgets.DetailsTextView;

/** View binding for the details layout. */
public final class DetailsLayoutBinding {
  /**
   * Only getRoot exposes the root, while the children are public fields; all are fixed at
   * construction.
   */
  private final ConstraintLayout root;

  public final ProgressBar progressBar;

  public final DetailsTextView nameDetails;

  public final DetailsTextView addressDetails;

  public final DetailsTextView phoneDetails;

  public final DetailsTextView emailDetails;

  private DetailsLayoutBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ProgressBar progressBar,
                               @NonNull DetailsTextView nameDetails,
                               @NonNull DetailsTextView addressDetails,
                               @NonNull DetailsTextView phoneDetails,
                               @NonNull DetailsTextView emailDetails) {
    this.root = rootView;
    this.progressBar = progressBar;
    this.nameDetails = nameDetails;
    this.addressDetails = addressDetails;
    this.phoneDetails = phoneDetails;
    this.emailDetails = emailDetails;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that it gets layout params from parent. It is attached only
    // when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(LayoutIds.detailsLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // The lookups run in the order progress bar, name, address, phone, email. If both phone and
    // email are absent, only the phone id is reported, because the block is left at the first
    // null.
    missingId: {
      id = ViewResIds.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewResIds.nameDetails;
      DetailsTextView nameDetails = rootView.findViewById(id);
      if (nameDetails == null) {
        break missingId;
      }

      id = ViewResIds.addressDetails;
      DetailsTextView addressDetails = rootView.findViewById(id);
      if (addressDetails == null) {
        break missingId;
      }

      id = ViewResIds.phoneDetails;
      DetailsTextView phoneDetails = rootView.findViewById(id);
      if (phoneDetails == null) {
        break missingId;
      }

      id = ViewResIds.emailDetails;
      DetailsTextView emailDetails = rootView.findViewById(id);
      if (emailDetails == null) {
        break missingId;
      }

      // The cast comes last, so a missing child is reported before a wrong root type would surface
      // as ClassCastException.
      return new DetailsLayoutBinding((ConstraintLayout) rootView, progressBar, nameDetails,
          addressDetails, phoneDetails, emailDetails);
    }
    // Runs only after a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
