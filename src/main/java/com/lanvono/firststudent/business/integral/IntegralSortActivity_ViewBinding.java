/*
 * Connects IntegralSortActivity's fields to its views and routes clicks on the right title text
 * and the toggle icon to onViewClicked. The one-argument constructor searches the window's decor
 * view; the other searches any given view. unbind clears the fields and listeners.
 */
package com.lanvono.firststudent.business.integral;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class IntegralSortActivity_ViewBinding implements Unbinder {
  private IntegralSortActivity target;

  private View rightTvView;
  private View toggleIvView;

  @UiThread
  public IntegralSortActivity_ViewBinding(IntegralSortActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralSortActivity_ViewBinding(final IntegralSortActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.right_tv, "field 'tvRight'", TextView.class);
    rightTvView = view;
    // Debouncing listener: rapid repeated taps are ignored, and each accepted tap calls
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toggle_iv, "method 'onViewClicked'");
    toggleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralSortActivity target = this.target;
    // A second unbind throws, since target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvRight = null;
    target.tvTitle = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    toggleIvView.setOnClickListener(null);
    toggleIvView = null;
  }
}
