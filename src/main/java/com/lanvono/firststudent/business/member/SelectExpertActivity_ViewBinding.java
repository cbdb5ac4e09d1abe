/*
 * Looks up the activity's RecyclerView and no-data layout by id and assigns them to its fields;
 * unbind clears those fields and may run only once.
 */
package com.lanvono.firststudent.business.member;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class SelectExpertActivity_ViewBinding implements Unbinder {
  private SelectExpertActivity target;

  @UiThread
  public SelectExpertActivity_ViewBinding(SelectExpertActivity target) {
    // The one-argument form searches the window's decor view, so setContentView must already have
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectExpertActivity_ViewBinding(SelectExpertActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.no_data_view = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'no_data_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectExpertActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.no_data_view = null;
  }
}
