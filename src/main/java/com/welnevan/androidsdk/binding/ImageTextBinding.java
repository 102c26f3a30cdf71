/*
 * Binds an already inflated ConstraintLayout that holds a title and subtitle TextView, left and
 * right ImageViews and a LinearLayout. There is no inflate method here, so callers inflate the
 * layout themselves and pass its root to bind. bind looks up each child by id in order and either
 * builds the binding or throws for the first child it cannot find.
 */
package com.welnevan.androidsdk.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnevan.androidsdk.ViewResIds;

/** View binding for the image text layout. */
public final class ImageTextBinding {
  /**
   * Returned by getRoot. It is the view given to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final TextView titleLabel;

  public final TextView subtitleLabel;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final LinearLayout infoLayout;

  private ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleLabel,
                           @NonNull TextView subtitleLabel, @NonNull ImageView leftIcon,
                           @NonNull ImageView rightIcon, @NonNull LinearLayout infoLayout) {
    this.root = rootView;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.infoLayout = infoLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // The five lookups run in field order. For example, with both icons absent, the break happens
    // at the left icon and the right icon is never searched for.
    missingId: {
      id = ViewResIds.imageTitleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = ViewResIds.imageSubtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = ViewResIds.leftIcon;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewResIds.rightIcon;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewResIds.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      // Every child reference is non-null by this point, which matches the constructor's NonNull
      // parameters.
      return new ImageTextBinding((ConstraintLayout) rootView, titleLabel, subtitleLabel, leftIcon,
          rightIcon, infoLayout);
    }
    // getResourceName needs an id known to the view's Resources. The message then carries the full
    // name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
