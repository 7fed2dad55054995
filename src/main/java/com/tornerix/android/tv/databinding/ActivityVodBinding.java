/*
 * Holds typed references to the pager and the horizontal grid of the activity_vod layout, whose
 * root is a LinearLayoutCompat. inflate creates the layout and hands its root to bind. bind finds
 * both views by id and builds the binding only if both exist; otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class ActivityVodBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CustomViewPager pager;

  @NonNull
  public final HorizontalGridView recycler;

  private ActivityVodBinding(@NonNull LinearLayoutCompat rootView, @NonNull CustomViewPager pager,
      @NonNull HorizontalGridView recycler) {
    this.rootView = rootView;
    this.pager = pager;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root that bind expects. Attaching,
    // when requested, follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // pager is checked before recycler, so if both are missing the error names pager.
    missingId: {
      id = R.id.pager;
      CustomViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.recycler;
      HorizontalGridView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat without a check, so a root of another type throws
      // ClassCastException here.
      return new ActivityVodBinding((LinearLayoutCompat) rootView, pager, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
