/*
 * Binds the adapter_danmaku layout, whose root MaterialTextView is the one view it exposes,
 * available both through getRoot and as text.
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

public final class AdapterDanmakuBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private AdapterDanmakuBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterDanmakuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterDanmakuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the text view itself is returned. With attachToParent true, a null
    // parent makes addView fail.
    View root = inflater.inflate(R.layout.adapter_danmaku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterDanmakuBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast and produce a binding holding null, so
    // it is refused with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done: the root is the text view, so both fields hold the same object.
    MaterialTextView view = (MaterialTextView) rootView;
    return new AdapterDanmakuBinding((MaterialTextView) rootView, view);
  }
}
