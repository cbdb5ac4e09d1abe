/*
 * Finds MemberManagementActivity's seven annotated views by id and assigns them to its fields. It
 * also routes clicks on member_layout and note_layout to the activity's onClick through debouncing
 * listeners. Utils.findRequiredView and castView throw when a view is missing or has the wrong
 * type. unbind nulls every field, detaches both listeners and throws if called a second time.
 */
package com.lanvono.firststudent.business.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class MemberManagementActivity_ViewBinding implements Unbinder {
  private MemberManagementActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View memberLayoutView;

  private View noteLayoutView;

  @UiThread
  public MemberManagementActivity_ViewBinding(MemberManagementActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberManagementActivity_ViewBinding(final MemberManagementActivity target,
                                              View source) {
    this.target = target;

    View view;
    target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.member_layout, "field 'memberLayout' and method 'onClick'");
    target.memberLayout = Utils.castView(view, R.id.member_layout, "field 'memberLayout'", RelativeLayout.class);
    memberLayoutView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.limitTime = Utils.findRequiredViewAsType(source, R.id.limit_time, "field 'limitTime'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    // The note row is bound and wired even when onCreate later hides it.
    view = Utils.findRequiredView(source, R.id.note_layout, "field 'noteLayout' and method 'onClick'");
    target.noteLayout = Utils.castView(view, R.id.note_layout, "field 'noteLayout'", RelativeLayout.class);
    noteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noaccept_switch = Utils.findRequiredViewAsType(source, R.id.noaccept_switch, "field 'noaccept_switch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberManagementActivity target = this.target;
    // The null target marks an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the target is unreachable from this binding even if a later step throws.
    this.target = null;

    target.memberCount = null;
    target.memberLayout = null;
    target.memberList = null;
    target.limitTime = null;
    target.contentText = null;
    target.noteLayout = null;
    target.noaccept_switch = null;

    // Detaching the listeners drops their references to the activity.
    memberLayoutView.setOnClickListener(null);
    memberLayoutView = null;
    noteLayoutView.setOnClickListener(null);
    noteLayoutView = null;
  }
}
