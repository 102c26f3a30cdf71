/*
 * Binds a ConstraintLayout containing a label TextView and an EditText input. inflate produces the
 * tree from LayoutIds.editTextLayout and then calls bind. bind checks the label first and the
 * input second, and throws with the resource name of whichever is missing first.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the edit text layout. */
public final class EditTextLayoutBinding {
  /**
   * The root is exposed through getRoot rather than as a public field like the children.
   */
  private final ConstraintLayout root;

  public final TextView labelView;

  public final EditText inputField;

  private EditTextLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView labelView,
                                @NonNull EditText inputField) {
    this.root = rootView;
    this.labelView = labelView;
    this.inputField = inputField;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EditTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding the root by hand gives it the parent's layout
    // params. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(LayoutIds.editTextLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    missingId: {
      id = ViewResIds.titleLabel;
      TextView labelView = rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewResIds.inputField;
      EditText inputField = rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      // Both lookups succeeded here. The root must be a ConstraintLayout or the cast throws.
      return new EditTextLayoutBinding((ConstraintLayout) rootView, labelView, inputField);
    }
    // If the label is missing, the input is never searched for, so the message names only the
    // label's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
