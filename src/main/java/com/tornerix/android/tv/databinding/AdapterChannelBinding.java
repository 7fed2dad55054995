/*
 * Holds typed references to the logo image and the name and number text views of one
 * adapter_channel item, whose root is a CustomLeftRightLayout. inflate creates the item and passes
 * its root to bind. bind looks up the three views by id, in that order, and builds the binding
 * only if all of them exist; otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomLeftRightLayout;
import com.google.android.material.textview.MaterialTextView;

public final class AdapterChannelBinding implements ViewBinding {
  @NonNull
  private final CustomLeftRightLayout rootView;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final MaterialTextView name;

  @NonNull
  public final MaterialTextView number;

  private AdapterChannelBinding(@NonNull CustomLeftRightLayout rootView,
      @NonNull AppCompatImageView logo, @NonNull MaterialTextView name,
      @NonNull MaterialTextView number) {
    this.rootView = rootView;
    this.logo = logo;
    this.name = name;
    this.number = number;
  }

  @Override
  @NonNull
  public CustomLeftRightLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the layout root, not parent, is returned for bind. With
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.adapter_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChannelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress, so after a break the message names exactly
    // the view that was missing, for example R.id.name when logo exists but name does not.
    missingId: {
      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      MaterialTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      MaterialTextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The root must be a CustomLeftRightLayout, or this unchecked cast throws
      // ClassCastException.
      return new AdapterChannelBinding((CustomLeftRightLayout) rootView, logo, name, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
