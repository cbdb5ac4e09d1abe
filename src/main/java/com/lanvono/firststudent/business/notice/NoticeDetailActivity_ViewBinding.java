/*
 * Fills NoticeDetailActivity's seven view fields from the layout and clears them again on unbind.
 * Every lookup is required, so a missing id or a view of the wrong type fails at bind time with a
 * message naming the field.
 */
package com.lanvono.firststudent.business.notice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarel.common.view.ninegrid.NineGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
  private NoticeDetailActivity target;

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
    // Searches the window's decor view, so it only finds the views after setContentView has run,
    // as NoticeDetailActivity does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
    this.target = target;

    target.mNoticeTitleTv = Utils.findRequiredViewAsType(source, R.id.notice_detail_title_tv, "field 'mNoticeTitleTv'", TextView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.notice_detail_pic, "field 'mPicIv'", SimpleDraweeView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.notice_detail_name_tv, "field 'mNameTv'", TextView.class);
    target.mRoleNameTv = Utils.findRequiredViewAsType(source, R.id.notice_detail_role_tv, "field 'mRoleNameTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.notice_detail_date_tv, "field 'mDateTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.notice_detail_content_tv, "field 'mContentTv'", TextView.class);
    target.mImgGv = Utils.findRequiredViewAsType(source, R.id.notice_detail_ngv, "field 'mImgGv'", NineGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeDetailActivity target = this.target;
    // Unbinding is one-shot: target is nulled below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views. Any later access to them in
    // the activity gets null.
    target.mNoticeTitleTv = null;
    target.mPicIv = null;
    target.mNameTv = null;
    target.mRoleNameTv = null;
    target.mDateTv = null;
    target.mContentTv = null;
    target.mImgGv = null;
  }
}
