/*
 * Wraps the view_progress layout, whose FrameLayout root must contain a required child with the id
 * traffic. Inflation passes the root to bind, which throws unless that child exists.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ViewProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialTextView traffic;

  /**
   * Private; bind is the only caller, so traffic is never null.
   */
  private ViewProgressBinding(@NonNull FrameLayout rootView, @NonNull MaterialTextView traffic) {
    this.rootView = rootView;
    this.traffic = traffic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; with false, inflate returns the layout root, which is
    // what bind needs. Attaching by hand afterwards needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.traffic;
      MaterialTextView traffic = ViewBindings.findChildViewById(rootView, id);
      if (traffic == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after the lookup succeeds, so a missing traffic child is
      // reported first.
      return new ViewProgressBinding((FrameLayout) rootView, traffic);
    }
    // The only id that can reach here is R.id.traffic, named in the message in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
