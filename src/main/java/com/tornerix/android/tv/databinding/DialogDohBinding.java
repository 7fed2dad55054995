/*
 * Binds the dialog_doh layout, whose root view is itself the only bound widget, a
 * CustomRecyclerView. inflate builds the view from the layout and can attach it to a parent. bind
 * then wraps that view without any child lookup.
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

public final class DialogDohBinding implements ViewBinding {
  @NonNull
  private final CustomRecyclerView rootView;

  @NonNull
  public final CustomRecyclerView recycler;

  private DialogDohBinding(@NonNull CustomRecyclerView rootView,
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
  public static DialogDohBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDohBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_doh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDohBinding bind(@NonNull View rootView) {
    // No child search happens, so this check and the casts below are the only validation of the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and recycler end up as the same object. A root of any other class throws
    // ClassCastException here.
    CustomRecyclerView recycler = (CustomRecyclerView) rootView;

    return new DialogDohBinding((CustomRecyclerView) rootView, recycler);
  }
}
