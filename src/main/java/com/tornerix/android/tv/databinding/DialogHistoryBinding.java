/*
 * Binds the dialog_history layout, whose root is a CustomRecyclerView exposed both as the root and
 * as the recycler field. inflate creates the view and optionally adds it to parent, and bind wraps
 * it directly because there are no child views to resolve.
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

public final class DialogHistoryBinding implements ViewBinding {
  @NonNull
  private final CustomRecyclerView rootView;

  @NonNull
  public final CustomRecyclerView recycler;

  private DialogHistoryBinding(@NonNull CustomRecyclerView rootView,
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
  public static DialogHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHistoryBinding bind(@NonNull View rootView) {
    // This explicit null check stands in for a missing-view check, since the binding holds nothing
    // but the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same view fills both fields. If the layout root is not a CustomRecyclerView, this cast
    // throws ClassCastException.
    CustomRecyclerView recycler = (CustomRecyclerView) rootView;

    return new DialogHistoryBinding((CustomRecyclerView) rootView, recycler);
  }
}
