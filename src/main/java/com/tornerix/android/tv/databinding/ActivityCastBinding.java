/*
 * Binds the views of the activity_cast layout to typed fields. inflate builds the view tree, then
 * bind looks up each required child by id and throws with the resource name of any that is absent.
 * Three children are included layouts wrapped in their own binding classes, and the video field is
 * the root FrameLayout itself.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;

public final class ActivityCastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewControlCastBinding control;

  @NonNull
  public final PlayerView exo;

  @NonNull
  public final ViewProgressBinding progress;

  @NonNull
  public final FrameLayout video;

  @NonNull
  public final ViewWidgetCastBinding widget;

  private ActivityCastBinding(@NonNull FrameLayout rootView, @NonNull ViewControlCastBinding control,
      @NonNull PlayerView exo, @NonNull ViewProgressBinding progress,
      @NonNull FrameLayout video, @NonNull ViewWidgetCastBinding widget) {
    this.rootView = rootView;
    this.control = control;
    this.exo = exo;
    this.progress = progress;
    this.video = video;
    this.widget = widget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params and the view
    // is added explicitly below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCastBinding bind(@NonNull View rootView) {
    // Holds the id being checked. When a lookup fails, the break leaves it at that id, so the
    // exception names the first missing view.
    int id;
    missingId: {
      id = R.id.control;
      View control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }
      // The control child is an included layout, so its subviews are bound through its own binding
      // class.
      ViewControlCastBinding binding_control = ViewControlCastBinding.bind(control);

      id = R.id.exo;
      PlayerView exo = ViewBindings.findChildViewById(rootView, id);
      if (exo == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ViewProgressBinding binding_progress = ViewProgressBinding.bind(progress);

      // There is no lookup here: video is the root view cast to FrameLayout, so it is the same
      // object getRoot returns.
      FrameLayout video = (FrameLayout) rootView;

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      ViewWidgetCastBinding binding_widget = ViewWidgetCastBinding.bind(widget);

      return new ActivityCastBinding((FrameLayout) rootView, binding_control, exo,
          binding_progress, video, binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
