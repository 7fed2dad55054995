/*
 * Binds the activity_crash layout and exposes its two MaterialButton children, details and
 * restart, after bind has checked that both exist under the root.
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
import com.google.android.material.button.MaterialButton;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton details;

  @NonNull
  public final MaterialButton restart;

  private ActivityCrashBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton details, @NonNull MaterialButton restart) {
    this.rootView = rootView;
    this.details = details;
    this.restart = restart;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    // Stays at the id of the first failed lookup, which the error path below turns into a name.
    // For example, a layout that lacks restart reports that id after details was found.
    int id;
    missingId: {
      id = R.id.details;
      MaterialButton details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.restart;
      MaterialButton restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      // Both buttons were found, so building the binding is the only normal exit from the labeled
      // block.
      return new ActivityCrashBinding((LinearLayoutCompat) rootView, details, restart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying its resource name, never as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
