/*
 * Binds the eight required children of the dialog_score_google_play layout, including one
 * SimpleRatingBar, to final public fields. The only factory is the three-argument inflate, which
 * builds the tree and calls bind. bind finds each id in turn, throws at the first absent one, and
 * otherwise builds the binding around the root cast to ConstraintLayout.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetor.androidsimplevpn.R;
import com.lanmetor.androidsimplevpn.app.setting.SimpleRatingBar;

public final class DialogScoreGooglePlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView logo;

  /**
   * Typed as the app's own SimpleRatingBar. The view under R.id.ratingBar must be that class or a
   * subclass, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final SimpleRatingBar ratingBar;

  @NonNull
  public final TextView sure;

  @NonNull
  public final TextView t1;

  @NonNull
  public final TextView t3;

  public DialogScoreGooglePlayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bg,
      @NonNull TextView cancel, @NonNull ImageView close, @NonNull ImageView logo,
      @NonNull SimpleRatingBar ratingBar, @NonNull TextView sure, @NonNull TextView t1,
      @NonNull TextView t3) {
    this.rootView = rootView;
    this.bg = bg;
    this.cancel = cancel;
    this.close = close;
    this.logo = logo;
    this.ratingBar = ratingBar;
    this.sure = sure;
    this.t1 = t1;
    this.t3 = t3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * For a detached root, pass a null parent with attachToParent false.
   */
  @NonNull
  public static DialogScoreGooglePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent, when given, only provides layout parameters, and
    // the returned view is the layout root.
    View root = inflater.inflate(R.layout.dialog_score_google_play, parent, false);
    // The view is attached by hand here, so a null parent with attachToParent true throws at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScoreGooglePlayBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // A break leaves id at the failed lookup. If bg, cancel, close and logo resolve but ratingBar
    // does not, id is R.id.ratingBar and sure, t1 and t3 are skipped.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      SimpleRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView t1 = ViewBindings.findChildViewById(rootView, id);
      if (t1 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView t3 = ViewBindings.findChildViewById(rootView, id);
      if (t3 == null) {
        break missingId;
      }

      // Runs only when all eight lookups succeed. A root that is not a ConstraintLayout makes the
      // cast throw.
      return new DialogScoreGooglePlayBinding((ConstraintLayout) rootView, bg, cancel, close, logo,
          ratingBar, sure, t1, t3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
