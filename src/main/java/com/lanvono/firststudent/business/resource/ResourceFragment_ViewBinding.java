/*
 * Finds the resource fragment's title bar, toggle icon, title, list and toggle layout in the given
 * view and writes them into the fragment's fields. If a view is missing or has the wrong type, the
 * lookup fails with a message that names the field. The toggle icon also forwards taps to
 * doBack(View). unbind clears every field it set and removes the click listener.
 */
package com.lanvono.firststudent.business.resource;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;

public class ResourceFragment_ViewBinding implements Unbinder {
  private ResourceFragment target;

  private View toggleIv;

  @UiThread
  public ResourceFragment_ViewBinding(final ResourceFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredView(source, R.id.rl_headtop, "field 'mTitleLayout'");
    view = Utils.findRequiredView(source, R.id.toggle_iv, "field 'mTitleLeft' and method 'doBack'");
    target.mTitleLeft = Utils.castView(view, R.id.toggle_iv, "field 'mTitleLeft'", SimpleDraweeView.class);
    toggleIv = view;
    // Passes the tapped view to doBack, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.res_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.toggleLayout = Utils.findRequiredViewAsType(source, R.id.toggle_layout, "field 'toggleLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fragment's fields can still be cleared after this.target is nulled.
    ResourceFragment target = this.target;
    // The first call nulls target, so any second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mTitleLeft = null;
    target.mTitle = null;
    target.mRecyclerView = null;
    target.toggleLayout = null;

    toggleIv.setOnClickListener(null);
    toggleIv = null;
  }
}
