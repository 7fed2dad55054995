/*
 * Binds the activity_collect layout: a root LinearLayoutCompat holding a CustomViewPager, a
 * HorizontalGridView and a MaterialTextView. Each child is looked up by id in bind and exposed as
 * a public final field.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomViewPager;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityCollectBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final HorizontalGridView recycler;

  @NonNull
  public final MaterialTextView result;

  private ActivityCollectBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CustomViewPager pager, @NonNull HorizontalGridView recycler,
      @NonNull MaterialTextView result) {
    this.rootView = rootView;
    this.pager = pager;
    this.recycler = recycler;
    this.result = result;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The view is attached by hand below, so a true
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.activity_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectBinding bind(@NonNull View rootView) {
    // Records the id under lookup, so a break out of the labeled block reports the first child
    // that was not found.
    int id;
    missingId: {
      id = R.id.pager;
      // findChildViewById searches below the root for the id and returns null when nothing
      // matches.
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.recycler;
      HorizontalGridView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.result;
      MaterialTextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      // The root is cast without a check, so bind expects a root that is a LinearLayoutCompat.
      return new ActivityCollectBinding((LinearLayoutCompat) rootView, pager, recycler, result);
    }
    // Reached only when a break fires. getResourceName turns the int id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
