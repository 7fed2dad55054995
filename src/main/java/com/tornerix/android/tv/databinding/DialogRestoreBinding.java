/*
 * Binds the dialog_restore layout, whose root is a CustomRecyclerView that doubles as the recycler
 * field. inflate produces the view and may attach it to parent, and bind wraps it after a null
 * check without searching for children.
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

public final class DialogRestoreBinding implements ViewBinding {
  @NonNull
  private final CustomRecyclerView rootView;

  @NonNull
  public final CustomRecyclerView recycler;

  private DialogRestoreBinding(@NonNull CustomRecyclerView rootView,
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
  public static DialogRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_restore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRestoreBinding bind(@NonNull View rootView) {
    // The only explicit validation, since this binding looks up no child views that could report a
    // missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast gives recycler and rootView the same object. A root of another class throws
    // ClassCastException.
    CustomRecyclerView recycler = (CustomRecyclerView) rootView;

    return new DialogRestoreBinding((CustomRecyclerView) rootView, recycler);
  }
}
