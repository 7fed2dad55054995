/*
 * Gives the video screen typed, non-null references to the views of the activity_video layout, so
 * callers avoid repeated id lookups. Callers either inflate the layout through one of the inflate
 * overloads, which hand the new root to bind, or pass an existing root straight to bind. bind
 * looks up each required id under the root in a fixed alphabetical order. It wraps the control,
 * progress and widget sub-trees in their own binding classes, and builds the object only once
 * every lookup has succeeded. The first id that cannot be found stops the process with a
 * NullPointerException naming that id, so a binding never holds a null view.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.ProgressLayout;
import com.google.android.material.textview.MaterialTextView;

import master.flame.danmaku.ui.widget.DanmakuView;

public final class ActivityVideoBinding implements ViewBinding {
  /**
   * The inflated root. The same object is also exposed publicly as progressLayout, because bind
   * casts the root for both fields.
   */
  @NonNull
  private final ProgressLayout rootView;

  @NonNull
  public final MaterialTextView actor;

  @NonNull
  public final MaterialTextView area;

  @NonNull
  public final HorizontalGridView array;

  @NonNull
  public final MaterialTextView change1;

  @NonNull
  public final MaterialTextView content;

  /**
   * Binding for the sub-tree found under the id control, built by ViewControlVodBinding.bind
   * rather than held as a bare view.
   */
  @NonNull
  public final ViewControlVodBinding control;

  @NonNull
  public final DanmakuView danmaku;

  @NonNull
  public final MaterialTextView desc;

  @NonNull
  public final MaterialTextView director;

  @NonNull
  public final HorizontalGridView episode;

  @NonNull
  public final PlayerView exo;

  @NonNull
  public final HorizontalGridView flag;

  @NonNull
  public final MaterialTextView keep;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final HorizontalGridView part;

  /**
   * Binding for the sub-tree under the id progress. It is distinct from progressLayout, which is
   * the root itself.
   */
  @NonNull
  public final ViewProgressBinding progress;

  /**
   * Not found by an id lookup: it is the root view cast to ProgressLayout, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final ProgressLayout progressLayout;

  @NonNull
  public final HorizontalGridView quality;

  @NonNull
  public final HorizontalGridView quick;

  @NonNull
  public final MaterialTextView remark;

  @NonNull
  public final LinearLayoutCompat row1;

  @NonNull
  public final LinearLayoutCompat row2;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MaterialTextView site;

  @NonNull
  public final MaterialTextView type;

  @NonNull
  public final FrameLayout video;

  /**
   * Binding for the sub-tree under the id widget, built by ViewWidgetVodBinding.bind.
   */
  @NonNull
  public final ViewWidgetVodBinding widget;

  @NonNull
  public final MaterialTextView year;

  /**
   * Private so that bind is the only way to create an instance, which lets every field be final
   * and non-null from the start.
   */
  private ActivityVideoBinding(@NonNull ProgressLayout rootView, @NonNull MaterialTextView actor,
      @NonNull MaterialTextView area, @NonNull HorizontalGridView array,
      @NonNull MaterialTextView change1, @NonNull MaterialTextView content,
      @NonNull ViewControlVodBinding control, @NonNull DanmakuView danmaku,
      @NonNull MaterialTextView desc, @NonNull MaterialTextView director,
      @NonNull HorizontalGridView episode, @NonNull PlayerView exo,
      @NonNull HorizontalGridView flag, @NonNull MaterialTextView keep,
      @NonNull MaterialTextView name, @NonNull HorizontalGridView part,
      @NonNull ViewProgressBinding progress, @NonNull ProgressLayout progressLayout,
      @NonNull HorizontalGridView quality, @NonNull HorizontalGridView quick,
      @NonNull MaterialTextView remark, @NonNull LinearLayoutCompat row1,
      @NonNull LinearLayoutCompat row2, @NonNull NestedScrollView scroll,
      @NonNull MaterialTextView site, @NonNull MaterialTextView type, @NonNull FrameLayout video,
      @NonNull ViewWidgetVodBinding widget, @NonNull MaterialTextView year) {
    this.rootView = rootView;
    this.actor = actor;
    this.area = area;
    this.array = array;
    this.change1 = change1;
    this.content = content;
    this.control = control;
    this.danmaku = danmaku;
    this.desc = desc;
    this.director = director;
    this.episode = episode;
    this.exo = exo;
    this.flag = flag;
    this.keep = keep;
    this.name = name;
    this.part = part;
    this.progress = progress;
    this.progressLayout = progressLayout;
    this.quality = quality;
    this.quick = quick;
    this.remark = remark;
    this.row1 = row1;
    this.row2 = row2;
    this.scroll = scroll;
    this.site = site;
    this.type = type;
    this.video = video;
    this.widget = widget;
    this.year = year;
  }

  @Override
  @NonNull
  public ProgressLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout root's layout_ attributes have no parent to build
    // LayoutParams from, and the result is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. LayoutInflater then returns the layout root itself
    // rather than the parent, which is what bind needs. Here parent only supplies LayoutParams,
    // and attaching is done below.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // When attachToParent is true, the caller must supply a non-null parent, otherwise addView is
    // called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the id that
    // failed, so the code after the block can name it. For example, if actor and area are found
    // but array is not, id equals R.id.array at the break and the message names array.
    missingId: {
      id = R.id.actor;
      // Lookups run in a fixed order and stop at the first miss, so when several views are missing
      // only the earliest in this order is reported.
      MaterialTextView actor = ViewBindings.findChildViewById(rootView, id);
      if (actor == null) {
        break missingId;
      }

      id = R.id.area;
      MaterialTextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.array;
      HorizontalGridView array = ViewBindings.findChildViewById(rootView, id);
      if (array == null) {
        break missingId;
      }

      id = R.id.change1;
      MaterialTextView change1 = ViewBindings.findChildViewById(rootView, id);
      if (change1 == null) {
        break missingId;
      }

      id = R.id.content;
      MaterialTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.control;
      // Looked up as a plain View because it is wrapped in its own binding on the next line. That
      // nested bind may still fail on its own inner ids after this outer check has passed.
      View control = ViewBindings.findChildViewById(rootView, id);
      if (control == null) {
        break missingId;
      }
      ViewControlVodBinding binding_control = ViewControlVodBinding.bind(control);

      id = R.id.danmaku;
      DanmakuView danmaku = ViewBindings.findChildViewById(rootView, id);
      if (danmaku == null) {
        break missingId;
      }

      id = R.id.desc;
      MaterialTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.director;
      MaterialTextView director = ViewBindings.findChildViewById(rootView, id);
      if (director == null) {
        break missingId;
      }

      id = R.id.episode;
      HorizontalGridView episode = ViewBindings.findChildViewById(rootView, id);
      if (episode == null) {
        break missingId;
      }

      id = R.id.exo;
      PlayerView exo = ViewBindings.findChildViewById(rootView, id);
      if (exo == null) {
        break missingId;
      }

      id = R.id.flag;
      HorizontalGridView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.keep;
      MaterialTextView keep = ViewBindings.findChildViewById(rootView, id);
      if (keep == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.part;
      HorizontalGridView part = ViewBindings.findChildViewById(rootView, id);
      if (part == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ViewProgressBinding binding_progress = ViewProgressBinding.bind(progress);

      // There is no lookup and no null check here: the root itself must be a ProgressLayout,
      // otherwise this cast throws ClassCastException instead of the missing-view error.
      ProgressLayout progressLayout = (ProgressLayout) rootView;

      id = R.id.quality;
      HorizontalGridView quality = ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.quick;
      HorizontalGridView quick = ViewBindings.findChildViewById(rootView, id);
      if (quick == null) {
        break missingId;
      }

      id = R.id.remark;
      MaterialTextView remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.row1;
      LinearLayoutCompat row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row2;
      LinearLayoutCompat row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.site;
      MaterialTextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.type;
      MaterialTextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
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
      ViewWidgetVodBinding binding_widget = ViewWidgetVodBinding.bind(widget);

      id = R.id.year;
      MaterialTextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The root is cast again for rootView, so
      // rootView and progressLayout refer to the same view.
      return new ActivityVideoBinding((ProgressLayout) rootView, actor, area, array, change1,
          content, binding_control, danmaku, desc, director, episode, exo, flag, keep, name, part,
          binding_progress, progressLayout, quality, quick, remark, row1, row2, scroll, site, type,
          video, binding_widget, year);
    }
    // getResourceName turns the numeric id into its full resource name, giving a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name rather than by
    // returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
