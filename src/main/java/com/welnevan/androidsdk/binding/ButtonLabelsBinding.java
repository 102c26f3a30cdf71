/*
 * Collects typed references to one circular progress button and three text views under a single
 * ConstraintLayout root. inflate builds the view tree from LayoutIds.buttonLabels, adds it to the
 * parent only on request, and hands the root to bind. bind searches the root's subtree for each id
 * in a fixed order and either returns a filled binding or throws, naming the first id it could not
 * find.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the button labels layout. */
public final class ButtonLabelsBinding {
  /**
   * Kept private behind getRoot. bind casts the incoming view to ConstraintLayout, so a root of
   * any other class fails with ClassCastException instead of producing a binding.
   */
  private final ConstraintLayout root;

  public final CircularProgressButton actionButton;

  public final TextView firstLabel;

  public final TextView secondLabel;

  public final TextView thirdLabel;

  private ButtonLabelsBinding(@NonNull ConstraintLayout rootView,
                              @NonNull CircularProgressButton actionButton,
                              @NonNull TextView firstLabel, @NonNull TextView secondLabel,
                              @NonNull TextView thirdLabel) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ButtonLabelsBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view; the explicit addView below does the attaching. A true flag with a
    // null parent throws NullPointerException there.
    View root = inflater.inflate(LayoutIds.buttonLabels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonLabelsBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    missingId: {
      id = ViewResIds.labelsActionButton;
      CircularProgressButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewResIds.passwordLabel;
      TextView firstLabel = rootView.findViewById(id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewResIds.secondLabel;
      TextView secondLabel = rootView.findViewById(id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ViewResIds.thirdLabel;
      TextView thirdLabel = rootView.findViewById(id);
      if (thirdLabel == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view, and the return skips the throw after
      // the block.
      return new ButtonLabelsBinding((ConstraintLayout) rootView, actionButton, firstLabel,
          secondLabel, thirdLabel);
    }
    // getResourceName turns the numeric id into its full resource name for the message. For
    // example, if the button exists but the first label does not, id still holds
    // ViewResIds.passwordLabel and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
