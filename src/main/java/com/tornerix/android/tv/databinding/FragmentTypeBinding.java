/*
 * Binds the fragment_type layout, whose root is a SwipeRefreshLayout containing a ProgressLayout
 * and a CustomVerticalGridView. inflate passes the new view to bind. bind looks up progressLayout
 * and then recycler, and throws a NullPointerException naming the first one that is missing. The
 * root is exposed twice, through getRoot and through the public swipeLayout field, and both refer
 * to the same object.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomVerticalGridView;
import com.tornerix.android.tv.ui.custom.ProgressLayout;

public final class FragmentTypeBinding implements ViewBinding {

  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final CustomVerticalGridView recycler;

  /**
   * Same instance as rootView, so it can be reached directly as a field instead of through
   * getRoot.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  private FragmentTypeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ProgressLayout progressLayout, @NonNull CustomVerticalGridView recycler,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
    this.recycler = recycler;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters; the view is added to parent below, and only
    // when asked.
    View root = inflater.inflate(R.layout.fragment_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTypeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.progressLayout;
      ProgressLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomVerticalGridView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is not looked up by id, because findChildViewById only searches below it. It is
      // taken by casting instead, which throws ClassCastException if the root is not a
      // SwipeRefreshLayout.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new FragmentTypeBinding((SwipeRefreshLayout) rootView, progressLayout, recycler,
          swipeLayout);
    }
    // At this point id is progressLayout or recycler, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
