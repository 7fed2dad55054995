/*
 * Provides typed access to three children of the adapter_live layout: the boot and pass image
 * views and the text label, all under a root cast to LinearLayoutCompat. Both inflate overloads
 * pass the inflated root to bind, which looks the children up by ID in the order boot, pass, text.
 * A binding is built only when all three are present. The first absent child ends the search and
 * is reported by resource name.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class AdapterLiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView boot;

  @NonNull
  public final AppCompatImageView pass;

  @NonNull
  public final MaterialTextView text;

  private AdapterLiveBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView boot, @NonNull AppCompatImageView pass,
      @NonNull MaterialTextView text) {
    this.rootView = rootView;
    this.boot = boot;
    this.pass = pass;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching applies its layout params while keeping the returned
    // view as the layout root. With attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.adapter_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterLiveBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.boot;
      AppCompatImageView boot = ViewBindings.findChildViewById(rootView, id);
      if (boot == null) {
        break missingId;
      }

      id = R.id.pass;
      AppCompatImageView pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root cast throws ClassCastException if
      // the layout root is not a LinearLayoutCompat.
      return new AdapterLiveBinding((LinearLayoutCompat) rootView, boot, pass, text);
    }
    // For example, if boot is found and pass is missing, id is left at R.id.pass, so the message
    // names pass and text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
