/*
 * Binds activity_live: a FrameLayout root with three CustomLiveListView lists (channel, epgData,
 * group), a PlayerView, a LinearLayoutCompat named recycler, a video FrameLayout, and three
 * included layouts wrapped in their own bindings. inflate produces the tree, and bind resolves
 * each child by id in alphabetical order. bind throws with the name of the first missing id, so a
 * returned binding has every field set.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomLiveListView;

public final class ActivityLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomLiveListView channel;

  @NonNull
  public final ViewControlLiveBinding control;

  @NonNull
  public final CustomLiveListView epgData;

  @NonNull
  public final PlayerView exo;

  @NonNull
  public final CustomLiveListView group;

  @NonNull
  public final ViewProgressBinding progress;

  @NonNull
  public final LinearLayoutCompat recycler;

  /**
   * Here video is a child found by id, so it is a different object from the root FrameLayout.
   */
  @NonNull
  public final FrameLayout video;

  @NonNull
  public final ViewWidgetLiveBinding widget;

  private ActivityLiveBinding(@NonNull FrameLayout rootView,
      @NonNull CustomLiveListView channel, @NonNull ViewControlLiveBinding control,
      @NonNull CustomLiveListView epgData, @NonNull PlayerView exo,
      @NonNull CustomLiveListView group, @NonNull ViewProgressBinding progress,
      @NonNull LinearLayoutCompat recycler, @NonNull FrameLayout video,
      @NonNull ViewWidgetLiveBinding widget) {
    this.rootView = rootView;
    this.channel = channel;
    this.control = control;
    this.epgData = epgData;
    this.exo = exo;
    this.group = group;
    this.progress = progress;
    this.recycler = recycler;
    this.video = video;
    this.widget = widget;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation. When attachToParent is true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved. A break leaves the first missing id here for the error
    // message.
    int id;
    missingId: {
      id = R.id.channel;
      // channel is checked first, so an absent channel breaks out before any nested binding is
      // created.
      CustomLiveListView channel = ViewBindings.findChildViewById(rootView, id);
      if (channel == null) {
        break missingId;
      }

      id = R.id.control;
      // Looked up as a plain View because control is an included layout; its own binding resolves
      // its subviews next.
      View control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }
      ViewControlLiveBinding binding_control = ViewControlLiveBinding.bind(control);

      id = R.id.epgData;
      CustomLiveListView epgData = ViewBindings.findChildViewById(rootView, id);
      if (epgData == null) {
        break missingId;
      }

      id = R.id.exo;
      PlayerView exo = ViewBindings.findChildViewById(rootView, id);
      if (exo == null) {
        break missingId;
      }

      id = R.id.group;
      CustomLiveListView group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.progress;
      // progress and widget follow the same pattern: a plain View lookup, a null check, then
      // wrapping in their binding class.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ViewProgressBinding binding_progress = ViewProgressBinding.bind(progress);

      id = R.id.recycler;
      LinearLayoutCompat recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.video;
      FrameLayout video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      ViewWidgetLiveBinding binding_widget = ViewWidgetLiveBinding.bind(widget);

      // Arguments match the constructor order, with the three nested bindings in place of their
      // raw views.
      return new ActivityLiveBinding((FrameLayout) rootView, channel, binding_control, epgData,
          exo, group, binding_progress, recycler, video, binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without epgData fails after channel and control resolve, and the
    // message names the epgData resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
