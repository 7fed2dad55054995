/*
 * Gives typed access to nine controls in the view_control_cast layout under a LinearLayoutCompat
 * root: six text views, one CustomSeekView and two CustomUpDownView controls. inflate builds the
 * view tree and then calls bind, and bind can also be used on its own with a view inflated
 * elsewhere. bind looks the controls up in field order and stops at the first one absent, throwing
 * a NullPointerException with its resource name. Only a complete set reaches the constructor, so
 * every public field is non-null.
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

public final class ViewControlCastBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView audio;

  @NonNull
  public final MaterialTextView decode;

  @NonNull
  public final MaterialTextView player;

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

  private ViewControlCastBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView audio, @NonNull MaterialTextView decode,
      @NonNull MaterialTextView player, @NonNull MaterialTextView reset,
      @NonNull MaterialTextView scale, @NonNull CustomSeekView seek, @NonNull CustomUpDownView speed,
      @NonNull CustomUpDownView text, @NonNull MaterialTextView video) {
    this.rootView = rootView;
    this.audio = audio;
    this.decode = decode;
    this.player = player;
    this.reset = reset;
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
  public static ViewControlCastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root's own layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewControlCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_control_cast, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewControlCastBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.audio;
      MaterialTextView audio = ViewBindings.findChildViewById(rootView, id);
      if (audio == null) {
        break missingId;
      }

      id = R.id.decode;
      MaterialTextView decode = ViewBindings.findChildViewById(rootView, id);
      if (decode == null) {
        break missingId;
      }

      id = R.id.player;
      MaterialTextView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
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
      // The generic result is cast to CustomSeekView on assignment, so a child with id seek of
      // another view type throws ClassCastException here instead of yielding null.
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
      // Both speed and text hold CustomUpDownView, and each is found through its own id, so the
      // two stay distinct views.
      CustomUpDownView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.video;
      MaterialTextView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // rootView must be a LinearLayoutCompat, or this cast throws ClassCastException after all
      // nine lookups have succeeded.
      return new ViewControlCastBinding((LinearLayoutCompat) rootView, audio, decode, player, reset,
          scale, seek, speed, text, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if audio through scale are present and seek is absent, id was last set to
    // R.id.seek, so the message names seek and the later controls are never searched for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
