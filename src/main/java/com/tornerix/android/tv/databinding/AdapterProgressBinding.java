/*
 * Binds adapter_progress, a FrameLayout root that exposes no child views, so the binding carries
 * only the root. Both inflate overloads end in bind, which null-checks and casts the view.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornerix.android.tv.R;

public final class AdapterProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AdapterProgressBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. Attaching happens below and requires a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.adapter_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, and a root that is not a FrameLayout throws ClassCastException.
    return new AdapterProgressBinding((FrameLayout) rootView);
  }
}
