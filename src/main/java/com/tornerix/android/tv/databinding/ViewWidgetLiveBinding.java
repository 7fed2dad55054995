/*
 * Wraps the view_widget_live layout, whose FrameLayout root must contain seventeen required
 * children, from action through top. inflate creates the layout and passes its root to bind. bind
 * looks up each id in a fixed order and constructs the binding only if all of them are found.
 * Otherwise it throws with the name of the first id missing. The root and child references never
 * change after construction.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ViewWidgetLiveBinding implements ViewBinding {
  /**
   * Returned by getRoot; filled by casting the view handed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * action and logo are AppCompatImageView; bottom, center and error are LinearLayoutCompat; top
   * is RelativeLayout; the other eleven are MaterialTextView. A class mismatch for an id makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView action;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final LinearLayoutCompat center;

  @NonNull
  public final MaterialTextView clock;

  @NonNull
  public final MaterialTextView digital;

  @NonNull
  public final MaterialTextView duration;

  @NonNull
  public final LinearLayoutCompat error;

  @NonNull
  public final MaterialTextView line;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView number;

  @NonNull
  public final MaterialTextView play;

  @NonNull
  public final MaterialTextView position;

  @NonNull
  public final MaterialTextView size;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final RelativeLayout top;

  /**
   * Private, so bind is the only entry point, and no argument can be null.
   */
  private ViewWidgetLiveBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView action,
      @NonNull LinearLayoutCompat bottom, @NonNull LinearLayoutCompat center,
      @NonNull MaterialTextView clock, @NonNull MaterialTextView digital,
      @NonNull MaterialTextView duration, @NonNull LinearLayoutCompat error,
      @NonNull MaterialTextView line, @NonNull AppCompatImageView logo, @NonNull MaterialTextView name,
      @NonNull MaterialTextView number, @NonNull MaterialTextView play,
      @NonNull MaterialTextView position, @NonNull MaterialTextView size,
      @NonNull MaterialTextView text, @NonNull MaterialTextView title, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.action = action;
    this.bottom = bottom;
    this.center = center;
    this.clock = clock;
    this.digital = digital;
    this.duration = duration;
    this.error = error;
    this.line = line;
    this.logo = logo;
    this.name = name;
    this.number = number;
    this.play = play;
    this.position = position;
    this.size = size;
    this.text = text;
    this.title = title;
    this.top = top;
  }

  /**
   * Narrows the return type so callers can use the FrameLayout directly.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from the inflater and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false shapes the root's layout params while still returning the root
    // itself, which bind requires. A true attachToParent needs a non-null parent, and root stays
    // added if bind fails.
    View root = inflater.inflate(R.layout.view_widget_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Lookups run in a fixed order with id updated first, so the break leaves id at the first
      // miss: with name and top both absent, the message names name and top is never searched.
      id = R.id.action;
      AppCompatImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.center;
      LinearLayoutCompat center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.clock;
      MaterialTextView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.digital;
      MaterialTextView digital = ViewBindings.findChildViewById(rootView, id);
      if (digital == null) {
        break missingId;
      }

      id = R.id.duration;
      MaterialTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.error;
      LinearLayoutCompat error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.line;
      MaterialTextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      MaterialTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.play;
      MaterialTextView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.position;
      MaterialTextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = R.id.size;
      MaterialTextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.text;
      MaterialTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the FrameLayout cast comes after them,
      // so a missing child is reported before a wrong root class.
      return new ViewWidgetLiveBinding((FrameLayout) rootView, action, bottom, center, clock,
          digital, duration, error, line, logo, name, number, play, position, size, text, title,
          top);
    }
    // The message carries the full resource name in package:id/entry form, for example
    // package:id/logo, instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
