/*
 * Finds SearchMemberActivity's five annotated views by id and assigns them to its fields,
 * registering no listeners. Utils.findRequiredViewAsType throws when a view is missing or of the
 * wrong type. unbind nulls the fields and throws if called a second time.
 */
package com.lanvono.firststudent.business.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlarel.common.view.ClearEditText;
import com.renlarel.common.view.swipeview.SwipeMenuRecyclerView;
import com.lanvono.firststudent.R;

public class SearchMemberActivity_ViewBinding implements Unbinder {
  private SearchMemberActivity target;

  @UiThread
  public SearchMemberActivity_ViewBinding(SearchMemberActivity target) {
    // Uses the window's decor view as the root, so ids are searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMemberActivity_ViewBinding(SearchMemberActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'tvTitle'", TextView.class);
    target.iv_toggle = Utils.findRequiredViewAsType(source, R.id.toggle_iv, "field 'iv_toggle'", ImageView.class);
    target.mSwipeMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'mSwipeMenuRecyclerView'", SwipeMenuRecyclerView.class);
    target.ed_query = Utils.findRequiredViewAsType(source, R.id.ed_query, "field 'ed_query'", ClearEditText.class);
    target.no_data_view = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'no_data_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMemberActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, which marks this binding as used.
    this.target = null;

    target.tvTitle = null;
    target.iv_toggle = null;
    target.mSwipeMenuRecyclerView = null;
    target.ed_query = null;
    target.no_data_view = null;
  }
}
