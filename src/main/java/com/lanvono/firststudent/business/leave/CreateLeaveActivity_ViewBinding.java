/*
 * Wires CreateLeaveActivity's three TextViews and three clickable rows from a view tree, sending
 * each row's clicks through a debouncing listener to the activity's onClick. unbind clears the
 * fields and detaches the listeners so the activity's views can be released, and it throws if
 * bindings were already cleared.
 */
package com.lanvono.firststudent.business.leave;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class CreateLeaveActivity_ViewBinding implements Unbinder {
  private CreateLeaveActivity target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View leaveStartLayoutView;
  private View leaveEndLayoutView;
  private View leaveSpaceLayoutView;

  @UiThread
  public CreateLeaveActivity_ViewBinding(CreateLeaveActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLeaveActivity_ViewBinding(final CreateLeaveActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws here, naming the field in the message.
    target.mBeginTv = Utils.findRequiredViewAsType(source, R.id.leave_begin_tv, "field 'mBeginTv'", TextView.class);
    target.mEndTv = Utils.findRequiredViewAsType(source, R.id.leave_end_tv, "field 'mEndTv'", TextView.class);
    target.mSpaceTv = Utils.findRequiredViewAsType(source, R.id.leave_space_tv, "field 'mSpaceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leave_start_layout, "method 'onClick'");
    leaveStartLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leave_end_layout, "method 'onClick'");
    leaveEndLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leave_space_layout, "method 'onClick'");
    leaveSpaceLayoutView = view;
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
    CreateLeaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    target.mBeginTv = null;
    target.mEndTv = null;
    target.mSpaceTv = null;

    leaveStartLayoutView.setOnClickListener(null);
    leaveStartLayoutView = null;
    leaveEndLayoutView.setOnClickListener(null);
    leaveEndLayoutView = null;
    leaveSpaceLayoutView.setOnClickListener(null);
    leaveSpaceLayoutView = null;
  }
}
