/*
 * Wires the activity's annotated fields and click handler to its layout, the work the
 * ButterKnife.bind call in onCreate triggers. The constructor looks up each required view by id,
 * casts it to the field's type and stores it on the target activity. The six views listed in the
 * activity's @OnClick get a debouncing listener that forwards to onClickView, and those views are
 * also kept here so unbind can remove their listeners. unbind then clears both the target's fields
 * and these references.
 */
package com.lanvono.firststudent.business.member;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already released.
 */
public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  /**
   * Kept only so unbind can detach the click listener; the activity field for the same view is
   * cleared separately.
   */
  private View toggleIvView;
  private View rightTvView;
  private View sendWorkCourseLayoutView;
  private View sendWorkEndLayoutView;
  private View sendWorkMemberLayoutView;
  private View sendWorkSelectedLayoutView;

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupActivity_ViewBinding(final CreateGroupActivity target, View source) {
    this.target = target;

    View view;
    // The description text goes into the exception if the id is missing, naming both the field and
    // the method that need this view.
    view = Utils.findRequiredView(source, R.id.toggle_iv, "field 'mTitleLeft' and method 'onClickView'");
    target.mTitleLeft = Utils.castView(view, R.id.toggle_iv, "field 'mTitleLeft'", ImageView.class);
    toggleIvView = view;
    // ButterKnife's debouncing listener drops a repeat click that comes before the previous one
    // has been handled, which keeps the create action from being sent twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // Views without a click binding are found and cast in one step, and nothing else is kept for
    // them.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'mTitleRight' and method 'onClickView'");
    target.mTitleRight = Utils.castView(view, R.id.right_tv, "field 'mTitleRight'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mTitleEdt = Utils.findRequiredViewAsType(source, R.id.send_work_title_edt, "field 'mTitleEdt'", EditText.class);
    target.mAskEdt = Utils.findRequiredViewAsType(source, R.id.edit_speak_content, "field 'mAskEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_work_course_layout, "field 'mCourseRl' and method 'onClickView'");
    target.mCourseRl = Utils.castView(view, R.id.send_work_course_layout, "field 'mCourseRl'", RelativeLayout.class);
    sendWorkCourseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mCourseTv = Utils.findRequiredViewAsType(source, R.id.send_work_course_tv, "field 'mCourseTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_work_end_layout, "field 'mEndDataRl' and method 'onClickView'");
    target.mEndDataRl = Utils.castView(view, R.id.send_work_end_layout, "field 'mEndDataRl'", RelativeLayout.class);
    sendWorkEndLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mEndDateTv = Utils.findRequiredViewAsType(source, R.id.send_work_end, "field 'mEndDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_work_member_layout, "field 'mMemberRl' and method 'onClickView'");
    target.mMemberRl = Utils.castView(view, R.id.send_work_member_layout, "field 'mMemberRl'", RelativeLayout.class);
    sendWorkMemberLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mMemberTv = Utils.findRequiredViewAsType(source, R.id.send_work_member_tv, "field 'mMemberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_work_selected_layout, "field 'mSelectedRl' and method 'onClickView'");
    target.mSelectedRl = Utils.castView(view, R.id.send_work_selected_layout, "field 'mSelectedRl'", RelativeLayout.class);
    sendWorkSelectedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mSelectedMemberTv = Utils.findRequiredViewAsType(source, R.id.send_work_selected_member_tv, "field 'mSelectedMemberTv'", TextView.class);
    target.send_work_end_tv = Utils.findRequiredViewAsType(source, R.id.send_work_end_tv, "field 'send_work_end_tv'", TextView.class);
  }

  /**
   * Safe order matters: the target is cleared first, so a second call throws instead of touching
   * views that were already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.mTitleRight = null;
    target.mTitleEdt = null;
    target.mAskEdt = null;
    target.mCourseRl = null;
    target.mCourseTv = null;
    target.mEndDataRl = null;
    target.mEndDateTv = null;
    target.mMemberRl = null;
    target.mMemberTv = null;
    target.mSelectedRl = null;
    target.mSelectedMemberTv = null;
    target.send_work_end_tv = null;

    // The listeners are removed so the views no longer point to callbacks that still hold the
    // activity.
    toggleIvView.setOnClickListener(null);
    toggleIvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    sendWorkCourseLayoutView.setOnClickListener(null);
    sendWorkCourseLayoutView = null;
    sendWorkEndLayoutView.setOnClickListener(null);
    sendWorkEndLayoutView = null;
    sendWorkMemberLayoutView.setOnClickListener(null);
    sendWorkMemberLayoutView = null;
    sendWorkSelectedLayoutView.setOnClickListener(null);
    sendWorkSelectedLayoutView = null;
  }
}
