/*
 * Wraps the view_widget_cast layout, whose FrameLayout root must contain twelve required children,
 * from action through waiting. inflate creates the layout and passes its root to bind. bind
 * searches for each id in a fixed order and builds the binding only when every child is present.
 * On the first miss it throws with that id's name. The twelve child references and the root are
 * fixed for the binding's lifetime.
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

public final class ViewWidgetCastBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the incoming view to FrameLayout to fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * action and speed are AppCompatImageView, center and error are LinearLayoutCompat, top is
   * RelativeLayout, and the rest are MaterialTextView; the layout's class for each id must match,
   * or bind throws ClassCastException on assignment.
   */
  @NonNull
  public final AppCompatImageView action;

  @NonNull
  public final LinearLayoutCompat center;

  @NonNull
  public final MaterialTextView clock;

  @NonNull
  public final MaterialTextView duration;

  @NonNull
  public final LinearLayoutCompat error;

  @NonNull
  public final MaterialTextView position;

  @NonNull
  public final MaterialTextView size;

  @NonNull
  public final AppCompatImageView speed;

  @NonNull
  public final MaterialTextView text;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final RelativeLayout top;

  @NonNull
  public final MaterialTextView waiting;

  /**
   * Private; bind is the only caller, and every argument has passed its null check.
   */
  private ViewWidgetCastBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView action,
      @NonNull LinearLayoutCompat center, @NonNull MaterialTextView clock,
      @NonNull MaterialTextView duration, @NonNull LinearLayoutCompat error,
      @NonNull MaterialTextView position, @NonNull MaterialTextView size,
      @NonNull AppCompatImageView speed, @NonNull MaterialTextView text,
      @NonNull MaterialTextView title, @NonNull RelativeLayout top,
      @NonNull MaterialTextView waiting) {
    this.rootView = rootView;
    this.action = action;
    this.center = center;
    this.clock = clock;
    this.duration = duration;
    this.error = error;
    this.position = position;
    this.size = size;
    this.speed = speed;
    this.text = text;
    this.title = title;
    this.top = top;
    this.waiting = waiting;
  }

  /**
   * Covariant override, so callers get the FrameLayout without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; with true, inflate would return parent and
    // bind would search and cast that instead. parent must be non-null when attachToParent is
    // true, and root stays attached if bind then throws.
    View root = inflater.inflate(R.layout.view_widget_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetCastBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Each step stores the id before searching, so after a break id names the first missing
      // child: if clock and waiting are both absent, id is R.id.clock and waiting is never
      // searched.
      id = R.id.action;
      AppCompatImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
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

      id = R.id.speed;
      AppCompatImageView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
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

      id = R.id.waiting;
      MaterialTextView waiting = ViewBindings.findChildViewById(rootView, id);
      if (waiting == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the root cast is done last, so a missing
      // child is reported ahead of a wrong root class.
      return new ViewWidgetCastBinding((FrameLayout) rootView, action, center, clock, duration,
          error, position, size, speed, text, title, top, waiting);
    }
    // getResourceName turns the id into package:id/entry form, such as package:id/clock.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
