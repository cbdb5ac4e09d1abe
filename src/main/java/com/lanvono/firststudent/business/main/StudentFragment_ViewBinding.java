/*
 * Looks up the fragment's recycler view, title and top image in the inflated view and stores them
 * in its fields. It also wires a debounced click on the top image to introduceClass. unbind
 * reverses both steps and may run only once for each binding.
 */
package com.lanvono.firststudent.business.main;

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
 * Binds the fragment's views; the top image is both a field and the click that opens the class
 * introduction.
 */
public class StudentFragment_ViewBinding implements Unbinder {
  private StudentFragment target;

  /**
   * Kept so unbind can take the click listener off the same view after the target's fields are
   * cleared.
   */
  private View studentTopIvView;

  @UiThread
  public StudentFragment_ViewBinding(final StudentFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitle'", TextView.class);
    // Found as a plain View first because the same view serves both the mTopBgView field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.student_top_iv, "field 'mTopBgView' and method 'introduceClass'");
    target.mTopBgView = Utils.castView(view, R.id.student_top_iv, "field 'mTopBgView'", ImageView.class);
    studentTopIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.introduceClass();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudentFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mTopBgView = null;

    // Dropping the listener releases the anonymous listener, which holds the fragment.
    studentTopIvView.setOnClickListener(null);
    studentTopIvView = null;
  }
}
