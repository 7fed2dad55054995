/*
 * Binds the dialog_site layout: a LinearLayoutCompat root with a nested LinearLayoutCompat called
 * action, five AppCompatImageView controls and a CustomRecyclerView. inflate creates the view
 * tree, optionally attaches it, and delegates to bind. bind looks up the seven children one by one
 * and returns a binding only when every one is present. Fields are final and set once in the
 * private constructor, so a binding never changes which views it refers to.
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
import com.tornerix.android.tv.ui.custom.CustomRecyclerView;

public final class DialogSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat action;

  @NonNull
  public final AppCompatImageView cancel;

  @NonNull
  public final AppCompatImageView change;

  @NonNull
  public final AppCompatImageView mode;

  @NonNull
  public final CustomRecyclerView recycler;

  @NonNull
  public final AppCompatImageView search;

  @NonNull
  public final AppCompatImageView select;

  private DialogSiteBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat action, @NonNull AppCompatImageView cancel,
      @NonNull AppCompatImageView change, @NonNull AppCompatImageView mode,
      @NonNull CustomRecyclerView recycler, @NonNull AppCompatImageView search,
      @NonNull AppCompatImageView select) {
    this.rootView = rootView;
    this.action = action;
    this.cancel = cancel;
    this.change = change;
    this.mode = mode;
    this.recycler = recycler;
    this.search = search;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps parent for layout params only; the branch below
    // performs the attach.
    View root = inflater.inflate(R.layout.dialog_site, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSiteBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups run in the order action, cancel, change, mode, recycler, search, select. The first
      // null jumps past the return with id still set to that view's id, so if mode and search are
      // both missing the error names mode.
      id = R.id.action;
      // The search runs beneath rootView, so these views may sit at any depth under the root but
      // cannot be the root itself.
      LinearLayoutCompat action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.cancel;
      AppCompatImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.change;
      AppCompatImageView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.mode;
      AppCompatImageView mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.search;
      AppCompatImageView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.select;
      AppCompatImageView select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayoutCompat.
      return new DialogSiteBinding((LinearLayoutCompat) rootView, action, cancel, change, mode,
          recycler, search, select);
    }
    // Resolves the id of the first missing view to its resource name so the exception message
    // identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
