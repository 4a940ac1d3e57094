/*
 * Gives the about screen's layout a typed handle: its root ConstraintLayout plus seven child views
 * as final fields. Both inflate methods end in bind, which can also be handed a root inflated
 * elsewhere. bind looks up every child by id and builds the object only when all are found, so a
 * held instance never has a null field.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetor.androidsimplevpn.R;

public final class ActivityAboutSimpleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final TextView simpleTv;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final TextView tvpp;

  @NonNull
  public final TextView tvts;

  @NonNull
  public final TextView v;

  public ActivityAboutSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout closeFl, @NonNull ImageView iv2, @NonNull TextView simpleTv,
      @NonNull FrameLayout toolBarFl, @NonNull TextView tvpp, @NonNull TextView tvts,
      @NonNull TextView v) {
    this.rootView = rootView;
    this.closeFl = closeFl;
    this.iv2 = iv2;
    this.simpleTv = simpleTv;
    this.toolBarFl = toolBarFl;
    this.tvpp = tvpp;
    this.tvts = tvts;
    this.v = v;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root. With
    // attachToRoot false the inflater returns the layout's own root, which bind needs, rather than
    // the parent. If attachToParent is true the parent must be non-null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_about_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below, and id still holds the id
    // that failed. Lookups run in field order, so the first absent view is the one reported. For
    // example, if tvpp is absent, closeFl through toolBarFl succeed, id becomes R.id.tvpp, and
    // tvts and v are never searched.
    missingId: {
      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.simpleTv;
      TextView simpleTv = ViewBindings.findChildViewById(rootView, id);
      if (simpleTv == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      id = R.id.tvpp;
      TextView tvpp = ViewBindings.findChildViewById(rootView, id);
      if (tvpp == null) {
        break missingId;
      }

      id = R.id.tvts;
      TextView tvts = ViewBindings.findChildViewById(rootView, id);
      if (tvts == null) {
        break missingId;
      }

      id = R.id.v;
      TextView v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAboutSimpleBinding((ConstraintLayout) rootView, closeFl, iv2, simpleTv,
          toolBarFl, tvpp, tvts, v);
    }
    // The message carries the full resource name, for example
    // "com.lanmetor.androidsimplevpn:id/closeFl".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
