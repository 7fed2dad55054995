/*
 * Binds the activity_setting layout, whose root is a NestedScrollView, to twenty-five typed child
 * references: LinearLayoutCompat rows, MaterialTextView labels and AppCompatImageView views. The
 * inflate overloads create the tree from R.layout.activity_setting and pass it to bind; bind can
 * also be called directly on a tree inflated elsewhere. bind resolves the children one at a time
 * in a fixed order and stops at the first ID it cannot find, so any instance it returns has every
 * field set. Callers read the public final fields and use getRoot as the view to show.
 */
package com.tornerix.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerix.android.tv.R;
import com.google.android.material.textview.MaterialTextView;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each view field is assigned exactly once, by the constructor, and is never reassigned.
   */
  @NonNull
  public final LinearLayoutCompat backup;

  @NonNull
  public final LinearLayoutCompat cache;

  @NonNull
  public final MaterialTextView cacheText;

  @NonNull
  public final LinearLayoutCompat doh;

  @NonNull
  public final MaterialTextView dohText;

  @NonNull
  public final LinearLayoutCompat incognito;

  @NonNull
  public final MaterialTextView incognitoText;

  /**
   * live, vod and wall are each followed by two AppCompatImageView fields and one MaterialTextView
   * field; those are looked up by their own IDs from the root, not through the row.
   */
  @NonNull
  public final LinearLayoutCompat live;

  @NonNull
  public final AppCompatImageView liveHistory;

  @NonNull
  public final AppCompatImageView liveHome;

  @NonNull
  public final MaterialTextView liveUrl;

  @NonNull
  public final LinearLayoutCompat player;

  @NonNull
  public final LinearLayoutCompat restore;

  @NonNull
  public final LinearLayoutCompat size;

  @NonNull
  public final MaterialTextView sizeText;

  @NonNull
  public final LinearLayoutCompat version;

  @NonNull
  public final MaterialTextView versionText;

  @NonNull
  public final LinearLayoutCompat vod;

  @NonNull
  public final AppCompatImageView vodHistory;

  @NonNull
  public final AppCompatImageView vodHome;

  @NonNull
  public final MaterialTextView vodUrl;

  @NonNull
  public final LinearLayoutCompat wall;

  @NonNull
  public final AppCompatImageView wallDefault;

  @NonNull
  public final AppCompatImageView wallRefresh;

  @NonNull
  public final MaterialTextView wallUrl;

  /**
   * Takes the root plus the twenty-five children in field-declaration order; bind must pass
   * arguments in exactly this order, because many neighbouring parameters share a type and a swap
   * would compile but bind the wrong views.
   */
  private ActivitySettingBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayoutCompat backup, @NonNull LinearLayoutCompat cache,
      @NonNull MaterialTextView cacheText, @NonNull LinearLayoutCompat doh,
      @NonNull MaterialTextView dohText, @NonNull LinearLayoutCompat incognito,
      @NonNull MaterialTextView incognitoText, @NonNull LinearLayoutCompat live,
      @NonNull AppCompatImageView liveHistory, @NonNull AppCompatImageView liveHome,
      @NonNull MaterialTextView liveUrl, @NonNull LinearLayoutCompat player,
      @NonNull LinearLayoutCompat restore, @NonNull LinearLayoutCompat size,
      @NonNull MaterialTextView sizeText, @NonNull LinearLayoutCompat version,
      @NonNull MaterialTextView versionText, @NonNull LinearLayoutCompat vod,
      @NonNull AppCompatImageView vodHistory, @NonNull AppCompatImageView vodHome,
      @NonNull MaterialTextView vodUrl, @NonNull LinearLayoutCompat wall,
      @NonNull AppCompatImageView wallDefault, @NonNull AppCompatImageView wallRefresh,
      @NonNull MaterialTextView wallUrl) {
    this.rootView = rootView;
    this.backup = backup;
    this.cache = cache;
    this.cacheText = cacheText;
    this.doh = doh;
    this.dohText = dohText;
    this.incognito = incognito;
    this.incognitoText = incognitoText;
    this.live = live;
    this.liveHistory = liveHistory;
    this.liveHome = liveHome;
    this.liveUrl = liveUrl;
    this.player = player;
    this.restore = restore;
    this.size = size;
    this.sizeText = sizeText;
    this.version = version;
    this.versionText = versionText;
    this.vod = vod;
    this.vodHistory = vodHistory;
    this.vodHome = vodHome;
    this.vodUrl = vodUrl;
    this.wall = wall;
    this.wallDefault = wallDefault;
    this.wallRefresh = wallRefresh;
    this.wallUrl = wallUrl;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so layout_
    // attributes on the layout's root element are not applied until a container supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true; the root is added with addView
    // below, so bind runs on the inflated root rather than on the parent that inflate would
    // otherwise return.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and its ID is reported below.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one in this
      // sequence appears in the exception; e.g. with both backup and wallUrl absent, the message
      // names backup.
      id = R.id.backup;
      LinearLayoutCompat backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.cache;
      LinearLayoutCompat cache = ViewBindings.findChildViewById(rootView, id);
      if (cache == null) {
        break missingId;
      }

      id = R.id.cacheText;
      MaterialTextView cacheText = ViewBindings.findChildViewById(rootView, id);
      if (cacheText == null) {
        break missingId;
      }

      id = R.id.doh;
      LinearLayoutCompat doh = ViewBindings.findChildViewById(rootView, id);
      if (doh == null) {
        break missingId;
      }

      id = R.id.dohText;
      MaterialTextView dohText = ViewBindings.findChildViewById(rootView, id);
      if (dohText == null) {
        break missingId;
      }

      id = R.id.incognito;
      LinearLayoutCompat incognito = ViewBindings.findChildViewById(rootView, id);
      if (incognito == null) {
        break missingId;
      }

      id = R.id.incognitoText;
      MaterialTextView incognitoText = ViewBindings.findChildViewById(rootView, id);
      if (incognitoText == null) {
        break missingId;
      }

      id = R.id.live;
      LinearLayoutCompat live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      // Worked case: with live found but liveHistory absent, id was just set to R.id.liveHistory,
      // the break fires, and the code after the block turns that ID into the name in the message.
      id = R.id.liveHistory;
      AppCompatImageView liveHistory = ViewBindings.findChildViewById(rootView, id);
      if (liveHistory == null) {
        break missingId;
      }

      id = R.id.liveHome;
      AppCompatImageView liveHome = ViewBindings.findChildViewById(rootView, id);
      if (liveHome == null) {
        break missingId;
      }

      id = R.id.liveUrl;
      MaterialTextView liveUrl = ViewBindings.findChildViewById(rootView, id);
      if (liveUrl == null) {
        break missingId;
      }

      id = R.id.player;
      LinearLayoutCompat player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.restore;
      LinearLayoutCompat restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.size;
      LinearLayoutCompat size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.sizeText;
      MaterialTextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.version;
      LinearLayoutCompat version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.versionText;
      MaterialTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.vod;
      LinearLayoutCompat vod = ViewBindings.findChildViewById(rootView, id);
      if (vod == null) {
        break missingId;
      }

      id = R.id.vodHistory;
      AppCompatImageView vodHistory = ViewBindings.findChildViewById(rootView, id);
      if (vodHistory == null) {
        break missingId;
      }

      id = R.id.vodHome;
      AppCompatImageView vodHome = ViewBindings.findChildViewById(rootView, id);
      if (vodHome == null) {
        break missingId;
      }

      id = R.id.vodUrl;
      MaterialTextView vodUrl = ViewBindings.findChildViewById(rootView, id);
      if (vodUrl == null) {
        break missingId;
      }

      id = R.id.wall;
      LinearLayoutCompat wall = ViewBindings.findChildViewById(rootView, id);
      if (wall == null) {
        break missingId;
      }

      id = R.id.wallDefault;
      AppCompatImageView wallDefault = ViewBindings.findChildViewById(rootView, id);
      if (wallDefault == null) {
        break missingId;
      }

      id = R.id.wallRefresh;
      AppCompatImageView wallRefresh = ViewBindings.findChildViewById(rootView, id);
      if (wallRefresh == null) {
        break missingId;
      }

      // Last of the twenty-five lookups; passing this check is the only way to reach the
      // constructor call.
      id = R.id.wallUrl;
      MaterialTextView wallUrl = ViewBindings.findChildViewById(rootView, id);
      if (wallUrl == null) {
        break missingId;
      }

      // The NestedScrollView cast comes after every lookup, so a tree missing children fails with
      // the missing-ID message first; a root of another type that has all children throws
      // ClassCastException here.
      return new ActivitySettingBinding((NestedScrollView) rootView, backup, cache, cacheText, doh,
          dohText, incognito, incognitoText, live, liveHistory, liveHome, liveUrl, player, restore,
          size, sizeText, version, versionText, vod, vodHistory, vodHome, vodUrl, wall, wallDefault,
          wallRefresh, wallUrl);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable name of the
    // form package:id/entry, e.g. ending in id/cacheText when cacheText was the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is unchecked, so callers of inflate and bind are not forced to handle it; it
    // surfaces at the call site whenever the layout and this class disagree on a child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
