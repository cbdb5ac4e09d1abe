/*
 * Connects MobileLoginActivity's fields to views in its layout and sends clicks on four of those
 * views to the activity's onClick. The constructor fills every field using lookups that treat the
 * view as required, and it keeps the four clickable views so their listeners can be removed later.
 * unbind clears the activity's fields and those listeners, and it can run only once.
 */
package com.lanvono.firststudent.business.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvono.firststudent.R;

public class MobileLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private MobileLoginActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View noteLoginView;

  private View tvGetcodeView;

  private View accountLoginView;

  private View loginBtnView;

  @UiThread
  public MobileLoginActivity_ViewBinding(MobileLoginActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileLoginActivity_ViewBinding(final MobileLoginActivity target, View source) {
    this.target = target;

    View view;
    target.et_userphone = Utils.findRequiredViewAsType(source, R.id.et_userphone, "field 'et_userphone'", EditText.class);
    // The same view is found once and then used twice: it is cast into the note_login field and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.note_login, "field 'note_login' and method 'onClick'");
    target.note_login = Utils.castView(view, R.id.note_login, "field 'note_login'", TextView.class);
    noteLoginView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has been
    // handled, and then passes the click on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode' and method 'onClick'");
    target.tv_getcode = Utils.castView(view, R.id.tv_getcode, "field 'tv_getcode'", TextView.class);
    tvGetcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login, "field 'account_login' and method 'onClick'");
    target.account_login = Utils.castView(view, R.id.account_login, "field 'account_login'", TextView.class);
    accountLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCopyright = Utils.findRequiredViewAsType(source, R.id.login_copyright, "field 'mCopyright'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileLoginActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_userphone = null;
    target.note_login = null;
    target.tv_getcode = null;
    target.account_login = null;
    target.password = null;
    target.loginBtn = null;
    target.mCopyright = null;
    target.ll_content = null;

    // Removing the listeners stops the anonymous listeners, which hold the activity, from keeping
    // it reachable through the views.
    noteLoginView.setOnClickListener(null);
    noteLoginView = null;
    tvGetcodeView.setOnClickListener(null);
    tvGetcodeView = null;
    accountLoginView.setOnClickListener(null);
    accountLoginView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
