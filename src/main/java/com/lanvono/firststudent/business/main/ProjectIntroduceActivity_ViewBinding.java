/*
 * Connects the four buttons of ProjectIntroduceActivity to its onClickEvent method, and
 * disconnects them again. The one-argument constructor uses the window's decor view as the search
 * root. Each button is looked up as a required view, given a debouncing listener, and kept in a
 * field so that unbind can detach it.
 */
package com.lanvono.firststudent.business.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class ProjectIntroduceActivity_ViewBinding implements Unbinder {
  private ProjectIntroduceActivity target;

  private View projectButtonView;
  private View organizationButtonView;
  private View classButtonView;
  private View lifeButtonView;

  @UiThread
  public ProjectIntroduceActivity_ViewBinding(ProjectIntroduceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectIntroduceActivity_ViewBinding(final ProjectIntroduceActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout and names the method in its
    // message. A missing button therefore fails at bind time rather than at click time.
    view = Utils.findRequiredView(source, R.id.btn_project, "method 'onClickEvent'");
    projectButtonView = view;
    // The debouncing base drops extra clicks that arrive before it resets, so a quick double tap
    // forwards only one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_organization, "method 'onClickEvent'");
    organizationButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_class, "method 'onClickEvent'");
    classButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_life, "method 'onClickEvent'");
    lifeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws; clearing target first marks the binding as done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    projectButtonView.setOnClickListener(null);
    projectButtonView = null;
    organizationButtonView.setOnClickListener(null);
    organizationButtonView = null;
    classButtonView.setOnClickListener(null);
    classButtonView = null;
    lifeButtonView.setOnClickListener(null);
    lifeButtonView = null;
  }
}
