/*
 * Binds the three children of the item_simple_node layout, two ImageViews and one TextView, to
 * final public fields. inflate builds the tree and calls bind, which looks the ids up in order,
 * throws at the first absent one, and otherwise wraps them with the root cast to ConstraintLayout.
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

public final class ItemSimpleNodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView countryiv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView wifiIv;

  public ItemSimpleNodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView countryiv,
      @NonNull TextView nameTv, @NonNull ImageView wifiIv) {
    this.rootView = rootView;
    this.countryiv = countryiv;
    this.nameTv = nameTv;
    this.wifiIv = wifiIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent false, the root gets layout parameters from parent but is
    // not added to it, and inflate returns the item's own root.
    View root = inflater.inflate(R.layout.item_simple_node, parent, false);
    // Only this branch adds the view, and it requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleNodeBinding bind(@NonNull View rootView) {
    // Every child is required; the first one not found is reported below.
    int id;
    // If countryiv resolves but nameTv does not, id is R.id.nameTv at the break and wifiIv is
    // never searched.
    missingId: {
      id = R.id.countryiv;
      ImageView countryiv = ViewBindings.findChildViewById(rootView, id);
      if (countryiv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.wifiIv;
      ImageView wifiIv = ViewBindings.findChildViewById(rootView, id);
      if (wifiIv == null) {
        break missingId;
      }

      return new ItemSimpleNodeBinding((ConstraintLayout) rootView, countryiv, nameTv, wifiIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
