/*
 * Holds typed references to the views of the activity_search layout: a LinearLayoutCompat root and
 * seven children, among them three RecyclerViews, a CustomSearchView, a CustomMic and a
 * MaterialTextView. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * every child by ID and either returns a fully populated instance or throws, naming the first
 * child it could not find. The constructor is private and receives only non-null views, so every
 * public field of an instance is set.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.tornerix.android.tv.ui.custom.CustomMic;
import com.tornerix.android.tv.ui.custom.CustomSearchView;
import com.google.android.material.textview.MaterialTextView;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView keyboard;

  @NonNull
  public final CustomSearchView keyword;

  @NonNull
  public final CustomMic mic;

  @NonNull
  public final LinearLayoutCompat recordLayout;

  @NonNull
  public final RecyclerView recordRecycler;

  @NonNull
  public final MaterialTextView word;

  @NonNull
  public final RecyclerView wordRecycler;

  /**
   * Only bind calls this, and only after every lookup has succeeded; the fields are final, so the
   * references cannot be replaced later.
   */
  private ActivitySearchBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView keyboard,
      @NonNull CustomSearchView keyword, @NonNull CustomMic mic,
      @NonNull LinearLayoutCompat recordLayout, @NonNull RecyclerView recordRecycler,
      @NonNull MaterialTextView word, @NonNull RecyclerView wordRecycler) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyword = keyword;
    this.mic = mic;
    this.recordLayout = recordLayout;
    this.recordRecycler = recordRecycler;
    this.word = word;
    this.wordRecycler = wordRecycler;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that container, while
    // attachToRoot stays false so the view is added by the next step instead; parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // Worked case: if keyboard is found but keyword is not, id already holds R.id.keyword when
      // the break happens, so the error names the keyword view, not keyboard.
      id = R.id.keyboard;
      RecyclerView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyword;
      CustomSearchView keyword = ViewBindings.findChildViewById(rootView, id);
      if (keyword == null) {
        break missingId;
      }

      id = R.id.mic;
      CustomMic mic = ViewBindings.findChildViewById(rootView, id);
      if (mic == null) {
        break missingId;
      }

      id = R.id.recordLayout;
      LinearLayoutCompat recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      id = R.id.recordRecycler;
      RecyclerView recordRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recordRecycler == null) {
        break missingId;
      }

      id = R.id.word;
      MaterialTextView word = ViewBindings.findChildViewById(rootView, id);
      if (word == null) {
        break missingId;
      }

      id = R.id.wordRecycler;
      RecyclerView wordRecycler = ViewBindings.findChildViewById(rootView, id);
      if (wordRecycler == null) {
        break missingId;
      }

      // The cast runs only once all seven children are found, so a tree missing a child reports
      // the missing ID before a wrong root type could raise a ClassCastException.
      return new ActivitySearchBinding((LinearLayoutCompat) rootView, keyboard, keyword, mic,
          recordLayout, recordRecycler, word, wordRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
