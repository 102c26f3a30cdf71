/*
 * Binds a NestedScrollView root to a progress button, a TabLayout, a ViewPager2, title and footer
 * labels, and also stores the root as scrollView. inflate builds the tree from
 * LayoutIds.tabbedPager, attaches it when asked, and calls bind. bind looks up five children by
 * id, reuses the root for the scroll view, and throws, naming the first id that finds nothing.
 */
package com.welnevan.androidsdk.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import com.apachat.loadingbutton.core.customViews.CircularProgressButton;
import com.welnevan.androidsdk.LayoutIds;
import com.welnevan.androidsdk.ViewResIds;
import com.google.android.material.tabs.TabLayout;

/** View binding for the tabbed pager layout. */
public final class TabbedPagerBinding {
  /**
   * The root is a NestedScrollView, and getRoot returns it with that type.
   */
  private final NestedScrollView root;

  public final CircularProgressButton actionButton;

  public final TabLayout tabLayout;

  public final ViewPager2 pager;

  public final TextView titleLabel;

  /**
   * Filled with the root itself in bind, not with a child, so it and getRoot return the same
   * object.
   */
  public final NestedScrollView scrollView;

  public final TextView footerLabel;

  private TabbedPagerBinding(@NonNull NestedScrollView rootView,
                             @NonNull CircularProgressButton actionButton,
                             @NonNull TabLayout tabLayout, @NonNull ViewPager2 pager,
                             @NonNull TextView titleLabel, @NonNull NestedScrollView scrollView,
                             @NonNull TextView footerLabel) {
    this.root = rootView;
    this.actionButton = actionButton;
    this.tabLayout = tabLayout;
    this.pager = pager;
    this.titleLabel = titleLabel;
    this.scrollView = scrollView;
    this.footerLabel = footerLabel;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached lets the root take layout params from parent. A true attach flag with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(LayoutIds.tabbedPager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedPagerBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // The pager parts are checked in the order button, tabs, pager, title, footer. For example,
    // with the tabs and footer both missing, only the tab layout's id is reported.
    missingId: {
      id = ViewResIds.pagerActionButton;
      CircularProgressButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewResIds.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewResIds.viewPager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = ViewResIds.pagerTitleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // No lookup is done for the scroll view, so it never causes a missing-view error. A root of
      // another class throws ClassCastException here, before the footer is checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = ViewResIds.pagerFooterLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      // All five looked-up views were found. The same root fills both the root and scrollView
      // fields.
      return new TabbedPagerBinding((NestedScrollView) rootView, actionButton, tabLayout, pager,
          titleLabel, scrollView, footerLabel);
    }
    // Converts the id of the missing view into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
