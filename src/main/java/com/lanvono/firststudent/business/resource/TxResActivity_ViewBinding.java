/*
 * Binds TxResActivity's three view fields and its back-click handler to views under a root, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * root. A missing id makes the required-view lookups throw with the named field in the message.
 */
package com.lanvono.firststudent.business.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class TxResActivity_ViewBinding implements Unbinder {
  private TxResActivity target;

  private View toggleIvView;

  @UiThread
  public TxResActivity_ViewBinding(TxResActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TxResActivity_ViewBinding(final TxResActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toggle_iv, "field 'mTitleLeft' and method 'doBack'");
    target.mTitleLeft = Utils.castView(view, R.id.toggle_iv, "field 'mTitleLeft'", ImageView.class);
    toggleIvView = view;
    // The debouncing listener forwards clicks on the title icon to doBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.tx_res, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TxResActivity target = this.target;
    // A second unbind call throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.mContent = null;

    // Removing the listener drops the view's reference to the activity through doBack.
    toggleIvView.setOnClickListener(null);
    toggleIvView = null;
  }
}
