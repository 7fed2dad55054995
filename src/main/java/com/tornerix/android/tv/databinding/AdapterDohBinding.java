/*
 * Binds the adapter_doh layout, whose single view is its root MaterialTextView, returned both by
 * getRoot and as text.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class AdapterDohBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private AdapterDohBinding(@NonNull MaterialTextView rootView, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDohBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDohBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the text view itself, which bind then casts. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_doh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDohBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast and yield a binding holding null, so it is
    // rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as the root. A root that is not a MaterialTextView throws
    // ClassCastException.
    MaterialTextView view = (MaterialTextView) rootView;
    return new AdapterDohBinding((MaterialTextView) rootView, view);
  }
}
