/*
 * Gives typed access to the name, remark and site text views of the adapter_quick layout under a
 * root cast to LinearLayoutCompat. Both inflate overloads pass the inflated root to bind, which
 * finds the three children by ID in that order. The binding is built only when all three exist.
 * The first missing child ends the search, and its resource name goes into the thrown
 * NullPointerException.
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
import com.google.android.material.textview.MaterialTextView;

public final class AdapterQuickBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView remark;

  @NonNull
  public final MaterialTextView site;

  private AdapterQuickBinding(@NonNull LinearLayoutCompat rootView, @NonNull MaterialTextView name,
      @NonNull MaterialTextView remark, @NonNull MaterialTextView site) {
    this.rootView = rootView;
    this.name = name;
    this.remark = remark;
    this.site = site;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuickBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent, so there are no container layout params and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is a separate step, so bind gets the row
    // root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.adapter_quick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuickBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.remark;
      MaterialTextView remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.site;
      MaterialTextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      return new AdapterQuickBinding((LinearLayoutCompat) rootView, name, remark, site);
    }
    // id holds the failed lookup; for example, if name and remark are found but site is missing,
    // the message reports site's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
