/*
 * Binds the adapter_array layout, whose root is itself the only view: a single MaterialTextView
 * exposed both through getRoot and as text, with no id lookup involved.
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

public final class AdapterArrayBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private AdapterArrayBinding(@NonNull MaterialTextView rootView, @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterArrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterArrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_array, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterArrayBinding bind(@NonNull View rootView) {
    // Null is rejected here because a null root would otherwise pass the casts below and yield a
    // binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same root object serves as both rootView and text. A root that is not a MaterialTextView
    // fails here with ClassCastException.
    MaterialTextView view = (MaterialTextView) rootView;
    return new AdapterArrayBinding((MaterialTextView) rootView, view);
  }
}
