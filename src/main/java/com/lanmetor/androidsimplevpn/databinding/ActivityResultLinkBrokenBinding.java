/*
 * Binds the children of the activity_result_link_broken layout to typed, final public fields, so
 * callers reach each view without repeated lookups. Both inflate overloads create the layout and
 * pass its root to bind. bind looks up all twelve children by id in a fixed order and hands them,
 * with the root, to the constructor. If any child is absent, or the root is not a
 * ConstraintLayout, bind throws and no binding is built.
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

public final class ActivityResultLinkBrokenBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final TextView reconnectTv;

  @NonNull
  public final TextView replaceTv;

  @NonNull
  public final FrameLayout share;

  @NonNull
  public final ImageView stateIV;

  @NonNull
  public final ImageView subscribeIv;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final ImageView topIv;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  /**
   * Stores the views as given. Only bind checks that each one exists, so a direct caller must
   * supply non-null views from one tree.
   */
  public ActivityResultLinkBrokenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout closeFl, @NonNull TextView reconnectTv, @NonNull TextView replaceTv,
      @NonNull FrameLayout share, @NonNull ImageView stateIV, @NonNull ImageView subscribeIv,
      @NonNull TextView title, @NonNull FrameLayout toolBarFl, @NonNull ImageView topIv,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3) {
    this.rootView = rootView;
    this.closeFl = closeFl;
    this.reconnectTv = reconnectTv;
    this.replaceTv = replaceTv;
    this.share = share;
    this.stateIV = stateIV;
    this.subscribeIv = subscribeIv;
    this.title = title;
    this.toolBarFl = toolBarFl;
    this.topIv = topIv;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With parent null and attachToParent false, the returned root is detached until the caller adds
   * it somewhere.
   */
  @NonNull
  public static ActivityResultLinkBrokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultLinkBrokenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout parameters and the
    // call returns the layout root, not parent. Attaching happens in the next step instead.
    View root = inflater.inflate(R.layout.activity_result_link_broken, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultLinkBrokenBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // Each failed lookup breaks out of this block, skipping the return, while id still holds the
    // id that failed. Example: closeFl and reconnectTv are found but replaceTv is not, so id is
    // R.id.replaceTv at the break, the later nine views are never searched, and the error names
    // replaceTv.
    missingId: {
      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.reconnectTv;
      TextView reconnectTv = ViewBindings.findChildViewById(rootView, id);
      if (reconnectTv == null) {
        break missingId;
      }

      id = R.id.replaceTv;
      TextView replaceTv = ViewBindings.findChildViewById(rootView, id);
      if (replaceTv == null) {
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

      id = R.id.subscribeIv;
      ImageView subscribeIv = ViewBindings.findChildViewById(rootView, id);
      if (subscribeIv == null) {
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

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast throws ClassCastException if
      // rootView is another type of view.
      return new ActivityResultLinkBrokenBinding((ConstraintLayout) rootView, closeFl, reconnectTv,
          replaceTv, share, stateIV, subscribeIv, title, toolBarFl, topIv, tv1, tv2, tv3);
    }
    // Gives the full resource name, e.g. "com.lanmetor.androidsimplevpn:id/closeFl", so the message
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout mismatch surfaces as a runtime crash wherever bind
    // or inflate is called.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
