/*
 * Binds a ConstraintLayout root to a title TextView, two ToggleButtons and a LinearLayout of
 * options. inflate builds the tree from LayoutIds.toggleLayout and calls bind. bind finds each
 * child by id in order and either returns the binding or throws, naming the first one missing.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the toggle layout. */
public final class ToggleLayoutBinding {
  /**
   * Exposed only through getRoot. It is the view given to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final TextView titleLabel;

  /**
   * onToggle and offToggle are separate ToggleButton views, each found by its own id.
   */
  public final ToggleButton onToggle;

  public final ToggleButton offToggle;

  public final LinearLayout optionsLayout;

  private ToggleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleLabel,
                              @NonNull ToggleButton onToggle, @NonNull ToggleButton offToggle,
                              @NonNull LinearLayout optionsLayout) {
    this.root = rootView;
    this.titleLabel = titleLabel;
    this.onToggle = onToggle;
    this.offToggle = offToggle;
    this.optionsLayout = optionsLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ToggleLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so it gets parent's layout params, then added only on request.
    // A true flag requires a non-null parent.
    View root = inflater.inflate(LayoutIds.toggleLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // The title is looked up first, then the two toggles, then the options layout. With both
    // toggles absent, only the on toggle's id is reported.
    missingId: {
      id = ViewResIds.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = ViewResIds.onToggle;
      ToggleButton onToggle = rootView.findViewById(id);
      if (onToggle == null) {
        break missingId;
      }

      id = ViewResIds.offToggle;
      ToggleButton offToggle = rootView.findViewById(id);
      if (offToggle == null) {
        break missingId;
      }

      id = ViewResIds.toggleOptions;
      LinearLayout optionsLayout = rootView.findViewById(id);
      if (optionsLayout == null) {
        break missingId;
      }

      // Every child was found by now. A root that is not a ConstraintLayout still fails here with
      // ClassCastException.
      return new ToggleLayoutBinding((ConstraintLayout) rootView, titleLabel, onToggle, offToggle,
          optionsLayout);
    }
    // getResourceName resolves the id held at the break, giving the exception a readable view
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
