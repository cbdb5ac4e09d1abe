/*
 * Binds the leave list's RecyclerView field from a view hierarchy and clears it again on unbind.
 */
package com.lanvono.firststudent.business.leave;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class LeaveListActivity_ViewBinding implements Unbinder {
  private LeaveListActivity target;

  @UiThread
  public LeaveListActivity_ViewBinding(LeaveListActivity target) {
    // When only the activity is given, the search starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveListActivity_ViewBinding(LeaveListActivity target, View source) {
    this.target = target;

    // Finding no view with this id, or one of another type, throws instead of leaving the field
    // null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.leave_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveListActivity target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
