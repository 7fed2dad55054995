/*
 * Wraps the fragment_folder layout, a FrameLayout whose only bound child is a
 * FragmentContainerView with id container. inflate builds the view tree and hands it to bind. When
 * container is absent, bind throws a NullPointerException that names the id, so every returned
 * binding holds both views.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;

public final class FragmentFolderBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView container;

  private FragmentFolderBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_folder, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFolderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.container;
      FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; a root of any other type throws ClassCastException.
      return new FragmentFolderBinding((FrameLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, ending in id/container when
    // that child is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
