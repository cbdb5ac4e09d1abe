/*
 * Fills SendNoticeActivity's header views and title field. It also wires the back icon to doBack
 * and the right-hand text to createNotic through debouncing click listeners. Both clickable views
 * are kept so unbind can detach their listeners. Every lookup is required, so a missing id or a
 * view of the wrong type fails at bind time with a message naming the field.
 */
package com.lanvono.firststudent.business.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class SendNoticeActivity_ViewBinding implements Unbinder {
  private SendNoticeActivity target;

  /**
   * Held only so unbind can remove the click listeners from these two views.
   */
  private View leftClickView;
  private View rightClickView;

  @UiThread
  public SendNoticeActivity_ViewBinding(SendNoticeActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    // SendNoticeActivity's base class handles that via getCotentViewId before the bind call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendNoticeActivity_ViewBinding(final SendNoticeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toggle_iv, "field 'mTitleLeft' and method 'doBack'");
    target.mTitleLeft = Utils.castView(view, R.id.toggle_iv, "field 'mTitleLeft'", ImageView.class);
    leftClickView = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after one it has just
    // handled, so a fast double tap does not call doBack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mTitleRight' and method 'createNotic'");
    target.mTitleRight = Utils.castView(view, R.id.right_tv, "field 'mTitleRight'", TextView.class);
    rightClickView = view;
    // Same debouncing here, so one fast double tap on publish reaches createNotic only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNotic();
      }
    });
    target.mTitleEdt = Utils.findRequiredViewAsType(source, R.id.sen_notice_title_edt, "field 'mTitleEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendNoticeActivity target = this.target;
    // Unbinding is one-shot: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.mTitleRight = null;
    target.mTitleEdt = null;

    // With the listeners removed, later clicks no longer call into the activity, which this binder
    // no longer references.
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
  }
}
