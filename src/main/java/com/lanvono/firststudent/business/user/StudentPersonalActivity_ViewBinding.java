/*
 * Binds StudentPersonalActivity's views with ButterKnife. The constructor looks up each id in the
 * source view and stores 21 of them in the activity's fields with type checks. Clicks from seven
 * views go to the activity's onClick through debouncing listeners. The click views are also kept
 * here, so unbind can detach their listeners after clearing the activity's fields. unbind works
 * once per binding; a second call throws because target is already null.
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
 * Holds the bound activity until unbind; a null target marks the bindings as already cleared.
 */
public class StudentPersonalActivity_ViewBinding implements Unbinder {
  private StudentPersonalActivity target;

  /**
   * Kept only so unbind can remove the click listeners; back_iv and person_clazz_layout get no
   * activity field, so these are their only references.
   */
  private View personalIamgeClickView;
  private View personXueduanLayoutClickView;
  private View personXuekeLayoutClickView;
  private View touchHeClickView;
  private View tvPhoneClickView;
  private View backIvClickView;
  private View personClazzLayoutClickView;

  /**
   * Uses the activity window's decor view as the source, so the layout must already be set when
   * binding.
   */
  @UiThread
  public StudentPersonalActivity_ViewBinding(StudentPersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudentPersonalActivity_ViewBinding(final StudentPersonalActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with this description naming the field and method; castView then checks
    // that the view is a SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.personal_iamge, "field 'personalIamge' and method 'onClick'");
    target.personalIamge = Utils.castView(view, R.id.personal_iamge, "field 'personalIamge'", SimpleDraweeView.class);
    personalIamgeClickView = view;
    // Clicks are forwarded through DebouncingOnClickListener, which drops repeat clicks arriving
    // before the previous one is released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling use the combined find-and-cast call.
    target.personalName = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'personalName'", TextView.class);
    target.genderText = Utils.findRequiredViewAsType(source, R.id.gender_text, "field 'genderText'", TextView.class);
    target.personGenderLayout = Utils.findRequiredViewAsType(source, R.id.person_gender_layout, "field 'personGenderLayout'", RelativeLayout.class);
    target.xueduanText = Utils.findRequiredViewAsType(source, R.id.xueduan_text, "field 'xueduanText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_xueduan_layout, "field 'personXueduanLayout' and method 'onClick'");
    target.personXueduanLayout = Utils.castView(view, R.id.person_xueduan_layout, "field 'personXueduanLayout'", RelativeLayout.class);
    personXueduanLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.xuekeText = Utils.findRequiredViewAsType(source, R.id.xueke_text, "field 'xuekeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.person_xueke_layout, "field 'personXuekeLayout' and method 'onClick'");
    target.personXuekeLayout = Utils.castView(view, R.id.person_xueke_layout, "field 'personXuekeLayout'", RelativeLayout.class);
    personXuekeLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.intimeText = Utils.findRequiredViewAsType(source, R.id.intime_text, "field 'intimeText'", TextView.class);
    target.personIntimeLayout = Utils.findRequiredViewAsType(source, R.id.person_intime_layout, "field 'personIntimeLayout'", RelativeLayout.class);
    target.mobile_layout = Utils.findRequiredViewAsType(source, R.id.mobile_layout, "field 'mobile_layout'", RelativeLayout.class);
    target.banjiText = Utils.findRequiredViewAsType(source, R.id.banji_text, "field 'banjiText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.touch_he, "field 'touch_he' and method 'onClick'");
    target.touch_he = Utils.castView(view, R.id.touch_he, "field 'touch_he'", TextView.class);
    touchHeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onClick'");
    target.tv_phone = Utils.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    tvPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_loginname = Utils.findRequiredViewAsType(source, R.id.tv_loginname, "field 'tv_loginname'", TextView.class);
    target.app_status = Utils.findRequiredViewAsType(source, R.id.app_status, "field 'app_status'", ImageView.class);
    target.person_unit_text = Utils.findRequiredViewAsType(source, R.id.person_unit_text, "field 'person_unit_text'", TextView.class);
    // The field headOver is filled from the uploadhead_img id, not from an id of its own name.
    target.headOver = Utils.findRequiredViewAsType(source, R.id.uploadhead_img, "field 'headOver'", ImageView.class);
    target.ivEditSex = Utils.findRequiredViewAsType(source, R.id.iv_edit_sex, "field 'ivEditSex'", ImageView.class);
    target.ivEditPhone = Utils.findRequiredViewAsType(source, R.id.iv_edit_phone, "field 'ivEditPhone'", ImageView.class);
    target.ivEditUnit = Utils.findRequiredViewAsType(source, R.id.iv_edit_unit, "field 'ivEditUnit'", ImageView.class);
    // back_iv is looked up only to attach its click listener.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // person_clazz_layout is likewise bound only for its click.
    view = Utils.findRequiredView(source, R.id.person_clazz_layout, "method 'onClick'");
    personClazzLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the work makes a repeated unbind hit the null check and throw.
    StudentPersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.personalIamge = null;
    target.personalName = null;
    target.genderText = null;
    target.personGenderLayout = null;
    target.xueduanText = null;
    target.personXueduanLayout = null;
    target.xuekeText = null;
    target.personXuekeLayout = null;
    target.intimeText = null;
    target.personIntimeLayout = null;
    target.mobile_layout = null;
    target.banjiText = null;
    target.touch_he = null;
    target.tv_phone = null;
    target.tv_loginname = null;
    target.app_status = null;
    target.person_unit_text = null;
    target.headOver = null;
    target.ivEditSex = null;
    target.ivEditPhone = null;
    target.ivEditUnit = null;

    // Listeners are detached before the references are dropped, so these views stop calling into
    // the activity.
    personalIamgeClickView.setOnClickListener(null);
    personalIamgeClickView = null;
    personXueduanLayoutClickView.setOnClickListener(null);
    personXueduanLayoutClickView = null;
    personXuekeLayoutClickView.setOnClickListener(null);
    personXuekeLayoutClickView = null;
    touchHeClickView.setOnClickListener(null);
    touchHeClickView = null;
    tvPhoneClickView.setOnClickListener(null);
    tvPhoneClickView = null;
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;
    personClazzLayoutClickView.setOnClickListener(null);
    personClazzLayoutClickView = null;
  }
}
