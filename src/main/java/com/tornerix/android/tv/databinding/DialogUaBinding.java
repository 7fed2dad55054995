/*
 * Gives typed access to six child views of the dialog_ua layout, whose root must be a
 * RelativeLayout. Both inflate overloads end in bind, and bind can also be called on a view
 * inflated elsewhere. bind looks each child up by id in field order and runs the private
 * constructor only when all six are found, so no public field of a returned instance is null. A
 * missing child raises a NullPointerException that names its resource.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomEditText;
import com.google.android.material.textview.MaterialTextView;

public final class DialogUaBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final AppCompatImageView code;

  @NonNull
  public final MaterialTextView info;

  @NonNull
  public final MaterialTextView negative;

  @NonNull
  public final MaterialTextView positive;

  @NonNull
  public final CustomEditText text;

  private DialogUaBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayoutCompat bottom,
      @NonNull AppCompatImageView code, @NonNull MaterialTextView info,
      @NonNull MaterialTextView negative, @NonNull MaterialTextView positive,
      @NonNull CustomEditText text) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.code = code;
    this.info = info;
    this.negative = negative;
    this.positive = positive;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout_ attributes are not applied, and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that suit it. Attaching is done
    // in the next step so the inflater returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_ua, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUaBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.code;
      AppCompatImageView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.info;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.negative;
      MaterialTextView negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      MaterialTextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.text;
      CustomEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a RelativeLayout, even after all
      // six children were found.
      return new DialogUaBinding((RelativeLayout) rootView, bottom, code, info, negative, positive,
          text);
    }
    // For example, if bottom and code are found but info is not, id still holds R.id.info, so the
    // message ends with the full resource name of info, in the form package:id/info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
