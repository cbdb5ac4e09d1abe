/*
 * Lets the user edit one profile field (phone, subject or unit). The field is picked by the
 * ModifyUserInfoEnum passed in the launching Intent under "type", and the field is prefilled from
 * the "value" extra. onCreate reads both extras in initData before initView runs, because initView
 * switches on type and fills the text box from vlaue. Tapping the right-hand text checks the input
 * for the current type, shows a loading dialog and passes the value to the presenter. The success
 * methods then return that same value under "requestData", with the enum's value as the result
 * code, and close the screen.
 */
package com.lanvono.firststudent.business.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.MaxLengthFilter;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TongjiUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.factory.enumeration.ModifyUserInfoEnum;
import com.lanvono.firststudent.presenter.ModifyUserInfoPresenter;

/**
 * @describe:修改用户信息界面
 */
@RequiresPresenter(value = {ModifyUserInfoPresenter.class})
public class ModifyUserInfoActivity extends BaseActivity<ModifyUserInfoPresenter> {
    @BindView(R.id.title_tv)
    TextView tvTitle;
    @BindView(R.id.right_tv)
    TextView tvRight;
    @BindView(R.id.toggle_iv)
    ImageView ivToggle;


    // These two views are not bound by ButterKnife; initView looks them up with findViewById, so
    // they are null until initView runs.
    ImageView img_clean_name;
    EditText et_modfiy_info;
    // Read from the "type" extra. It must be present: a switch on a null enum reference throws
    // NullPointerException, and both initView and the save handler switch on it.
    ModifyUserInfoEnum type;
    String vlaue;//内容
    /*请求提交的数据 start***/
    String phone;
    String xueke;
    String unit;
    /*请求提交的数据 end***/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        ButterKnife.bind(this);
        Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_back_allclass);
        ivToggle.setImageBitmap(bitmap1);
        // The right-hand title text is shown as the save button; its clicks reach onClick through
        // the generated binding.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        // Order matters: initData sets type and vlaue, and initView reads both.
        initData();
        initView();
    }

    private void initView() {
        et_modfiy_info=(EditText)findViewById(R.id.et_modfiy_info);
        img_clean_name =(ImageView) findViewById(R.id.img_clean_name);

        switch (type){
            case MODIFY_XUEKE:
                tvTitle.setText("修改学科");
                et_modfiy_info.setHint("请输入学科");
                // Subject input is capped at 20 characters by the filter, which shows "最多20字" when
                // the cap is hit. The phone case sets no length filter.
                et_modfiy_info.setFilters(new InputFilter[] {new MaxLengthFilter(20, mContext, "最多20字")});
                break;
            case MODIFY_PHONE:
                tvTitle.setText("修改电话");
                et_modfiy_info.setHint("请输入电话号码");
                break;
            case MODIFY_UNIT:
                tvTitle.setText("修改单位");
                et_modfiy_info.setHint("请输入单位");
                et_modfiy_info.setFilters(new InputFilter[] {new MaxLengthFilter(50, mContext, "最多50字")});
                break;
        }

        // The clear icon empties the field. The TextWatcher below then sees length 0 and hides the
        // icon again.
        img_clean_name.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                et_modfiy_info.getText().clear();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        et_modfiy_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the current text length on every change, whether the change
                // comes from typing, from clearing or from the prefill below.
                if (et_modfiy_info.getText().length() > 0) {
                    // 长度大于0，显示“删除”按钮
                    img_clean_name.setVisibility(View.VISIBLE);
                } else {
                    img_clean_name.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefilling happens after the watcher is attached, so a non-empty value shows the clear
        // icon at once. The cursor is placed at the end of the text. An empty or null value leaves
        // the hint visible.
        if(!TextUtils.isEmpty(vlaue)){
            et_modfiy_info.setText(vlaue);
            et_modfiy_info.setSelection(et_modfiy_info.getText().length());
        }

    }

    private void initData() {
        type=(ModifyUserInfoEnum)getIntent().getSerializableExtra("type");
        vlaue=getIntent().getStringExtra("value");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.modify_user_info_menu_layout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick({R.id.toggle_iv, R.id.right_tv})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggle_iv:
                finish();
                break;
            case R.id.right_tv:
                // Each branch runs its checks before showing the loading dialog and calling the
                // presenter. A failing check throws InputNullException, which skips both steps;
                // the catch then shows the exception message as a toast.
                switch (type){
                    case MODIFY_PHONE:
                        try {
                            // The phone must be non-empty and must pass StrUtils.isMobileNum.
                            // checkString receives the boolean result and raises the exception
                            // when it is false.
                            phone = StrUtils.checkEditString(et_modfiy_info, "请填写手机号");
                            StrUtils.checkString(StrUtils.isMobileNum(phone),"请输入正确的手机号");
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            getPresenter().getList(phone);
                        } catch (InputNullException e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                        break;
                    case MODIFY_XUEKE:
                        try {
                            // Subject only has to be non-empty; its length is already capped by
                            // the 20-character input filter.
                            xueke = StrUtils.checkEditString(et_modfiy_info, "请输入学科");
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            getPresenter().modifyXueKe(xueke);
                        } catch (InputNullException e) {
                            showToast(e.getMessage());
                        }
                        break;
                    case MODIFY_UNIT:
                        try {
                            unit = StrUtils.checkEditString(et_modfiy_info, "请填写单位");
                            // Rejects more than 50 characters: 50 passes, 51 raises "单位名称不能超过50字".
                            // Text typed through the 50-character filter normally stays within
                            // this limit.
                            StrUtils.checkString(unit.length()>50?false:true,"单位名称不能超过50字");
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            getPresenter().modifyUnit(unit);
                        } catch (InputNullException e) {
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                        break;
                }
                break;
        }
        // The click is tracked after every branch, including the back button that finishes the
        // screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // Success path for the phone change. It also logs the "id_userinfo_self" event, then returns
    // the submitted phone with MODIFY_PHONE's value as the result code.
    public void loadSucess() {
        TongjiUtil.tongJiOnEvent(ModifyUserInfoActivity.this, "id_userinfo_self");
        Intent intent = new Intent(mContext, MyPersonalPageActivity.class);
        intent.putExtra("requestData", phone);
        setResult(ModifyUserInfoEnum.MODIFY_PHONE.getValue(), intent);
        finish();
    }

    // Success path for the subject change; it returns the submitted xueke with MODIFY_XUEKE's
    // value as the result code.
    public void modifyXueKeSucess() {
        Intent intent = new Intent( mContext,MyPersonalPageActivity.class);
        intent.putExtra("requestData", xueke);
        setResult(ModifyUserInfoEnum.MODIFY_XUEKE.getValue(), intent);
        finish();
    }

    // Success path for the unit change; it returns the submitted unit with MODIFY_UNIT's value as
    // the result code.
    public void modifyUnitSucess() {
        Intent intent = new Intent( mContext,MyPersonalPageActivity.class);
        intent.putExtra("requestData", unit);
        setResult(ModifyUserInfoEnum.MODIFY_UNIT.getValue(), intent);
        finish();
    }
}
