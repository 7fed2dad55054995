/*
 * Binds activity_file, whose root is a ProgressLayout holding a VerticalGridView. bind needs only
 * one lookup because the progressLayout field is the root itself.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.ProgressLayout;

public final class ActivityFileBinding implements ViewBinding {
  @NonNull
  private final ProgressLayout rootView;

  /**
   * This is the same object as rootView, not a separate child.
   */
  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final VerticalGridView recycler;

  private ActivityFileBinding(@NonNull ProgressLayout rootView,
      @NonNull ProgressLayout progressLayout, @NonNull VerticalGridView recycler) {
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
  public static ActivityFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation by addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileBinding bind(@NonNull View rootView) {
    // Unchecked cast: a root that is not a ProgressLayout throws ClassCastException before any
    // child lookup.
    ProgressLayout progressLayout = (ProgressLayout) rootView;

    int id = R.id.recycler;
    // With only one lookup, the missing-id error is thrown inline instead of through a labeled
    // block.
    VerticalGridView recycler = ViewBindings.findChildViewById(rootView, id);
    if (recycler == null) {
      // Looks up the id's resource name so the message identifies the missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityFileBinding((ProgressLayout) rootView, progressLayout, recycler);
  }
}
