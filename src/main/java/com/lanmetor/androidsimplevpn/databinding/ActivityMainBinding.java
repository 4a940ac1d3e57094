/*
 * Holds typed references to the main screen's layout: a root ConstraintLayout and fifteen child
 * views, including an AdView, a LottieAnimationView and one child kept only as a plain View.
 * Callers reach it through inflate, which creates the tree and calls bind, or by calling bind on a
 * root they already have. bind checks the children one by one in the order of the fields and
 * builds the instance only if none is missing. Otherwise it throws with the name of the first
 * absent id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.widget.AdView;
import com.lanmetor.androidsimplevpn.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AdView adV;

  @NonNull
  public final TextView downloadTv;

  @NonNull
  public final FrameLayout incomeFl;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv22;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final TextView name;

  /**
   * Typed as a plain View, so only View methods are available through this field; the layout may
   * use any view class for this id.
   */
  @NonNull
  public final View settingData;

  @NonNull
  public final FrameLayout settingfl;

  /**
   * The binding only holds the animation view; it does not start, stop or load anything on it.
   */
  @NonNull
  public final LottieAnimationView statusLAV;

  @NonNull
  public final LinearLayout subscribeLl;

  @NonNull
  public final ImageView switchIv;

  @NonNull
  public final TextView time;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final TextView uploadTv;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adV,
      @NonNull TextView downloadTv, @NonNull FrameLayout incomeFl, @NonNull ImageView iv2,
      @NonNull ImageView iv22, @NonNull ImageView iv3, @NonNull TextView name,
      @NonNull View settingData, @NonNull FrameLayout settingfl,
      @NonNull LottieAnimationView statusLAV, @NonNull LinearLayout subscribeLl,
      @NonNull ImageView switchIv, @NonNull TextView time, @NonNull FrameLayout toolBarFl,
      @NonNull TextView uploadTv) {
    this.rootView = rootView;
    this.adV = adV;
    this.downloadTv = downloadTv;
    this.incomeFl = incomeFl;
    this.iv2 = iv2;
    this.iv22 = iv22;
    this.iv3 = iv3;
    this.name = name;
    this.settingData = settingData;
    this.settingfl = settingfl;
    this.statusLAV = statusLAV;
    this.subscribeLl = subscribeLl;
    this.switchIv = switchIv;
    this.time = time;
    this.toolBarFl = toolBarFl;
    this.uploadTv = uploadTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's root rather than parent,
    // which is what bind must receive. The parent still supplies layout params when it is
    // non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on the missing view. With fifteen lookups in
    // sequence, a missing settingData means adV through name were found and settingfl onward were
    // never tried.
    missingId: {
      id = R.id.adV;
      AdView adV = ViewBindings.findChildViewById(rootView, id);
      if (adV == null) {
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

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv22;
      ImageView iv22 = ViewBindings.findChildViewById(rootView, id);
      if (iv22 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.settingData;
      View settingData = ViewBindings.findChildViewById(rootView, id);
      if (settingData == null) {
        break missingId;
      }

      id = R.id.settingfl;
      FrameLayout settingfl = ViewBindings.findChildViewById(rootView, id);
      if (settingfl == null) {
        break missingId;
      }

      id = R.id.statusLAV;
      LottieAnimationView statusLAV = ViewBindings.findChildViewById(rootView, id);
      if (statusLAV == null) {
        break missingId;
      }

      id = R.id.subscribeLl;
      LinearLayout subscribeLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLl == null) {
        break missingId;
      }

      id = R.id.switchIv;
      ImageView switchIv = ViewBindings.findChildViewById(rootView, id);
      if (switchIv == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      id = R.id.uploadTv;
      TextView uploadTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadTv == null) {
        break missingId;
      }

      // All fifteen children were found at this point. The root must itself be a ConstraintLayout,
      // or the cast throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, adV, downloadTv, incomeFl, iv2,
          iv22, iv3, name, settingData, settingfl, statusLAV, subscribeLl, switchIv, time,
          toolBarFl, uploadTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package-qualified name of the missing id. Throwing the
    // NullPointerException keeps bind from ever returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
