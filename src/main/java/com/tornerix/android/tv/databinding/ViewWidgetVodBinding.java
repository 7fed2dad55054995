/*
 * Holds typed references to the views of the view_widget_vod layout: the FrameLayout root plus
 * eleven child views. Callers get an instance in one of two ways: from inflate, which builds the
 * view tree and hands it to bind, or from bind directly on a view they already inflated. bind
 * looks up every child by ID and throws a NullPointerException naming the first ID it cannot find.
 * All fields are final and are set once in the private constructor, so a binding always points at
 * the same views.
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

public final class ViewWidgetVodBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to FrameLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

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

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is why each field can
   * be declared non-null.
   */
  private ViewWidgetVodBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView action,
      @NonNull LinearLayoutCompat center, @NonNull MaterialTextView clock,
      @NonNull MaterialTextView duration, @NonNull LinearLayoutCompat error,
      @NonNull MaterialTextView position, @NonNull MaterialTextView size,
      @NonNull AppCompatImageView speed, @NonNull MaterialTextView text,
      @NonNull MaterialTextView title, @NonNull RelativeLayout top) {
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
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWidgetVodBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout attributes are not turned into LayoutParams
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWidgetVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps root as the inflated layout rather than the parent, which bind
    // needs. The parent is still used to build the LayoutParams, and attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.view_widget_vod, parent, false);
    // parent is nullable, but passing attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWidgetVodBinding bind(@NonNull View rootView) {
    // After a break, id still holds the ID that was being searched for, so the error message can
    // name the missing view.
    int id;
    // Each null lookup breaks out of this labeled block; only a run where every view is found
    // reaches the return.
    missingId: {
      id = R.id.action;
      // Lookups run in a fixed order, so the error names the first missing view. For example, if
      // both action and top are absent, the message reports action.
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

      return new ViewWidgetVodBinding((FrameLayout) rootView, action, center, clock, duration,
          error, position, size, speed, text, title, top);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
