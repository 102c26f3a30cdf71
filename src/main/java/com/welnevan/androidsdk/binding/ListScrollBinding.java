/*
 * Binds a NestedScrollView root to a button, header and footer labels, a RecyclerView and an inner
 * ConstraintLayout. inflate creates the tree from LayoutIds.listScroll, optionally attaches it,
 * and calls bind. bind finds the five children by id in order and throws, naming the first one it
 * cannot locate.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;

/** View binding for the list scroll layout. */
public final class ListScrollBinding {
  /**
   * Unlike most bindings here, the root is a NestedScrollView, and getRoot returns that type.
   */
  private final NestedScrollView root;

  public final Button actionButton;

  public final TextView headerLabel;

  public final TextView footerLabel;

  public final RecyclerView itemList;

  /**
   * An inner ConstraintLayout found by id beneath the scroll view root, not the root itself.
   */
  public final ConstraintLayout container;

  private ListScrollBinding(@NonNull NestedScrollView rootView, @NonNull Button actionButton,
                            @NonNull TextView headerLabel, @NonNull TextView footerLabel,
                            @NonNull RecyclerView itemList, @NonNull ConstraintLayout container) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.headerLabel = headerLabel;
    this.footerLabel = footerLabel;
    this.itemList = itemList;
    this.container = container;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ListScrollBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that it takes layout params from parent. A true
    // attach flag requires a non-null parent.
    View root = inflater.inflate(LayoutIds.listScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScrollBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    missingId: {
      id = ViewResIds.listActionButton;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewResIds.listHeaderLabel;
      TextView headerLabel = rootView.findViewById(id);
      if (headerLabel == null) {
        break missingId;
      }

      id = ViewResIds.listFooterLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      id = ViewResIds.listItems;
      RecyclerView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }

      // The container lookup is last, so it is reported only when the button, labels and list were
      // all found.
      id = ViewResIds.listContainer;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails here with ClassCastException, after all
      // children were found.
      return new ListScrollBinding((NestedScrollView) rootView, actionButton, headerLabel,
          footerLabel, itemList, container);
    }
    // Builds the exception text from the resource name of the id held when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
