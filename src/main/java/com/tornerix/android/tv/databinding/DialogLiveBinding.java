/*
 * Binds the dialog_live layout, whose single view is a CustomRecyclerView serving as both root and
 * recycler. inflate inflates the layout, optionally attaches it to parent, and calls bind, which
 * only casts and wraps the view.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomRecyclerView;

public final class DialogLiveBinding implements ViewBinding {
  @NonNull
  private final CustomRecyclerView rootView;

  @NonNull
  public final CustomRecyclerView recycler;

  private DialogLiveBinding(@NonNull CustomRecyclerView rootView,
      @NonNull CustomRecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public CustomRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBinding bind(@NonNull View rootView) {
    // Rejects a null view up front, because no child lookup follows that would otherwise report a
    // problem.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // recycler and rootView reference one object; any root that is not a CustomRecyclerView fails
    // this cast.
    CustomRecyclerView recycler = (CustomRecyclerView) rootView;

    return new DialogLiveBinding((CustomRecyclerView) rootView, recycler);
  }
}
