/*
 * Finds the RecyclerView with id recyclerView in the given view, or in the activity's decor view,
 * and stores it in IntegralRuleActivity.recyclerView; unbind clears that field and may run only
 * once.
 */
package com.lanvono.firststudent.business.integral;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

/**
 * Binds the rule list into IntegralRuleActivity's field.
 */
public class IntegralRuleActivity_ViewBinding implements Unbinder {
  private IntegralRuleActivity target;

  @UiThread
  public IntegralRuleActivity_ViewBinding(IntegralRuleActivity target) {
    // Without a source view, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralRuleActivity_ViewBinding(IntegralRuleActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralRuleActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
