/*
 * getRoot returns rootView, a public mutable CardView field that stays null until a caller assigns
 * it.
 */
package com.lanmetor.androidsimplevpn.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogLoadingAdBinding implements ViewBinding {
  public CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
