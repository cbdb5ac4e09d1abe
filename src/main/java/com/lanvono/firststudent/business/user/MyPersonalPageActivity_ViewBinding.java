/*
 * Binds MyPersonalPageActivity's views to its fields by id and wires up clicks. Seven views (the
 * back button, the avatar, and the phone, gender, xueke, xueduan and unit rows) send every click
 * to the single target.onClick, which has to tell them apart by the clicked view. Those clickable
 * views are also kept here so that unbind can detach their listeners. unbind clears every bound
 * field and may be called only once.
 */
package com.lanvono.firststudent.business.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;

/**
 * Binds the personal page views; the back button, the avatar and the editable rows also route
 * their clicks to onClick.
 */
public class MyPersonalPageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which relies on that null to catch a second call.
   */
  private MyPersonalPageActivity target;

  private View btnBackView;
  private View personalIamgeView;
  private View personPhoneLayoutView;
  private View personGenderLayoutView;
  private View personXuekeLayoutView;
  private View personXueduanLayoutView;
  private View personUnitLayoutView;

  @UiThread
  public MyPersonalPageActivity_ViewBinding(MyPersonalPageActivity target) {
    // Binds against the activity's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPersonalPageActivity_ViewBinding(final MyPersonalPageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the source, with the description in its
    // message; castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_iamge, "field 'personalIamge' and method 'onClick'");
    target.personalIamge = Utils.castView(view, R.id.personal_iamge, "field 'personalIamge'", SimpleDraweeView.class);
    personalIamgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound with findRequiredViewAsType get no listener and so no saved View field; they are
    // only displayed.
    target.personalName = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'personalName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_phone_layout, "field 'personPhoneLayout' and method 'onClick'");
    target.personPhoneLayout = Utils.castView(view, R.id.person_phone_layout, "field 'personPhoneLayout'", RelativeLayout.class);
    personPhoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_gender_layout, "field 'personGenderLayout' and method 'onClick'");
    target.personGenderLayout = Utils.castView(view, R.id.person_gender_layout, "field 'personGenderLayout'", RelativeLayout.class);
    personGenderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    target.genderText = Utils.findRequiredViewAsType(source, R.id.gender_text, "field 'genderText'", TextView.class);
    target.xueke_text = Utils.findRequiredViewAsType(source, R.id.xueke_text, "field 'xueke_text'", TextView.class);
    target.banjiText = Utils.findRequiredViewAsType(source, R.id.banji_text, "field 'banjiText'", TextView.class);
    target.banji_time = Utils.findRequiredViewAsType(source, R.id.banji_time, "field 'banji_time'", TextView.class);
    target.xueduan_text = Utils.findRequiredViewAsType(source, R.id.xueduan_text, "field 'xueduan_text'", TextView.class);
    target.unit_text = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'unit_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_xueke_layout, "field 'person_xueke_layout' and method 'onClick'");
    target.person_xueke_layout = Utils.castView(view, R.id.person_xueke_layout, "field 'person_xueke_layout'", RelativeLayout.class);
    personXuekeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_xueduan_layout, "field 'person_xueduan_layout' and method 'onClick'");
    target.person_xueduan_layout = Utils.castView(view, R.id.person_xueduan_layout, "field 'person_xueduan_layout'", RelativeLayout.class);
    personXueduanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_unit_layout, "field 'person_unit_layout' and method 'onClick'");
    target.person_unit_layout = Utils.castView(view, R.id.person_unit_layout, "field 'person_unit_layout'", RelativeLayout.class);
    personUnitLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.app_status = Utils.findRequiredViewAsType(source, R.id.app_status, "field 'app_status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPersonalPageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the check above catches any later call.
    this.target = null;

    // All sixteen bound fields are nulled, so the activity no longer holds its views after
    // unbinding.
    target.btnBack = null;
    target.personalIamge = null;
    target.personalName = null;
    target.personPhoneLayout = null;
    target.personGenderLayout = null;
    target.phoneText = null;
    target.genderText = null;
    target.xueke_text = null;
    target.banjiText = null;
    target.banji_time = null;
    target.xueduan_text = null;
    target.unit_text = null;
    target.person_xueke_layout = null;
    target.person_xueduan_layout = null;
    target.person_unit_layout = null;
    target.app_status = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // target each listener captured.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    personalIamgeView.setOnClickListener(null);
    personalIamgeView = null;
    personPhoneLayoutView.setOnClickListener(null);
    personPhoneLayoutView = null;
    personGenderLayoutView.setOnClickListener(null);
    personGenderLayoutView = null;
    personXuekeLayoutView.setOnClickListener(null);
    personXuekeLayoutView = null;
    personXueduanLayoutView.setOnClickListener(null);
    personXueduanLayoutView = null;
    personUnitLayoutView.setOnClickListener(null);
    personUnitLayoutView = null;
  }
}
