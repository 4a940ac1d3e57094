/*
 * Binds the six required children of the dialog_subscribe layout to final public fields. The
 * three-argument inflate builds the tree and delegates to bind. bind resolves the ids in order,
 * throws on the first absent one, and otherwise returns a binding whose root is the given view
 * cast to ConstraintLayout.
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

public final class DialogSubscribeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final TextView cancel;

  /**
   * A second ConstraintLayout, distinct from rootView: it is found by its own id, while rootView
   * comes from the cast.
   */
  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final ImageView img111;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView sure;

  public DialogSubscribeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bg,
      @NonNull TextView cancel, @NonNull ConstraintLayout cl, @NonNull ImageView img111,
      @NonNull ImageView logo, @NonNull TextView sure) {
    this.rootView = rootView;
    this.bg = bg;
    this.cancel = cancel;
    this.cl = cl;
    this.img111 = img111;
    this.logo = logo;
    this.sure = sure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs layout parameters. The returned view is always the layout root, because
    // attachToParent is passed as false.
    View root = inflater.inflate(R.layout.dialog_subscribe, parent, false);
    // Attaching is done here by hand, which needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscribeBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // On a null lookup, control leaves this block with id naming that view. Example: bg and cancel
    // are found but cl is not, so id is R.id.cl and img111, logo and sure are not searched.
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

      id = R.id.cl;
      ConstraintLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.img111;
      ImageView img111 = ViewBindings.findChildViewById(rootView, id);
      if (img111 == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast fails for a root of any other type.
      return new DialogSubscribeBinding((ConstraintLayout) rootView, bg, cancel, cl, img111, logo,
          sure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
