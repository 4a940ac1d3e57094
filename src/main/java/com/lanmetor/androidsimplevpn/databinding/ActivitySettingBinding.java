/*
 * Binds the seven required children of the activity_setting layout, five LinearLayouts and two
 * FrameLayouts, to final public fields. inflate creates the view tree and passes it to bind. bind
 * resolves each id in order, stops at the first absent one and throws, and otherwise builds the
 * binding around the root cast to ConstraintLayout.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetor.androidsimplevpn.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout aboutas;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llscore;

  @NonNull
  public final LinearLayout share;

  @NonNull
  public final LinearLayout subscribeLl;

  @NonNull
  public final FrameLayout toolBarFl;

  /**
   * Performs no checks; bind is what ensures every argument was found under one root.
   */
  public ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout aboutas,
      @NonNull FrameLayout closeFl, @NonNull LinearLayout ll, @NonNull LinearLayout llscore,
      @NonNull LinearLayout share, @NonNull LinearLayout subscribeLl,
      @NonNull FrameLayout toolBarFl) {
    this.rootView = rootView;
    this.aboutas = aboutas;
    this.closeFl = closeFl;
    this.ll = ll;
    this.llscore = llscore;
    this.share = share;
    this.subscribeLl = subscribeLl;
    this.toolBarFl = toolBarFl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets the inflater build layout parameters for the root. Because
    // attachToParent is forced to false, the returned view is the layout root itself.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // Attaching by hand after inflation keeps root as the layout root. With attachToParent true, a
    // null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // A break leaves id at the failing lookup's value. If aboutas, closeFl and ll resolve but
    // llscore does not, id is R.id.llscore, and share, subscribeLl and toolBarFl are never looked
    // up.
    missingId: {
      id = R.id.aboutas;
      LinearLayout aboutas = ViewBindings.findChildViewById(rootView, id);
      if (aboutas == null) {
        break missingId;
      }

      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.llscore;
      LinearLayout llscore = ViewBindings.findChildViewById(rootView, id);
      if (llscore == null) {
        break missingId;
      }

      id = R.id.share;
      LinearLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.subscribeLl;
      LinearLayout subscribeLl = ViewBindings.findChildViewById(rootView, id);
      if (subscribeLl == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      // Reached only when none of the seven lookups broke out. rootView must really be a
      // ConstraintLayout, or the cast throws.
      return new ActivitySettingBinding((ConstraintLayout) rootView, aboutas, closeFl, ll, llscore,
          share, subscribeLl, toolBarFl);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
