/*
 * Binds activity_keep, whose root is a ProgressLayout wrapping a RecyclerView. The progressLayout
 * field and rootView refer to the same view, and only recycler is looked up.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.ProgressLayout;

public final class ActivityKeepBinding implements ViewBinding {
  @NonNull
  private final ProgressLayout rootView;

  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final RecyclerView recycler;

  private ActivityKeepBinding(@NonNull ProgressLayout rootView,
      @NonNull ProgressLayout progressLayout, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.progressLayout = progressLayout;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ProgressLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeepBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_keep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeepBinding bind(@NonNull View rootView) {
    // The cast comes first because the root is the progress layout, so passing any other view type
    // throws ClassCastException.
    ProgressLayout progressLayout = (ProgressLayout) rootView;

    int id = R.id.recycler;
    // Searches beneath the root for the recycler id; null means the layout lacks it.
    RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
    if (recycler == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView is passed twice in effect, once as the root and once as progressLayout.
    return new ActivityKeepBinding((ProgressLayout) rootView, progressLayout, recycler);
  }
}
