/*
 * Wraps the view_wall_video layout, whose root is itself a PlayerView with no child lookups. bind
 * only checks the root for null and casts it, so any PlayerView can be wrapped.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.tornerix.android.tv.R;

public final class ViewWallVideoBinding implements ViewBinding {
  @NonNull
  private final PlayerView rootView;

  private ViewWallVideoBinding(@NonNull PlayerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public PlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWallVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWallVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the PlayerView root, not parent, so the cast in bind
    // holds. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_wall_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWallVideoBinding bind(@NonNull View rootView) {
    // There are no children to search, so this null check is the only validation; it names the
    // argument in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PlayerView.
    return new ViewWallVideoBinding((PlayerView) rootView);
  }
}
