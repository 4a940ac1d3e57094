/*
 * Binds the eighteen required children of the activity_simple_subscribe_new layout to final public
 * fields, typed as TextView, FrameLayout, ImageView, LinearLayout or plain View. Either inflate
 * overload builds the tree and calls bind, which resolves the ids one after another in the same
 * order as the constructor's parameters. The first id not found aborts the whole binding with an
 * exception. When all are found, the root, cast to ConstraintLayout, and the eighteen views go to
 * the constructor in one call.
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

import com.lanmetor.androidsimplevpn.R;

public final class ActivitySimpleSubscribeNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView clickTv;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final FrameLayout fl2;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView iv44;

  @NonNull
  public final LinearLayout ll33;

  @NonNull
  public final TextView nowMonthTv;

  @NonNull
  public final TextView oldPriceTv;

  /**
   * Typed as plain View, so any view class under this id is accepted, and callers get only View
   * methods unless they cast.
   */
  @NonNull
  public final View priceV;

  @NonNull
  public final TextView privacyAgreement;

  @NonNull
  public final TextView resumePurchase;

  @NonNull
  public final TextView serviceTerms;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv23;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv66;

  /**
   * Takes the views as given and by position. Swapping two TextView arguments still compiles, so
   * the argument order must keep matching the call in bind.
   */
  public ActivitySimpleSubscribeNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clickTv, @NonNull FrameLayout closeFl, @NonNull FrameLayout fl2,
      @NonNull ImageView imageView12, @NonNull ImageView iv44, @NonNull LinearLayout ll33,
      @NonNull TextView nowMonthTv, @NonNull TextView oldPriceTv, @NonNull View priceV,
      @NonNull TextView privacyAgreement, @NonNull TextView resumePurchase,
      @NonNull TextView serviceTerms, @NonNull FrameLayout toolBarFl, @NonNull TextView tv,
      @NonNull TextView tv2, @NonNull TextView tv23, @NonNull TextView tv3,
      @NonNull TextView tv66) {
    this.rootView = rootView;
    this.clickTv = clickTv;
    this.closeFl = closeFl;
    this.fl2 = fl2;
    this.imageView12 = imageView12;
    this.iv44 = iv44;
    this.ll33 = ll33;
    this.nowMonthTv = nowMonthTv;
    this.oldPriceTv = oldPriceTv;
    this.priceV = priceV;
    this.privacyAgreement = privacyAgreement;
    this.resumePurchase = resumePurchase;
    this.serviceTerms = serviceTerms;
    this.toolBarFl = toolBarFl;
    this.tv = tv;
    this.tv2 = tv2;
    this.tv23 = tv23;
    this.tv3 = tv3;
    this.tv66 = tv66;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is built with no parent and left detached.
   */
  @NonNull
  public static ActivitySimpleSubscribeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleSubscribeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false here, so the inflater returns the layout root and uses
    // parent, when present, only for layout parameters.
    View root = inflater.inflate(R.layout.activity_simple_subscribe_new, parent, false);
    // In this class, attaching means adding the view after inflation. parent must be non-null on
    // this path, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view already inflated from this layout, not only one from inflate, and performs
   * eighteen lookups before returning.
   */
  @NonNull
  public static ActivitySimpleSubscribeNewBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // Each null lookup breaks to the code after this block, with id set to the absent view's id.
    // Example: if the first eight resolve and priceV does not, id is R.id.priceV and the nine
    // views after it are not searched.
    missingId: {
      id = R.id.clickTv;
      TextView clickTv = ViewBindings.findChildViewById(rootView, id);
      if (clickTv == null) {
        break missingId;
      }

      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.fl2;
      FrameLayout fl2 = ViewBindings.findChildViewById(rootView, id);
      if (fl2 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.iv44;
      ImageView iv44 = ViewBindings.findChildViewById(rootView, id);
      if (iv44 == null) {
        break missingId;
      }

      id = R.id.ll33;
      LinearLayout ll33 = ViewBindings.findChildViewById(rootView, id);
      if (ll33 == null) {
        break missingId;
      }

      id = R.id.nowMonthTv;
      TextView nowMonthTv = ViewBindings.findChildViewById(rootView, id);
      if (nowMonthTv == null) {
        break missingId;
      }

      id = R.id.oldPriceTv;
      TextView oldPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (oldPriceTv == null) {
        break missingId;
      }

      id = R.id.priceV;
      // The generic lookup infers View here, so unlike the other lookups this one cannot fail on
      // type, only on absence.
      View priceV = ViewBindings.findChildViewById(rootView, id);
      if (priceV == null) {
        break missingId;
      }

      id = R.id.privacyAgreement;
      TextView privacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (privacyAgreement == null) {
        break missingId;
      }

      id = R.id.resumePurchase;
      TextView resumePurchase = ViewBindings.findChildViewById(rootView, id);
      if (resumePurchase == null) {
        break missingId;
      }

      id = R.id.serviceTerms;
      TextView serviceTerms = ViewBindings.findChildViewById(rootView, id);
      if (serviceTerms == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv23;
      TextView tv23 = ViewBindings.findChildViewById(rootView, id);
      if (tv23 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv66;
      TextView tv66 = ViewBindings.findChildViewById(rootView, id);
      if (tv66 == null) {
        break missingId;
      }

      // Runs only when all eighteen views are found. The ConstraintLayout cast fails with
      // ClassCastException for any other root type.
      return new ActivitySimpleSubscribeNewBinding((ConstraintLayout) rootView, clickTv, closeFl,
          fl2, imageView12, iv44, ll33, nowMonthTv, oldPriceTv, priceV, privacyAgreement,
          resumePurchase, serviceTerms, toolBarFl, tv, tv2, tv23, tv3, tv66);
    }
    // getResourceName turns the saved id into its resource name for the message. It runs only
    // after a lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent view is reported as an unchecked NullPointerException, so bind never returns a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
