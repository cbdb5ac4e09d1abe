/*
 * Binds WriteWorkActivity's views from its layout with ButterKnife and wires their clicks. The
 * constructor looks up each required id, casts it and stores it in the activity's fields. Five
 * clickable views get debouncing listeners: four call onClickView and the title back layout calls
 * doBack. References to those five views are kept here so unbind can remove their listeners after
 * clearing every bound field on the activity. unbind must be called at most once per binding.
 */
package com.lanvono.firststudent.business.work;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlarel.common.view.slidinglayer.SlidingLayer;
import com.lanvono.firststudent.R;

public class WriteWorkActivity_ViewBinding implements Unbinder {
  private WriteWorkActivity target;

  /**
   * Kept only so unbind can remove click listeners. Views bound as fields alone are not stored
   * here.
   */
  private View saveLocalView;
  private View titleLeftLayoutView;
  private View uploadImgView;
  private View uploadExtView;
  private View titleRightIvView;

  @UiThread
  public WriteWorkActivity_ViewBinding(WriteWorkActivity target) {
    // With no source view given, lookups start from the window's decor view, so the content view
    // must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteWorkActivity_ViewBinding(final WriteWorkActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field and method if the id is absent,
    // so every id here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.savelocal_iv, "field 'mSaveLocalIV' and method 'onClickView'");
    target.mSaveLocalIV = Utils.castView(view, R.id.savelocal_iv, "field 'mSaveLocalIV'", TextView.class);
    saveLocalView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_title_tv, "field 'mTitle'", TextView.class);
    target.footer_layout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footer_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_layout, "field 'title_left_layout' and method 'doBack'");
    target.title_left_layout = Utils.castView(view, R.id.title_left_layout, "field 'title_left_layout'", LinearLayout.class);
    titleLeftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.title_rigth_tv, "field 'tv_right'", TextView.class);
    target.mTitleEdt = Utils.findRequiredViewAsType(source, R.id.send_work_title_edt, "field 'mTitleEdt'", EditText.class);
    target.auditStateTv = Utils.findRequiredViewAsType(source, R.id.audit_state_tv, "field 'auditStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upload_img_btn, "field 'uploadImgBtn' and method 'onClickView'");
    target.uploadImgBtn = Utils.castView(view, R.id.upload_img_btn, "field 'uploadImgBtn'", ImageView.class);
    uploadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_ext_btn, "field 'uploadExtBtn' and method 'onClickView'");
    target.uploadExtBtn = Utils.castView(view, R.id.upload_ext_btn, "field 'uploadExtBtn'", ImageView.class);
    uploadExtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.extLayout = Utils.findRequiredView(source, R.id.extLayout, "field 'extLayout'");
    target.extRecyclerView = Utils.findRequiredViewAsType(source, R.id.extRecyclerView, "field 'extRecyclerView'", RecyclerView.class);
    target.mSlidingLayer = Utils.findRequiredViewAsType(source, R.id.slidingLayer, "field 'mSlidingLayer'", SlidingLayer.class);
    target.popMenuBg = Utils.findRequiredView(source, R.id.popMenuBg, "field 'popMenuBg'");
    // This view is bound only for its click handler; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.title_rigth_iv, "method 'onClickView'");
    titleRightIvView = view;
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
    WriteWorkActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveLocalIV = null;
    target.mTitle = null;
    target.footer_layout = null;
    target.title_left_layout = null;
    target.tv_right = null;
    target.mTitleEdt = null;
    target.auditStateTv = null;
    target.uploadImgBtn = null;
    target.uploadExtBtn = null;
    target.extLayout = null;
    target.extRecyclerView = null;
    target.mSlidingLayer = null;
    target.popMenuBg = null;

    // Listeners are removed so the views no longer hold callbacks that reach the activity through
    // the captured target.
    saveLocalView.setOnClickListener(null);
    saveLocalView = null;
    titleLeftLayoutView.setOnClickListener(null);
    titleLeftLayoutView = null;
    uploadImgView.setOnClickListener(null);
    uploadImgView = null;
    uploadExtView.setOnClickListener(null);
    uploadExtView = null;
    titleRightIvView.setOnClickListener(null);
    titleRightIvView = null;
  }
}
