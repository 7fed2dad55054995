/*
 * Binds the view_control_seek layout, a LinearLayoutCompat root holding two text views and a
 * media3 DefaultTimeBar, to typed fields. Both inflate overloads create the view and pass it to
 * bind. bind looks up duration, position and timeBar in that order and builds the object only if
 * all three exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ViewControlSeekBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView duration;

  @NonNull
  public final MaterialTextView position;

  /**
   * A media3 DefaultTimeBar, set only by bind and never null once the binding exists.
   */
  @NonNull
  public final DefaultTimeBar timeBar;

  private ViewControlSeekBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView duration, @NonNull MaterialTextView position,
      @NonNull DefaultTimeBar timeBar) {
    this.rootView = rootView;
    this.duration = duration;
    this.position = position;
    this.timeBar = timeBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters; attaching is left to the next
    // step.
    View root = inflater.inflate(R.layout.view_control_seek, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlSeekBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.duration;
      MaterialTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.position;
      MaterialTextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.timeBar;
      // The generic result is cast to DefaultTimeBar on assignment, so a timeBar child of another
      // type throws ClassCastException here.
      DefaultTimeBar timeBar = ViewBindings.findChildViewById(rootView, id);
      if (timeBar == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException at this cast.
      return new ViewControlSeekBinding((LinearLayoutCompat) rootView, duration, position, timeBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If duration and position are found but timeBar is not, id is R.id.timeBar, and the message
    // ends with its full resource name from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
