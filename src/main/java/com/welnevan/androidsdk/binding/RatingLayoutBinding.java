/*
 * Binds a ConstraintLayout with a title TextView, a subtitle TextView and a RatingBar. inflate
 * creates the layout from LayoutIds.ratingLayout and calls bind. bind looks the three children up
 * by id, title first, and throws with the name of the first id that finds nothing.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the rating layout. */
public final class RatingLayoutBinding {
  /**
   * The cast root, reachable only through getRoot.
   */
  private final ConstraintLayout root;

  public final TextView titleLabel;

  public final TextView subtitleLabel;

  public final RatingBar ratingBar;

  private RatingLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleLabel,
                              @NonNull TextView subtitleLabel, @NonNull RatingBar ratingBar) {
    this.root = rootView;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.ratingBar = ratingBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RatingLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached to get parent-based layout params, then adds the root to parent only when
    // asked. That case requires a non-null parent.
    View root = inflater.inflate(LayoutIds.ratingLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // A failed lookup breaks out with id still set, so the check order decides which name is
    // reported when several views are missing.
    missingId: {
      id = ViewResIds.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = ViewResIds.ratingSubtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = ViewResIds.ratingBar;
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed. The root must be a ConstraintLayout.
      return new RatingLayoutBinding((ConstraintLayout) rootView, titleLabel, subtitleLabel,
          ratingBar);
    }
    // Resolves the numeric id to a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
