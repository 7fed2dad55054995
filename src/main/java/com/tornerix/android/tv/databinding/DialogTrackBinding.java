/*
 * Binds the dialog_track layout: a LinearLayoutCompat root holding two AppCompatImageView
 * controls, a CustomRecyclerView and a MaterialTextView title. inflate creates the view and can
 * attach it to a parent before passing it to bind. bind looks up choose, recycler, subtitle and
 * title in turn and returns a binding only when all four are found.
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
import com.google.android.material.textview.MaterialTextView;

public final class DialogTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView choose;

  @NonNull
  public final CustomRecyclerView recycler;

  @NonNull
  public final AppCompatImageView subtitle;

  @NonNull
  public final MaterialTextView title;

  private DialogTrackBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView choose, @NonNull CustomRecyclerView recycler,
      @NonNull AppCompatImageView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.choose = choose;
    this.recycler = recycler;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; attaching is done explicitly below when requested.
    View root = inflater.inflate(R.layout.dialog_track, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      // Each step records its id before searching, so the first missing view decides the message;
      // with subtitle and title both absent, subtitle is reported.
      id = R.id.choose;
      AppCompatImageView choose = ViewBindings.findChildViewById(rootView, id);
      if (choose == null) {
        break missingId;
      }

      id = R.id.recycler;
      CustomRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatImageView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of any class other than LinearLayoutCompat makes this cast throw
      // ClassCastException.
      return new DialogTrackBinding((LinearLayoutCompat) rootView, choose, recycler, subtitle,
          title);
    }
    // Converts the failing id into its resource name so the exception shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
