/*
 * Wires WorkActivity's views into its fields and sends clicks on the title, share, write and
 * delete views to doBack, doShare, writeWork and delete. The constructor looks up every view under
 * one source view, so the layout must already be in place; a missing id or a view of the wrong
 * type fails right there, and the error quotes the field and method description. The four clicked
 * views are kept so that unbind can detach their listeners, and unbind also nulls the activity's
 * view fields. unbind works once: it clears target, and a second call throws.
 */
package com.lanvono.firststudent.business.work;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

/**
 * Binds WorkActivity's views; the title, share, delete and write views are also click targets.
 */
public class WorkActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private WorkActivity target;

  /**
   * Kept only so unbind can remove their listeners without looking the views up again.
   */
  private View titleTvView;
  private View workShareIvView;
  private View workDeleteIvView;
  private View workBtnView;

  @UiThread
  public WorkActivity_ViewBinding(WorkActivity target) {
    // Uses the window's decor view as the search root, so the activity must have called
    // setContentView before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkActivity_ViewBinding(final WorkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the description names both the field and the
    // click method so the error points at both.
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'mTitle' and method 'doBack'");
    target.mTitle = Utils.castView(view, R.id.title_tv, "field 'mTitle'", TextView.class);
    titleTvView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap on the title calls doBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    // These views are bound without click handling, so nothing is kept for them beyond the
    // activity field.
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.toggle_iv, "field 'mTitleLeft'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.work_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.time_iv = Utils.findRequiredViewAsType(source, R.id.time_iv, "field 'time_iv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.work_share_iv, "field 'mWorkShareIv' and method 'doShare'");
    target.mWorkShareIv = Utils.castView(view, R.id.work_share_iv, "field 'mWorkShareIv'", ImageView.class);
    workShareIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.work_btn, "field 'mWorkBtn' and method 'writeWork'");
    target.mWorkBtn = Utils.castView(view, R.id.work_btn, "field 'mWorkBtn'", TextView.class);
    workBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.writeWork();
      }
    });
    view = Utils.findRequiredView(source, R.id.work_delete_iv, "field 'mDeleteIv' and method 'delete'");
    target.mDeleteIv = Utils.castView(view, R.id.work_delete_iv, "field 'mDeleteIv'", ImageView.class);
    workDeleteIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind hits the guard above even if this
    // one later fails.
    this.target = null;

    target.mTitle = null;
    target.mTitleLeft = null;
    target.mRecyclerView = null;
    target.time_iv = null;
    target.mWorkShareIv = null;
    target.mWorkBtn = null;
    target.mDeleteIv = null;

    // Removing the listeners drops the anonymous classes that still reference the activity.
    titleTvView.setOnClickListener(null);
    titleTvView = null;
    workShareIvView.setOnClickListener(null);
    workShareIvView = null;
    workBtnView.setOnClickListener(null);
    workBtnView = null;
    workDeleteIvView.setOnClickListener(null);
    workDeleteIvView = null;
  }
}
