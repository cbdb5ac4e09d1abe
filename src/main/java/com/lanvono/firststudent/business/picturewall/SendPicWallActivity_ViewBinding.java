/*
 * Connects SendPicWallActivity's layout views to its fields and routes clicks on the send text and
 * back image to onViewClicked. The constructor looks up each view by id, failing if one is missing
 * or of the wrong type. It keeps both clickable views so unbind can detach their listeners and
 * clear every field.
 */
package com.lanvono.firststudent.business.picturewall;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;

public class SendPicWallActivity_ViewBinding implements Unbinder {
  private SendPicWallActivity target;

  private View toggleIvView;

  private View rightTvView;

  @UiThread
  public SendPicWallActivity_ViewBinding(SendPicWallActivity target) {
    // Binds against the window's decor view, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendPicWallActivity_ViewBinding(final SendPicWallActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.right_tv, "field 'tvRight'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops clicks that follow too closely on the previous one, so a quick
    // double tap on send does not run the send handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggle_iv, "field 'ivToggle' and method 'onViewClicked'");
    target.ivToggle = Utils.castView(view, R.id.toggle_iv, "field 'ivToggle'", ImageView.class);
    toggleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.ivPre = Utils.findRequiredViewAsType(source, R.id.iv_pre, "field 'ivPre'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendPicWallActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRight = null;
    target.ivToggle = null;
    target.tvTitle = null;
    target.etDesc = null;
    target.ivPre = null;

    // Listeners are removed so these views stop referencing the activity through the anonymous
    // click classes.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    toggleIvView.setOnClickListener(null);
    toggleIvView = null;
  }
}
