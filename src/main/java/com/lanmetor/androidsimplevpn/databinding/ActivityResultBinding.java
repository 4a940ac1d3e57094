/*
 * Exposes the result screen's layout as a root ConstraintLayout plus sixteen child views held in
 * final fields, among them an AdView, a share FrameLayout and several image and text views. The
 * two inflate methods build the view tree from the layout resource and hand its root to bind,
 * which can also be called directly on an existing root. bind searches for every child by id, in
 * the order of the fields, and returns an instance only when each search succeeds. Code using a
 * built binding can therefore read any field without a null check.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.widget.AdView;
import com.lanmetor.androidsimplevpn.R;

public final class ActivityResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AdView adV;

  @NonNull
  public final ImageView biv;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final TextView downloadTv;

  @NonNull
  public final FrameLayout incomeFl;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final FrameLayout share;

  @NonNull
  public final ImageView stateIV;

  @NonNull
  public final LinearLayout subscribeLl;

  /**
   * switchIv is a FrameLayout here, not an ImageView, so only FrameLayout and View methods can be
   * called through it.
   */
  @NonNull
  public final FrameLayout switchIv;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final ImageView topIv;

  @NonNull
  public final TextView uploadTv;

  /**
   * Takes the views as given, with no checks; bind is the only path shown that verifies each view
   * was found before calling it.
   */
  public ActivityResultBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adV,
      @NonNull ImageView biv, @NonNull FrameLayout closeFl, @NonNull TextView downloadTv,
      @NonNull FrameLayout incomeFl, @NonNull ImageView logo, @NonNull TextView name,
      @NonNull FrameLayout share, @NonNull ImageView stateIV, @NonNull LinearLayout subscribeLl,
      @NonNull FrameLayout switchIv, @NonNull TextView time, @NonNull TextView title,
      @NonNull FrameLayout toolBarFl, @NonNull ImageView topIv, @NonNull TextView uploadTv) {
    this.rootView = rootView;
    this.adV = adV;
    this.biv = biv;
    this.closeFl = closeFl;
    this.downloadTv = downloadTv;
    this.incomeFl = incomeFl;
    this.logo = logo;
    this.name = name;
    this.share = share;
    this.stateIV = stateIV;
    this.subscribeLl = subscribeLl;
    this.switchIv = switchIv;
    this.time = time;
    this.title = title;
    this.toolBarFl = toolBarFl;
    this.topIv = topIv;
    this.uploadTv = uploadTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place getRoot() in a
    // container, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the layout's own root, which bind
    // needs. Attaching is done below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block with id still set to the view just
    // searched for. Order matters only for the report: if both logo and title are absent, logo is
    // checked first, so the message names logo and title is never looked up.
    missingId: {
      id = R.id.adV;
      AdView adV = ViewBindings.findChildViewById(rootView, id);
      if (adV == null) {
        break missingId;
      }

      id = R.id.biv;
      ImageView biv = ViewBindings.findChildViewById(rootView, id);
      if (biv == null) {
        break missingId;
      }

      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.downloadTv;
      TextView downloadTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadTv == null) {
        break missingId;
      }

      id = R.id.incomeFl;
      FrameLayout incomeFl = ViewBindings.findChildViewById(rootView, id);
      if (incomeFl == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.share;
      FrameLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.stateIV;
      ImageView stateIV = ViewBindings.findChildViewById(rootView, id);
      if (stateIV == null) {
        break missingId;
      }

      id = R.id.subscribeLl;
      LinearLayout subscribeLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLl == null) {
        break missingId;
      }

      id = R.id.switchIv;
      FrameLayout switchIv = ViewBindings.findChildViewById(rootView, id);
      if (switchIv == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      id = R.id.topIv;
      ImageView topIv = ViewBindings.findChildViewById(rootView, id);
      if (topIv == null) {
        break missingId;
      }

      id = R.id.uploadTv;
      TextView uploadTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadTv == null) {
        break missingId;
      }

      // All sixteen children were found by this point. The cast needs the root to be a
      // ConstraintLayout; any other root throws ClassCastException.
      return new ActivityResultBinding((ConstraintLayout) rootView, adV, biv, closeFl, downloadTv,
          incomeFl, logo, name, share, stateIV, subscribeLl, switchIv, time, title, toolBarFl, topIv,
          uploadTv);
    }
    // For a missing share view the message reads "Missing required view with ID:
    // com.lanmetor.androidsimplevpn:id/share".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's @NonNull result true for every caller; a partial binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
