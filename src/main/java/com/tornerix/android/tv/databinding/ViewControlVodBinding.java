/*
 * Wraps the view_control_vod layout so callers reach its seventeen required child views through
 * typed final fields. Either inflate method creates the layout and passes its root to bind. bind
 * looks up every child by id in a fixed order and builds the binding only when all of them exist.
 * If any is missing, it throws and names the first id it could not find. A built binding holds
 * only the root and the child references, each set once in the constructor.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomSeekView;
import com.tornerix.android.tv.ui.custom.CustomUpDownView;
import com.google.android.material.textview.MaterialTextView;

public final class ViewControlVodBinding implements ViewBinding {
  /**
   * Typed LinearLayoutCompat because bind casts the view it receives to that class; getRoot hands
   * it back.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * ending, opening, speed and text are CustomUpDownView, seek is CustomSeekView and parse is
   * HorizontalGridView; the class in the layout for each id must match its field type, or bind
   * fails with a ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final MaterialTextView audio;

  @NonNull
  public final MaterialTextView change2;

  @NonNull
  public final MaterialTextView danmaku;

  @NonNull
  public final MaterialTextView decode;

  @NonNull
  public final CustomUpDownView ending;

  @NonNull
  public final MaterialTextView loop;

  @NonNull
  public final MaterialTextView next;

  @NonNull
  public final CustomUpDownView opening;

  @NonNull
  public final HorizontalGridView parse;

  @NonNull
  public final MaterialTextView player;

  @NonNull
  public final MaterialTextView prev;

  @NonNull
  public final MaterialTextView reset;

  @NonNull
  public final MaterialTextView scale;

  @NonNull
  public final CustomSeekView seek;

  @NonNull
  public final CustomUpDownView speed;

  @NonNull
  public final CustomUpDownView text;

  @NonNull
  public final MaterialTextView video;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed a
   * null check there.
   */
  private ViewControlVodBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialTextView audio,
      @NonNull MaterialTextView change2, @NonNull MaterialTextView danmaku,
      @NonNull MaterialTextView decode, @NonNull CustomUpDownView ending,
      @NonNull MaterialTextView loop, @NonNull MaterialTextView next,
      @NonNull CustomUpDownView opening, @NonNull HorizontalGridView parse,
      @NonNull MaterialTextView player, @NonNull MaterialTextView prev,
      @NonNull MaterialTextView reset, @NonNull MaterialTextView scale,
      @NonNull CustomSeekView seek, @NonNull CustomUpDownView speed,
      @NonNull CustomUpDownView text, @NonNull MaterialTextView video) {
    this.rootView = rootView;
    this.audio = audio;
    this.change2 = change2;
    this.danmaku = danmaku;
    this.decode = decode;
    this.ending = ending;
    this.loop = loop;
    this.next = next;
    this.opening = opening;
    this.parse = parse;
    this.player = player;
    this.prev = prev;
    this.reset = reset;
    this.scale = scale;
    this.seek = seek;
    this.speed = speed;
    this.text = text;
    this.video = video;
  }

  /**
   * Narrows ViewBinding's View return type, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater makes no layout params for the root, and the root is returned
   * unattached.
   */
  @NonNull
  public static ViewControlVodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlVodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for parent while still returning
    // the layout's own root; true would return parent, and bind would then search and cast the
    // wrong view.
    View root = inflater.inflate(R.layout.view_control_vod, parent, false);
    // parent must be non-null whenever attachToParent is true. If bind later throws, root stays
    // added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlVodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id always holds the id being searched, so the first miss decides the message: with loop
      // and video both absent, the break after loop leaves id at R.id.loop and video is never
      // looked up.
      id = R.id.audio;
      MaterialTextView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.change2;
      MaterialTextView change2 = ViewBindings.findChildViewById(rootView, id);
      if (change2 == null) {
        break missingId;
      }

      id = R.id.danmaku;
      MaterialTextView danmaku = ViewBindings.findChildViewById(rootView, id);
      if (danmaku == null) {
        break missingId;
      }

      id = R.id.decode;
      MaterialTextView decode = ViewBindings.findChildViewById(rootView, id);
      if (decode == null) {
        break missingId;
      }

      id = R.id.ending;
      CustomUpDownView ending = ViewBindings.findChildViewById(rootView, id);
      if (ending == null) {
        break missingId;
      }

      id = R.id.loop;
      MaterialTextView loop = ViewBindings.findChildViewById(rootView, id);
      if (loop == null) {
        break missingId;
      }

      id = R.id.next;
      MaterialTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.opening;
      CustomUpDownView opening = ViewBindings.findChildViewById(rootView, id);
      if (opening == null) {
        break missingId;
      }

      id = R.id.parse;
      HorizontalGridView parse = ViewBindings.findChildViewById(rootView, id);
      if (parse == null) {
        break missingId;
      }

      id = R.id.player;
      MaterialTextView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.prev;
      MaterialTextView prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.reset;
      MaterialTextView reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.scale;
      MaterialTextView scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      id = R.id.seek;
      CustomSeekView seek = ViewBindings.findChildViewById(rootView, id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.speed;
      CustomUpDownView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.text;
      CustomUpDownView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.video;
      MaterialTextView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the root cast comes last, so a missing
      // child is reported before a wrong root class.
      return new ViewControlVodBinding((LinearLayoutCompat) rootView, audio, change2, danmaku,
          decode, ending, loop, next, opening, parse, player, prev, reset, scale, seek, speed, text,
          video);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message reads like
    // package:id/audio instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
