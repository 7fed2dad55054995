/*
 * Binds activity_push, a LinearLayoutCompat root with two MaterialTextView children, clip and
 * info, and an AppCompatImageView named code. inflate builds the tree, and bind checks each child
 * by id before building the binding.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityPushBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView clip;

  @NonNull
  public final AppCompatImageView code;

  @NonNull
  public final MaterialTextView info;

  private ActivityPushBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialTextView clip,
      @NonNull AppCompatImageView code, @NonNull MaterialTextView info) {
    this.rootView = rootView;
    this.clip = clip;
    this.code = code;
    this.info = info;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating the view detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured after inflation through addView, so it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushBinding bind(@NonNull View rootView) {
    // Holds whichever id is being looked up; a failed lookup breaks out with it still set.
    int id;
    missingId: {
      id = R.id.clip;
      MaterialTextView clip = ViewBindings.findChildViewById(rootView, id);
      if (clip == null) {
        break missingId;
      }

      id = R.id.code;
      // code is an image view, looked up with the same null check as the text views.
      AppCompatImageView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.info;
      MaterialTextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root is cast unchecked to
      // LinearLayoutCompat.
      return new ActivityPushBinding((LinearLayoutCompat) rootView, clip, code, info);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name of the first missing id, for example code when clip
    // exists but code does not.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
