/*
 * Binds activity_home: a LinearLayoutCompat root whose clock, logo, progress layout, recycler,
 * title and toolbar views are found by id in bind and held as public final fields. inflate creates
 * the tree and hands it to bind. bind stops at the first id it cannot find and throws with that
 * id's name, so all six views are non-null in any returned binding.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomTitleView;
import com.tornerix.android.tv.ui.custom.ProgressLayout;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView clock;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final VerticalGridView recycler;

  @NonNull
  public final CustomTitleView title;

  @NonNull
  public final LinearLayoutCompat toolbar;

  private ActivityHomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView clock, @NonNull AppCompatImageView logo,
      @NonNull ProgressLayout progressLayout, @NonNull VerticalGridView recycler,
      @NonNull CustomTitleView title, @NonNull LinearLayoutCompat toolbar) {
    this.rootView = rootView;
    this.clock = clock;
    this.logo = logo;
    this.progressLayout = progressLayout;
    this.recycler = recycler;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; attaching is done explicitly afterward, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Updated before each lookup. A break leaves the failing id here for the message.
    int id;
    missingId: {
      id = R.id.clock;
      MaterialTextView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      // Here progressLayout is a child under the root, found by id like the other views.
      ProgressLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.recycler;
      VerticalGridView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTitleView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // toolbar is also a LinearLayoutCompat, but it is a descendant, distinct from the root that
      // getRoot returns.
      LinearLayoutCompat toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order: the root, then the children in the same
      // alphabetical id order in which they were looked up.
      return new ActivityHomeBinding((LinearLayoutCompat) rootView, clock, logo, progressLayout,
          recycler, title, toolbar);
    }
    // For example, if the layout lacks title, id holds R.id.title and the message ends with its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
