/*
 * Binds MyCertificateActivity's views. The constructor finds the recycler view, the no-data layout
 * and the empty-text view under a root view (the window's decor view by default) and assigns them
 * to the activity's fields. Unlike the profile screen's binding, it attaches no click listeners.
 */
package com.lanvono.firststudent.business.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class MyCertificateActivity_ViewBinding implements Unbinder {
  private MyCertificateActivity target;

  @UiThread
  public MyCertificateActivity_ViewBinding(MyCertificateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCertificateActivity_ViewBinding(MyCertificateActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.res_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCertificateActivity target = this.target;
    // A second unbind finds target already null and throws, so the view fields are cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noDataView = null;
    target.tvEmpty = null;
  }
}
