/*
 * Adds a second binding on top of the resource list's binding. After the parent binding is built,
 * it points taps on the toggle_iv view at the no-argument doBack of a ResourceFolderFragment.
 * unbind drops this listener and then lets the parent clear its own fields.
 */
package com.lanvono.firststudent.business.resource;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class ResourceFolderFragment_ViewBinding extends ResourceFragment_ViewBinding {
  private ResourceFolderFragment target;

  private View toggleIv;

  @UiThread
  public ResourceFolderFragment_ViewBinding(ResourceFolderFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toggle_iv, "method 'doBack'");
    toggleIv = view;
    // This listener is set after super(), so it replaces the parent's listener on the same view.
    // Taps therefore reach doBack() rather than doBack(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
  }

  @Override
  public void unbind() {
    // The first call nulls target, so any second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    toggleIv.setOnClickListener(null);
    toggleIv = null;

    super.unbind();
  }
}
