/*
 * Gives typed access to layout_splash's views: inflate builds the layout and hands its root to
 * bind, which looks up animV by id and fails at once if it is missing. The root is cast to
 * ConstraintLayout, so the layout's root must be one.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanmetor.androidsimplevpn.R;

/**
 * Binds layout_splash: the Lottie animation shown by SplashActivity and ReSplashActivity.
 */
public final class LayoutSplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animV;

  public LayoutSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animV) {
    this.rootView = rootView;
    this.animV = animV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand, so the view returned is always the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.layout_splash, parent, false);
    // attachToParent needs a non-null parent; with null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets the lookup break out to one shared error path, which names the
    // missing view by its resource name.
    missingId: {
      id = R.id.animV;
      LottieAnimationView animV = ViewBindings.findChildViewById(rootView, id);
      if (animV == null) {
        break missingId;
      }

      return new LayoutSplashBinding((ConstraintLayout) rootView, animV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
