/*
 * Binds the dialog_subtitle layout: a LinearLayoutCompat root with five AppCompatImageView
 * controls named down, large, reset, small and up. inflate produces the view tree and may attach
 * it. bind then resolves each control by id and either returns a binding with every control filled
 * in or throws.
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

public final class DialogSubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView down;

  @NonNull
  public final AppCompatImageView large;

  @NonNull
  public final AppCompatImageView reset;

  @NonNull
  public final AppCompatImageView small;

  @NonNull
  public final AppCompatImageView up;

  private DialogSubtitleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView down, @NonNull AppCompatImageView large,
      @NonNull AppCompatImageView reset, @NonNull AppCompatImageView small,
      @NonNull AppCompatImageView up) {
    this.rootView = rootView;
    this.down = down;
    this.large = large;
    this.reset = reset;
    this.small = small;
    this.up = up;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the root detached while still letting parent supply layout
    // params; the branch below handles attaching.
    View root = inflater.inflate(R.layout.dialog_subtitle, parent, false);
    if (attachToParent) {
      // A null parent here with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubtitleBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // Controls are checked in the order down, large, reset, small, up. For example, if reset and
      // up are both missing, the break happens at reset, and that id ends up in the error.
      id = R.id.down;
      AppCompatImageView down = ViewBindings.findChildViewById(rootView, id);
      if (down == null) {
        break missingId;
      }

      id = R.id.large;
      AppCompatImageView large = ViewBindings.findChildViewById(rootView, id);
      if (large == null) {
        break missingId;
      }

      id = R.id.reset;
      AppCompatImageView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.small;
      AppCompatImageView small = ViewBindings.findChildViewById(rootView, id);
      if (small == null) {
        break missingId;
      }

      id = R.id.up;
      AppCompatImageView up = ViewBindings.findChildViewById(rootView, id);
      if (up == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded. A root that is not a LinearLayoutCompat
      // fails the cast.
      return new DialogSubtitleBinding((LinearLayoutCompat) rootView, down, large, reset, small, up);
    }
    // Maps the id of the missing control to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
