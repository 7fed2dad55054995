/*
 * Binds the adapter_episode layout, a single MaterialTextView root exposed both by getRoot and as
 * text.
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

public final class AdapterEpisodeBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  @NonNull
  public final MaterialTextView text;

  private AdapterEpisodeBinding(@NonNull MaterialTextView rootView,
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
  public static AdapterEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the text view itself comes back for bind. With attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.adapter_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEpisodeBinding bind(@NonNull View rootView) {
    // A null root would otherwise pass the cast and produce a binding with null fields, so it is
    // refused here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as text. A root of another type throws ClassCastException.
    MaterialTextView view = (MaterialTextView) rootView;
    return new AdapterEpisodeBinding((MaterialTextView) rootView, view);
  }
}
