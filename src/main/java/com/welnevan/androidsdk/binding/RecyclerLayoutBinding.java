/*
 * Binds a ConstraintLayout root to its single RecyclerView child. inflate builds the tree from
 * LayoutIds.recyclerLayout, attaches it when asked, and calls bind. bind either returns the
 * binding or throws naming the RecyclerView id.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the recycler layout. */
public final class RecyclerLayoutBinding {
  /**
   * Returned by getRoot. It is the same object passed to bind.
   */
  private final ConstraintLayout root;

  public final RecyclerView recyclerView;

  private RecyclerLayoutBinding(@NonNull ConstraintLayout rootView,
                                @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still uses parent for layout params. addView then attaches only
    // if the flag is true, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.recyclerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the missing view in id.
    int id;
    // With one lookup, the message can only ever name the RecyclerView id.
    missingId: {
      id = ViewResIds.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new RecyclerLayoutBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
