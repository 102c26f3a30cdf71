/*
 * Binds a ConstraintLayout root to a RecyclerView, a divider view and a text label. inflate builds
 * it from LayoutIds.recyclerPanel and passes the root to bind. bind searches for the three ids in
 * order and stops with an exception at the first one missing.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the recycler panel layout. */
public final class RecyclerPanelBinding {
  private final ConstraintLayout root;

  public final RecyclerView recyclerView;

  /**
   * Typed as plain View, so the lookup accepts a view of any class carrying that id.
   */
  public final View divider;

  public final TextView emptyLabel;

  private RecyclerPanelBinding(@NonNull ConstraintLayout rootView,
                               @NonNull RecyclerView recyclerView, @NonNull View divider,
                               @NonNull TextView emptyLabel) {
    this.root = rootView;
    this.recyclerView = recyclerView;
    this.divider = divider;
    this.emptyLabel = emptyLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
    // The detached inflate gives the root parent-derived layout params. Attaching happens only on
    // request and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.recyclerPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Order matters for error reporting: a missing RecyclerView is reported even if the divider
    // and label are also absent.
    missingId: {
      id = ViewResIds.panelRecyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewResIds.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = ViewResIds.titleLabel;
      TextView emptyLabel = rootView.findViewById(id);
      if (emptyLabel == null) {
        break missingId;
      }

      // All three references are non-null here. The root must be a ConstraintLayout.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, recyclerView, divider,
          emptyLabel);
    }
    // The id left in id after the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
