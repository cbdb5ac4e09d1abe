/*
 * Wires SetHeadActivity to its layout. The constructor looks up the four views the activity needs
 * and stores them in its fields, then attaches click listeners to the cancel, camera and picture
 * views, all of which call onClick. unbind undoes exactly these steps and may run only once.
 */
package com.lanvono.firststudent.business.integral;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;

public class SetHeadActivity_ViewBinding implements Unbinder {
  private SetHeadActivity target;

  /**
   * Kept so that unbind can detach the click listeners it set.
   */
  private View cancelView;
  private View carmerTvView;
  private View pictureTvView;

  @UiThread
  public SetHeadActivity_ViewBinding(SetHeadActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetHeadActivity_ViewBinding(final SetHeadActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type, so layout mismatches surface at bind time.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", SimpleDraweeView.class);
    target.set_head_tv = Utils.findRequiredViewAsType(source, R.id.set_head_tv, "field 'set_head_tv'", TextView.class);
    target.set_head_success = Utils.findRequiredViewAsType(source, R.id.set_head_success, "field 'set_head_success'", TextView.class);
    target.set_score_success = Utils.findRequiredViewAsType(source, R.id.set_score_success, "field 'set_score_success'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carmer_tv, "method 'onClick'");
    carmerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.picture_tv, "method 'onClick'");
    pictureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetHeadActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_avatar = null;
    target.set_head_tv = null;
    target.set_head_success = null;
    target.set_score_success = null;

    // The listeners are removed so the views stop referring to the activity after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    carmerTvView.setOnClickListener(null);
    carmerTvView = null;
    pictureTvView.setOnClickListener(null);
    pictureTvView = null;
  }
}
