/*
 * Binds the IP list layout to a typed object holding its root ConstraintLayout and twelve child
 * views, among them a RecyclerView and a nested ConstraintLayout. inflate creates the view tree
 * from the layout resource and passes its root to bind. bind resolves each child by id in a fixed
 * order and either returns a fully populated instance or throws, naming the first view it could
 * not find. The fields are final, so a binding stays tied to one view tree; inflating again gives
 * a new tree and a new binding.
 */
package com.lanmetor.androidsimplevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanmetor.androidsimplevpn.R;

public final class ActivityIpListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout closeFl;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView downloadTv;

  @NonNull
  public final FrameLayout fl;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView iv22;

  @NonNull
  public final TextView name;

  /**
   * Only the reference is stored; nothing here sets an adapter or layout manager, so the caller
   * must do that before the list shows rows.
   */
  @NonNull
  public final RecyclerView simpleRv;

  @NonNull
  public final FrameLayout toolBarFl;

  @NonNull
  public final TextView upload;

  @NonNull
  public final TextView uploadTv;

  /**
   * A second ConstraintLayout inside the root, distinct from rootView; it is found by its own id
   * like the other children.
   */
  @NonNull
  public final ConstraintLayout valueCl;

  public ActivityIpListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout closeFl,
      @NonNull TextView download, @NonNull TextView downloadTv, @NonNull FrameLayout fl,
      @NonNull ImageView iv, @NonNull ImageView iv22, @NonNull TextView name,
      @NonNull RecyclerView simpleRv, @NonNull FrameLayout toolBarFl, @NonNull TextView upload,
      @NonNull TextView uploadTv, @NonNull ConstraintLayout valueCl) {
    this.rootView = rootView;
    this.closeFl = closeFl;
    this.download = download;
    this.downloadTv = downloadTv;
    this.fl = fl;
    this.iv = iv;
    this.iv22 = iv22;
    this.name = name;
    this.simpleRv = simpleRv;
    this.toolBarFl = toolBarFl;
    this.upload = upload;
    this.uploadTv = uploadTv;
    this.valueCl = valueCl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIpListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not turned into layout params, so the
    // root is sized by whatever container later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind. Attaching,
    // when asked, is done by the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIpListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // The first null ends the search; for example, a missing fl stops it before iv, iv22 and the
    // rest are looked up.
    missingId: {
      id = R.id.closeFl;
      FrameLayout closeFl = ViewBindings.findChildViewById(rootView, id);
      if (closeFl == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.downloadTv;
      TextView downloadTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadTv == null) {
        break missingId;
      }

      id = R.id.fl;
      FrameLayout fl = ViewBindings.findChildViewById(rootView, id);
      if (fl == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv22;
      ImageView iv22 = ViewBindings.findChildViewById(rootView, id);
      if (iv22 == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.simpleRv;
      RecyclerView simpleRv = ViewBindings.findChildViewById(rootView, id);
      if (simpleRv == null) {
        break missingId;
      }

      id = R.id.toolBarFl;
      FrameLayout toolBarFl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFl == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      id = R.id.uploadTv;
      TextView uploadTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadTv == null) {
        break missingId;
      }

      id = R.id.valueCl;
      ConstraintLayout valueCl = ViewBindings.findChildViewById(rootView, id);
      if (valueCl == null) {
        break missingId;
      }

      return new ActivityIpListBinding((ConstraintLayout) rootView, closeFl, download, downloadTv,
          fl, iv, iv22, name, simpleRv, toolBarFl, upload, uploadTv, valueCl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
