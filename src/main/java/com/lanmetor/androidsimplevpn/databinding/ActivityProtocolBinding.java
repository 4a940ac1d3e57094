/*
 * Wraps the protocol screen's layout, a root ConstraintLayout with a close FrameLayout, a WebView
 * and a toolbar FrameLayout, in one typed object. inflate builds the tree and passes its root to
 * bind, which looks up the three children by id and throws, naming the first one that is absent.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetor.androidsimplevpn.R;

public final class ActivityProtocolBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout closeFl;

  /**
   * Only the reference is kept; no WebView settings or content are applied here.
   */
  @NonNull
  public final WebView simpleWv;

  @NonNull
  public final FrameLayout toolBarFl;

  public ActivityProtocolBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout closeFl,
      @NonNull WebView simpleWv, @NonNull FrameLayout toolBarFl) {
    this.rootView = rootView;
    this.closeFl = closeFl;
    this.simpleWv = simpleWv;
    this.toolBarFl = toolBarFl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtocolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's root for bind. A non-null parent only supplies
    // layout params, and attachment happens through addView below.
    View root = inflater.inflate(R.layout.activity_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtocolBinding bind(@NonNull View rootView) {
    int id;
    // If simpleWv is absent, closeFl has already been found, id equals R.id.simpleWv when the
    // break jumps out, and toolBarFl is not looked up.
    missingId: {
      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.simpleWv;
      WebView simpleWv = ViewBindings.findChildViewById(rootView, id);
      if (simpleWv == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ActivityProtocolBinding((ConstraintLayout) rootView, closeFl, simpleWv, toolBarFl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
