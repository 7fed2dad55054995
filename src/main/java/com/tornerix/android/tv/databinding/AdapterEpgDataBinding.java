/*
 * Holds typed references to the time and title text views of one adapter_epg_data item, under a
 * CustomLeftRightLayout root. inflate creates the item and passes its root to bind. bind looks up
 * time and then title, and builds the binding only if both exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomLeftRightLayout;
import com.google.android.material.textview.MaterialTextView;

public final class AdapterEpgDataBinding implements ViewBinding {
  @NonNull
  private final CustomLeftRightLayout rootView;

  @NonNull
  public final MaterialTextView time;

  @NonNull
  public final MaterialTextView title;

  private AdapterEpgDataBinding(@NonNull CustomLeftRightLayout rootView,
      @NonNull MaterialTextView time, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public CustomLeftRightLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEpgDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEpgDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the item root is returned to bind. Attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.adapter_epg_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEpgDataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id set to the failed lookup, for example R.id.title when time is found but
    // title is not, and the message below names it.
    missingId: {
      id = R.id.time;
      MaterialTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casts the root without checking, so the root must be a CustomLeftRightLayout.
      return new AdapterEpgDataBinding((CustomLeftRightLayout) rootView, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
