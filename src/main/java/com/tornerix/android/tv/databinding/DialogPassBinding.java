/*
 * Binds the dialog_pass layout: a LinearLayoutCompat root holding a TextInputEditText named pass
 * and a MaterialTextView named positive. inflate creates the view, optionally adds it to the
 * parent, and passes it to bind. bind resolves both children and builds the binding only when both
 * are found.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

public final class DialogPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextInputEditText pass;

  @NonNull
  public final MaterialTextView positive;

  private DialogPassBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextInputEditText pass,
      @NonNull MaterialTextView positive) {
    this.rootView = rootView;
    this.pass = pass;
    this.positive = positive;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is left to the attachToParent branch below.
    View root = inflater.inflate(R.layout.dialog_pass, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // pass is checked before positive, so when both are missing the exception names pass.
      id = R.id.pass;
      TextInputEditText pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.positive;
      MaterialTextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed.
      return new DialogPassBinding((LinearLayoutCompat) rootView, pass, positive);
    }
    // Converts the id left by the failed step into a readable resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
