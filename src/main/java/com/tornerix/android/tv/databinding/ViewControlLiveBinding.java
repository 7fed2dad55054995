/*
 * Gives typed access to fifteen controls in the view_control_live layout, held under a
 * LinearLayoutCompat root. Eleven of them are text views, one is a CustomSeekView and two are
 * CustomUpDownView controls. Callers obtain an instance through an inflate overload or by calling
 * bind on a view they inflated themselves. Every path ends in bind, which resolves the controls
 * one by one in field order and throws a NullPointerException naming the first id it cannot find.
 * Only then does the private constructor store them, so a returned binding never has a null field.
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
import com.tornerix.android.tv.ui.custom.CustomSeekView;
import com.tornerix.android.tv.ui.custom.CustomUpDownView;
import com.google.android.material.textview.MaterialTextView;

public final class ViewControlLiveBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView across;

  @NonNull
  public final MaterialTextView action;

  @NonNull
  public final MaterialTextView audio;

  @NonNull
  public final MaterialTextView change;

  @NonNull
  public final MaterialTextView config;

  @NonNull
  public final MaterialTextView decode;

  @NonNull
  public final MaterialTextView home;

  @NonNull
  public final MaterialTextView invert;

  @NonNull
  public final MaterialTextView line;

  @NonNull
  public final MaterialTextView player;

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
   * Private, so instances come only from bind, which passes every argument non-null.
   */
  private ViewControlLiveBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView across, @NonNull MaterialTextView action,
      @NonNull MaterialTextView audio, @NonNull MaterialTextView change,
      @NonNull MaterialTextView config, @NonNull MaterialTextView decode,
      @NonNull MaterialTextView home, @NonNull MaterialTextView invert,
      @NonNull MaterialTextView line, @NonNull MaterialTextView player,
      @NonNull MaterialTextView scale, @NonNull CustomSeekView seek, @NonNull CustomUpDownView speed,
      @NonNull CustomUpDownView text, @NonNull MaterialTextView video) {
    this.rootView = rootView;
    this.across = across;
    this.action = action;
    this.audio = audio;
    this.change = change;
    this.config = config;
    this.decode = decode;
    this.home = home;
    this.invert = invert;
    this.line = line;
    this.player = player;
    this.scale = scale;
    this.seek = seek;
    this.speed = speed;
    this.text = text;
    this.video = video;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewControlLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view below keeps the returned view the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.view_control_live, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlLiveBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Each step sets id before its lookup, so when a lookup fails, id still holds the failing id
      // for the message built after the block.
      id = R.id.across;
      MaterialTextView across = ViewBindings.findChildViewById(rootView, id);
      if (across == null) {
        break missingId;
      }

      id = R.id.action;
      MaterialTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.audio;
      MaterialTextView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.change;
      MaterialTextView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.config;
      MaterialTextView config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      id = R.id.decode;
      MaterialTextView decode = ViewBindings.findChildViewById(rootView, id);
      if (decode == null) {
        break missingId;
      }

      id = R.id.home;
      MaterialTextView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.invert;
      MaterialTextView invert = ViewBindings.findChildViewById(rootView, id);
      if (invert == null) {
        break missingId;
      }

      id = R.id.line;
      MaterialTextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.player;
      MaterialTextView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.scale;
      MaterialTextView scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      id = R.id.seek;
      // The generic lookup result is cast to CustomSeekView on assignment, so a seek child of
      // another view type throws ClassCastException here instead of being reported as missing.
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

      // rootView must be a LinearLayoutCompat, or this cast throws ClassCastException even though
      // all fifteen children were found.
      return new ViewControlLiveBinding((LinearLayoutCompat) rootView, across, action, audio, change,
          config, decode, home, invert, line, player, scale, seek, speed, text, video);
    }
    // For example, if across through line are found and player is not, id is R.id.player, so the
    // message names player and scale through video are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
