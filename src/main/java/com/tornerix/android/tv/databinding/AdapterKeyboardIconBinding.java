/*
 * Binds adapter_keyboard_icon, whose whole layout is one AppCompatImageView, exposed both as the
 * root and as icon. Both inflate overloads go through bind, which null-checks the view and casts
 * it; there are no children to look up.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.tornerix.android.tv.R;

public final class AdapterKeyboardIconBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  @NonNull
  public final AppCompatImageView icon;

  private AdapterKeyboardIconBinding(@NonNull AppCompatImageView rootView,
      @NonNull AppCompatImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterKeyboardIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterKeyboardIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the image view the parent's layout
    // params and returns it directly. If attachment is requested, the parent must be non-null.
    View root = inflater.inflate(R.layout.adapter_keyboard_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterKeyboardIconBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an AppCompatImageView throws ClassCastException here.
    AppCompatImageView icon = (AppCompatImageView) rootView;

    return new AdapterKeyboardIconBinding((AppCompatImageView) rootView, icon);
  }
}
