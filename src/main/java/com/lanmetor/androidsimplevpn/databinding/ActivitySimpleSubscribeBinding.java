/*
 * Returns rootView through ViewBinding's getRoot; the field is public and mutable, and it stays
 * null until a caller assigns it.
 */
package com.lanmetor.androidsimplevpn.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySimpleSubscribeBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
