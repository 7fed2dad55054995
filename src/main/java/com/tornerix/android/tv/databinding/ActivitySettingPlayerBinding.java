/*
 * Binds the activity_setting_player layout, rooted at a NestedScrollView, to thirteen pairs of
 * views, each a LinearLayoutCompat row plus a MaterialTextView whose name adds Text to the row's
 * name. inflate builds the tree from R.layout.activity_setting_player and defers to bind, which
 * looks up all twenty-six children by ID in declaration order. A complete lookup yields an
 * instance whose public final fields are all non-null; the first absent ID instead ends bind with
 * an exception naming it. Nothing here reads or sets what the views show; callers do that through
 * the fields.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ActivitySettingPlayerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * First of the thirteen pairs: aac is the row and aacText, declared next, the matching
   * MaterialTextView; the remaining fields follow the same row-then-text pattern, ordered
   * alphabetically by row name.
   */
  @NonNull
  public final LinearLayoutCompat aac;

  @NonNull
  public final MaterialTextView aacText;

  @NonNull
  public final LinearLayoutCompat adblock;

  @NonNull
  public final MaterialTextView adblockText;

  @NonNull
  public final LinearLayoutCompat audioDecode;

  @NonNull
  public final MaterialTextView audioDecodeText;

  @NonNull
  public final LinearLayoutCompat background;

  @NonNull
  public final MaterialTextView backgroundText;

  @NonNull
  public final LinearLayoutCompat buffer;

  @NonNull
  public final MaterialTextView bufferText;

  @NonNull
  public final LinearLayoutCompat caption;

  @NonNull
  public final MaterialTextView captionText;

  @NonNull
  public final LinearLayoutCompat danmakuLoad;

  @NonNull
  public final MaterialTextView danmakuLoadText;

  @NonNull
  public final LinearLayoutCompat render;

  @NonNull
  public final MaterialTextView renderText;

  @NonNull
  public final LinearLayoutCompat scale;

  @NonNull
  public final MaterialTextView scaleText;

  @NonNull
  public final LinearLayoutCompat speed;

  @NonNull
  public final MaterialTextView speedText;

  @NonNull
  public final LinearLayoutCompat tunnel;

  @NonNull
  public final MaterialTextView tunnelText;

  @NonNull
  public final LinearLayoutCompat ua;

  @NonNull
  public final MaterialTextView uaText;

  @NonNull
  public final LinearLayoutCompat videoDecode;

  @NonNull
  public final MaterialTextView videoDecodeText;

  /**
   * Receives twenty-six children after the root, alternating LinearLayoutCompat and
   * MaterialTextView; a one-position slip in a call fails to compile, but swapping two rows or two
   * texts would compile and mix up the fields.
   */
  private ActivitySettingPlayerBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayoutCompat aac, @NonNull MaterialTextView aacText,
      @NonNull LinearLayoutCompat adblock, @NonNull MaterialTextView adblockText,
      @NonNull LinearLayoutCompat audioDecode, @NonNull MaterialTextView audioDecodeText,
      @NonNull LinearLayoutCompat background, @NonNull MaterialTextView backgroundText,
      @NonNull LinearLayoutCompat buffer, @NonNull MaterialTextView bufferText,
      @NonNull LinearLayoutCompat caption, @NonNull MaterialTextView captionText,
      @NonNull LinearLayoutCompat danmakuLoad, @NonNull MaterialTextView danmakuLoadText,
      @NonNull LinearLayoutCompat render, @NonNull MaterialTextView renderText,
      @NonNull LinearLayoutCompat scale, @NonNull MaterialTextView scaleText,
      @NonNull LinearLayoutCompat speed, @NonNull MaterialTextView speedText,
      @NonNull LinearLayoutCompat tunnel, @NonNull MaterialTextView tunnelText,
      @NonNull LinearLayoutCompat ua, @NonNull MaterialTextView uaText,
      @NonNull LinearLayoutCompat videoDecode, @NonNull MaterialTextView videoDecodeText) {
    // Assignment only; no listeners or state are attached, so a bound instance holds plain
    // references to views that belong to the inflated tree.
    this.rootView = rootView;
    this.aac = aac;
    this.aacText = aacText;
    this.adblock = adblock;
    this.adblockText = adblockText;
    this.audioDecode = audioDecode;
    this.audioDecodeText = audioDecodeText;
    this.background = background;
    this.backgroundText = backgroundText;
    this.buffer = buffer;
    this.bufferText = bufferText;
    this.caption = caption;
    this.captionText = captionText;
    this.danmakuLoad = danmakuLoad;
    this.danmakuLoadText = danmakuLoadText;
    this.render = render;
    this.renderText = renderText;
    this.scale = scale;
    this.scaleText = scaleText;
    this.speed = speed;
    this.speedText = speedText;
    this.tunnel = tunnel;
    this.tunnelText = tunnelText;
    this.ua = ua;
    this.uaText = uaText;
    this.videoDecode = videoDecode;
    this.videoDecodeText = videoDecodeText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with parent null and attachToParent false; the caller is
    // then responsible for placing getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here; attaching is done manually so
    // the returned binding always wraps the inflated root itself.
    View root = inflater.inflate(R.layout.activity_setting_player, parent, false);
    if (attachToParent) {
      // Runs before bind, so the root is already in parent when the lookups start; if a child is
      // missing, bind throws and the root stays attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // Each step sets id first and then searches, so at a break id always names the view just
      // tried.
      id = R.id.aac;
      LinearLayoutCompat aac = ViewBindings.findChildViewById(rootView, id);
      if (aac == null) {
        break missingId;
      }

      id = R.id.aacText;
      MaterialTextView aacText = ViewBindings.findChildViewById(rootView, id);
      if (aacText == null) {
        break missingId;
      }

      id = R.id.adblock;
      LinearLayoutCompat adblock = ViewBindings.findChildViewById(rootView, id);
      if (adblock == null) {
        break missingId;
      }

      id = R.id.adblockText;
      MaterialTextView adblockText = ViewBindings.findChildViewById(rootView, id);
      if (adblockText == null) {
        break missingId;
      }

      id = R.id.audioDecode;
      LinearLayoutCompat audioDecode = ViewBindings.findChildViewById(rootView, id);
      if (audioDecode == null) {
        break missingId;
      }

      id = R.id.audioDecodeText;
      MaterialTextView audioDecodeText = ViewBindings.findChildViewById(rootView, id);
      if (audioDecodeText == null) {
        break missingId;
      }

      id = R.id.background;
      LinearLayoutCompat background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.backgroundText;
      MaterialTextView backgroundText = ViewBindings.findChildViewById(rootView, id);
      if (backgroundText == null) {
        break missingId;
      }

      id = R.id.buffer;
      LinearLayoutCompat buffer = ViewBindings.findChildViewById(rootView, id);
      if (buffer == null) {
        break missingId;
      }

      id = R.id.bufferText;
      MaterialTextView bufferText = ViewBindings.findChildViewById(rootView, id);
      if (bufferText == null) {
        break missingId;
      }

      id = R.id.caption;
      LinearLayoutCompat caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.captionText;
      MaterialTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Worked case: if the first twelve views exist and danmakuLoad does not, id holds
      // R.id.danmakuLoad at the break, the remaining thirteen lookups are skipped, and the message
      // names danmakuLoad.
      id = R.id.danmakuLoad;
      LinearLayoutCompat danmakuLoad = ViewBindings.findChildViewById(rootView, id);
      if (danmakuLoad == null) {
        break missingId;
      }

      id = R.id.danmakuLoadText;
      MaterialTextView danmakuLoadText = ViewBindings.findChildViewById(rootView, id);
      if (danmakuLoadText == null) {
        break missingId;
      }

      id = R.id.render;
      LinearLayoutCompat render = ViewBindings.findChildViewById(rootView, id);
      if (render == null) {
        break missingId;
      }

      id = R.id.renderText;
      MaterialTextView renderText = ViewBindings.findChildViewById(rootView, id);
      if (renderText == null) {
        break missingId;
      }

      id = R.id.scale;
      LinearLayoutCompat scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      id = R.id.scaleText;
      MaterialTextView scaleText = ViewBindings.findChildViewById(rootView, id);
      if (scaleText == null) {
        break missingId;
      }

      id = R.id.speed;
      LinearLayoutCompat speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speedText;
      MaterialTextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.tunnel;
      LinearLayoutCompat tunnel = ViewBindings.findChildViewById(rootView, id);
      if (tunnel == null) {
        break missingId;
      }

      id = R.id.tunnelText;
      MaterialTextView tunnelText = ViewBindings.findChildViewById(rootView, id);
      if (tunnelText == null) {
        break missingId;
      }

      id = R.id.ua;
      LinearLayoutCompat ua = ViewBindings.findChildViewById(rootView, id);
      if (ua == null) {
        break missingId;
      }

      id = R.id.uaText;
      MaterialTextView uaText = ViewBindings.findChildViewById(rootView, id);
      if (uaText == null) {
        break missingId;
      }

      id = R.id.videoDecode;
      LinearLayoutCompat videoDecode = ViewBindings.findChildViewById(rootView, id);
      if (videoDecode == null) {
        break missingId;
      }

      // Final lookup; when it succeeds, all twenty-six children are known and control falls
      // through to the constructor call instead of the error path.
      id = R.id.videoDecodeText;
      MaterialTextView videoDecodeText = ViewBindings.findChildViewById(rootView, id);
      if (videoDecodeText == null) {
        break missingId;
      }

      // Only now is rootView cast, so a complete tree whose root is not a NestedScrollView throws
      // ClassCastException here rather than the missing-view error.
      return new ActivitySettingPlayerBinding((NestedScrollView) rootView, aac, aacText, adblock,
          adblockText, audioDecode, audioDecodeText, background, backgroundText, buffer, bufferText,
          caption, captionText, danmakuLoad, danmakuLoadText, render, renderText, scale, scaleText,
          speed, speedText, tunnel, tunnelText, ua, uaText, videoDecode, videoDecodeText);
    }
    // Reached only through a break; id converts to a name of the form package:id/entry, e.g.
    // ending in id/danmakuLoad in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so it propagates out of bind and both inflate
    // overloads without being declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
