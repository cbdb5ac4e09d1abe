/*
 * Finds the views of a LogEditActivity by id, stores them in the activity's fields, and sends
 * clicks on three of them to the activity's onClickView. The one-argument constructor searches the
 * activity's window decor view, and the two-argument constructor searches the given root. The
 * three clicked views are also kept here so that unbind can remove their listeners later.
 */
package com.lanvono.firststudent.business.log;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class LogEditActivity_ViewBinding implements Unbinder {
  private LogEditActivity target;

  private View uploadImgClickView;
  private View saveLocalClickView;
  private View titleRightClickView;

  @UiThread
  public LogEditActivity_ViewBinding(LogEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogEditActivity_ViewBinding(final LogEditActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws if the id is not found in source, and the quoted text names
    // the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.placeHolderView = Utils.findRequiredView(source, R.id.placeHolderView, "field 'placeHolderView'");
    target.toolLayout = Utils.findRequiredView(source, R.id.footer_layout, "field 'toolLayout'");
    // The same view fills the uploadImg field and gets a click listener, so it is cast to TextView
    // and also kept in uploadImgClickView for unbind.
    view = Utils.findRequiredView(source, R.id.upload_img_btn, "field 'uploadImg' and method 'onClickView'");
    target.uploadImg = Utils.castView(view, R.id.upload_img_btn, "field 'uploadImg'", TextView.class);
    uploadImgClickView = view;
    // DebouncingOnClickListener ignores taps that come too quickly after a previous one, so a
    // double tap calls onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.textNum = Utils.findRequiredViewAsType(source, R.id.text_num, "field 'textNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.savelocal_iv, "field 'saveLocalTV' and method 'onClickView'");
    target.saveLocalTV = Utils.castView(view, R.id.savelocal_iv, "field 'saveLocalTV'", TextView.class);
    saveLocalClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // title_right_layout only gets a listener and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.title_right_layout, "method 'onClickView'");
    titleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogEditActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.placeHolderView = null;
    target.toolLayout = null;
    target.uploadImg = null;
    target.textNum = null;
    target.saveLocalTV = null;

    // The listeners hold the activity through their captured target, so they are removed along
    // with the view references.
    uploadImgClickView.setOnClickListener(null);
    uploadImgClickView = null;
    saveLocalClickView.setOnClickListener(null);
    saveLocalClickView = null;
    titleRightClickView.setOnClickListener(null);
    titleRightClickView = null;
  }
}
