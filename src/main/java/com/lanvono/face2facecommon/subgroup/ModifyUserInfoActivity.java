/*
 * Edits one text field and sends it to the server: a group's name or slogan when "params1" is set,
 * or a member's name, phone or work unit when "params3" is set. The screen is prefilled from the
 * IntegralBaseData in "params2" and typing is capped with a length filter. Pressing the right
 * title button hands the text to ModifyUserInfoPresenter. The presenter calls loadSucess on
 * success, which returns result code 100 and closes the screen. getIntentData must run before
 * initView, because initView reads every value it stores.
 */
package com.lanvono.face2facecommon.subgroup;

import android.content.Intent;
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

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseMethodImp;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;
import com.lanvono.face2facecommon.factory.subgroup.ModifyGroupMsg;

@RequiresPresenter(ModifyUserInfoPresenter.class)
public class ModifyUserInfoActivity extends BaseActivity<ModifyUserInfoPresenter> implements BaseMethodImp, View.OnClickListener {

    private EditText mEtModfiyInfo;
    private ImageView mImgCleanName;
    private TextView mTvRight;
    private TextView mTvTitle;
    /**
     * Group field key from "params1". It picks the title, limit and prefill, and is also sent as
     * the form field name when saving.
     */
    String mType;
    /**
     * Current value of the field being edited, read from mGroupItem and used to prefill the
     * EditText.
     */
    String mHint;
    /**
     * Stays 0 when no case matches; otherwise it drives both the length filter and the cursor
     * clamp in initView.
     */
    int maxLength = 0;
    /**
     * Used as the EditText hint and also as the toast shown when the user submits empty text.
     */
    String mTips;
    /**
     * Member field key from "params3"; it is handled by its own switch in initView.
     */
    String mEditMemberInfo;

    private ImageView mIvToggle;
    IntegralBaseData mGroupItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the extras before the layout is built, since initView switches on mType and
        // mEditMemberInfo and dereferences mGroupItem.
        getIntentData();
        setContentView(R.layout.activity_modify_user_info);
        initView();
        addEvent();


    }

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("params1");
        mGroupItem = (IntegralBaseData) intent.getSerializableExtra("params2");
        mEditMemberInfo = intent.getStringExtra("params3");//编辑成员信息
    }

    @Override
    public void initView() {
        mEtModfiyInfo = (EditText) findViewById(R.id.et_modfiy_info);
        mImgCleanName = (ImageView) findViewById(R.id.img_clean_name);
        mTvRight = (TextView) findViewById(R.id.right_tv);
        mTvTitle = (TextView) findViewById(R.id.title_tv);
        mIvToggle = (ImageView) findViewById(R.id.toggle_iv);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("完成");
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder sbHint = new StringBuilder();
        // The two switches are independent. If both extras are set, the title texts are
        // concatenated and the member switch's tips, prefill and limit are applied last.
        if (!EmptyUtil.isEmpty(mType)) {
            switch (mType) {
                case "name":
                    stringBuilder.append("设置组名");
                    mTips = "请设置组名";
                    // mGroupItem must be non-null whenever a case matches, because it is
                    // dereferenced without a check.
                    mHint = mGroupItem.getName();
                    if (!TextUtils.isEmpty(mHint))
                        sbHint.append(mHint);
                    maxLength = 12;
                    // LengthFilter rejects characters beyond maxLength, here 12, for typing and
                    // for the setText below.
                    mEtModfiyInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;
                case "slogan":
                    stringBuilder.append("设置口号");
                    mHint = mGroupItem.getSlogan();
                    if (!TextUtils.isEmpty(mHint))
                        sbHint.append(mHint);
                    maxLength = 100;
                    mTips = "请设置小组口号";
                    mEtModfiyInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;
                default:
                    break;
            }
        }
        // The member-edit branch uses the same prefill, tip and limit pattern as the group branch,
        // with limits of 12, 11 or 50.
        if (!EmptyUtil.isEmpty(mEditMemberInfo)) {
            //编辑成员信息
            switch (mEditMemberInfo) {
                case "name":
                    stringBuilder.append("编辑姓名");
                    mTips = "最多12字";
                    mHint = mGroupItem.getName();
                    if (!TextUtils.isEmpty(mHint))
                        sbHint.append(mHint);
                    maxLength = 12;
                    mEtModfiyInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;
                case "phone":
                    stringBuilder.append("编辑联系电话");
                    mHint = mGroupItem.getSlogan();
                    if (!TextUtils.isEmpty(mHint))
                        sbHint.append(mHint);
                    mTips = "请输入联系电话";
                    maxLength = 11;
                    mEtModfiyInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;
                case "workPlace":
                    stringBuilder.append("编辑单位");
                    mHint = mGroupItem.getSlogan();
                    if (!TextUtils.isEmpty(mHint))
                        sbHint.append(mHint);
                    mTips = "请输入单位(50字以内)";
                    maxLength = 50;
                    mEtModfiyInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;
                default:
                    break;
            }

        }
        mTvTitle.setText(stringBuilder.toString());
        mEtModfiyInfo.setHint(mTips);
        mEtModfiyInfo.setText(sbHint.toString());
        // The cursor goes to the end of the prefilled text, clamped to maxLength. For example, a
        // 5-character slogan puts the cursor at 5. A 15-character name is cut to 12 by the filter,
        // so the cursor goes to 12 and stays in range. Empty text gives 0.
        mEtModfiyInfo.setSelection(TextUtils.isEmpty(sbHint) ? 0 : (sbHint.length() >= maxLength ? maxLength : sbHint.length()));
        mImgCleanName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which then hides this clear icon.
                mEtModfiyInfo.getText().clear();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mEtModfiyInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon is visible only while the field holds at least one character.
                if (mEtModfiyInfo.getText().length() > 0) {
                    mImgCleanName.setVisibility(View.VISIBLE);
                } else {
                    mImgCleanName.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void addEvent() {
        // toggle_iv and the right text button share this activity's onClick.
        findViewById(R.id.toggle_iv).setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.modify_user_info_menu_layout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void handOutEvent() {
        // Empty input only shows mTips as a toast. Non-empty input reaches the presenter only when
        // mType is set.
        String fixName = mEtModfiyInfo.getText().toString();
        if (!EmptyUtil.isEmpty(fixName)) {
            if (!EmptyUtil.isEmpty(mType)) {
                // The loading dialog opens here; the presenter's error path dismisses it.
                DialogManager.getInstance().showNetLoadingView(this);
                // mType doubles as the multipart field name, so "name" or "slogan" is posted
                // together with the group id.
                getPresenter().saveGroupDetail(mType, fixName, mGroupItem.getGroupId());
            }
        } else {
            ToastUtils.showShort(mTips);
        }
    }

    /**
     * Called by the presenter on the main thread. It returns the server's ModifyGroupMsg under
     * "params1" with result code 100, then closes the screen.
     */
    public void loadSucess(ModifyGroupMsg modifyGroupMsg) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("params1",modifyGroupMsg);
        setResult(100, resultIntent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // toggle_iv closes the screen without saving; right_tv starts the save.
        if (view.getId() == R.id.toggle_iv) {
            finish();
        } else if (view.getId() == R.id.right_tv) {
            handOutEvent();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * These BaseMethodImp callbacks are left empty; results arrive through loadSucess instead.
     */
    @Override
    public void setViewData(Object data) {

    }

    @Override
    public void onEmptyView() {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSucceed(Object data) {

    }
}
