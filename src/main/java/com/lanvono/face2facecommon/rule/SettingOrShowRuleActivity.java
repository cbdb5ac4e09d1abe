/*
 * Shows a class's grading rules and, in non-student apps, lets the user edit and save them.
 * onCreate sets up the title bar and an empty RuleShowAdapter, then asks the presenter for the
 * rule detail. onRequestSuccess takes the loaded RuleResultBean and builds two things from it: a
 * header of pass conditions, and three lists of rule rows (action, sync and async learning) that
 * share one adapter. In edit mode, typed values go straight into the header's RuleResultBean or
 * into each row's RuleViewBean, and the adapter tracks how many of 100 points are left. Saving
 * runs through updateRule, which checks the values, copies every row into a RuleRequestBean by
 * field name and hands it to the presenter after confirmation dialogs; updateResult then returns
 * the screen to view mode.
 */
package com.lanvono.face2facecommon.rule;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.ExpandableLayoutBaseLayout;
import com.renlarel.common.view.LastInputEditText;
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.wheelview.SinglePickerPopWin;
import com.renlarel.helper.SpannableHelper;
import com.chenenyu.router.annotation.Route;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.Utils;
import com.lanvono.face2facecommon.R;
import com.lanvono.live.util.LivingUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Screen state lives in the fields below. The header views are found only in onRequestSuccess and
 * stay null until the first load, which is why setButtonEdit and headRuleEditEnable check for null
 * before touching them.
 */
@Route("LearnRulesActivity")
@RequiresPresenter(SettingOrShowRulePresenter.class)
public class SettingOrShowRuleActivity extends BaseActivity<SettingOrShowRulePresenter> {

    /**
     * Passing-grade input in the header. updateRule reads and sends its text as passingGrade; no
     * watcher stores it into detailResult. Null until the header is inflated.
     */
    private EditText ruleHeadNum;
    /**
     * Read-only text showing the online-course finish rate; it changes only through the percent
     * picker opened from mNetCourseLayout.
     */
    private TextView mNetCourseEdit;
    /**
     * Arrow beside the net-course rate, shown only in edit mode to mark the row as tappable.
     */
    private ImageView mNetCourseRightRow;
    private LinearLayout mNetCourseLayout;
    private LastInputEditText mSignEdit;
    private LinearLayout mSignLayout;
    private TextView mSignHint;
    private LastInputEditText mLeaveEdit;
    private LastInputEditText mHomeworkEdit;
    private LastInputEditText mReviewWorkEdit;
    private LastInputEditText mLiveEdit;
    private LinearLayout mSignLiveLayout;
    private LastInputEditText mSignLiveEdit;
    private LinearLayout mLeaveLayout;
    private TextView mLeaveHint;
    private TextView mSignLiveHint;
    private LinearLayout mHomeworkLayout;
    private LinearLayout mReviewWorkLayout;
    private LinearLayout mLiveLayout;
    private TextView mLiveHint;
    /**
     * Read from the app settings in onCreate and left false when no settings object exists. It
     * picks the title, decides whether the Edit/Save button appears, and controls which
     * zero-valued rows are hidden.
     */
    private boolean isStudent;
    private RecyclerView recyclerView;
    /**
     * Created in initView before any data arrives, so header listeners can call its
     * validationNumber; its editable flag is the single source of edit mode for the whole screen.
     */
    private RuleShowAdapter ruleShowAdapter;
    /**
     * Rule detail from the last load. Header-row edits write into it directly, and updateRule
     * reads the head conditions back from it when building the request.
     */
    private RuleResultBean detailResult;
    private View topLayout;
    /**
     * Rows for the three tabs. All three lists begin with the same title bean and tab-selector
     * bean, so those two rows stay on top whichever tab is shown.
     */
    private List<RuleItemBean> ruleActionItemBeanList;
    private List<RuleItemBean> ruleSyncItemBeanList;
    private List<RuleItemBean> ruleAsyncItemBeanList;
    /**
     * Concatenation of the three tab lists, built lazily by getAllData and reused for the
     * remaining-points count, AUTO zeroing and saving.
     */
    private List<RuleItemBean> allDataList;
    /**
     * Read from the app settings in onCreate and sent as the request id when rules are saved.
     */
    private String classId;
    /**
     * 动作学习的分数
     */
    private float actionScore;
    /**
     * 同步学习的分数
     */
    private float syncScore;
    /**
     * 异步学习的分数
     */
    private float asyncScore;

    /**
     * Order matters here. inflatView must run first because setButtonEdit, initView and
     * initSystemBar use the views it finds. initView must create the adapter before data arrives,
     * since the header listeners set up later call into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_or_show_rule);
        inflatView();
        // With no settings object, isStudent stays false and classId stays null.
        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if (appSettingOption != null) {
            isStudent = appSettingOption.isStudentApp();
            classId = appSettingOption.getClassId();
        }
        if (isStudent) {
            initTitleText("考核成绩规则");
        } else {
            initTitleText("考核成绩管理");
        }
        setTitleTitleBgRes(R.color.transparent);
        setTitleLeftIcon(R.mipmap.icon_back_allclass_white, new Action1<View>() {
            @Override
            public void call(View o) {
                finish();
            }
        });
        // Starts in view mode. The header fields are still null at this point, so only the title
        // button's icon changes.
        setButtonEdit(false);
        // Only non-student apps get this button, and one button serves both roles. While the
        // adapter is already editable a press saves through updateRule; otherwise it switches the
        // adapter to edit mode, relabels itself 保存 and enables the header inputs.
        if (!isStudent) {
            setTitleRightText("编辑", Color.parseColor("#F8E71C"), new Action1<View>() {
                @Override
                public void call(View view) {
                    if (ruleShowAdapter == null) return;
                    if (ruleShowAdapter.getEditable()) {
                        TongjiUtil.tongJiOnEvent(SettingOrShowRuleActivity.this, "id_manage_examinationSetting_edit_click");
                        updateRule();
                    } else {
                        TongjiUtil.tongJiOnEvent(SettingOrShowRuleActivity.this, "id_manage_examinationSetting_save_click");
                        ruleShowAdapter.setEditable(true);
                        rightTextView.setText("保存");
                        setButtonEdit(true);
                    }
                }
            });
        }

        initView();
        initSystemBar();
        DialogManager.getInstance().showNetLoadingView(this);
        // The screen is filled in once onRequestSuccess receives the loaded RuleResultBean.
        getPresenter().getRuleDetail();
    }

    /**
     * Swaps the title button's left icon between save and edit and enables or disables the header
     * inputs. setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
     * variant, draws a drawable only within bounds already set on it.
     */
    private void setButtonEdit(boolean isEdit) {
        if (isEdit) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_management_preserve);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTextView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_management_edit);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightTextView.setCompoundDrawables(drawable, null, null, null);
        }
        if (ruleHeadNum != null) {//可能需要加载完数据也可能还没有
            ruleHeadNum.setEnabled(isEdit);
        }
        headRuleEditEnable(isEdit);
    }

    /**
     * In edit mode every head input is shown, enabled, and given its unit label back. In view
     * mode, the sign, leave and live-sign inputs that hold 0 or nothing are hidden and labelled
     * 未设置. For example, a sign limit of 0 shows just 未设置, while 3 shows 3 次. Returns early before
     * the header exists.
     */
    private void headRuleEditEnable(boolean isEdit) {
        if (mSignEdit == null) return;
        if (isEdit) {
            mSignEdit.setVisibility(View.VISIBLE);
            mLeaveEdit.setVisibility(View.VISIBLE);
            mSignLiveEdit.setVisibility(View.VISIBLE);
            mLiveEdit.setVisibility(View.VISIBLE);
            mSignEdit.setEnabled(isEdit);
            mLeaveEdit.setEnabled(isEdit);
            mSignLiveEdit.setEnabled(isEdit);
            mLiveEdit.setEnabled(isEdit);
            mSignHint.setText("次");
            mLeaveHint.setText("次");
            mSignLiveHint.setText("次");
            mLiveHint.setText("门");
        } else {
            // Only these three conditions get the 未设置 treatment; homework and review counts always
            // stay visible.
            String signEditText = mSignEdit.getText().toString();
            String leaveEditText = mLeaveEdit.getText().toString();
            String signLiveEditText = mSignLiveEdit.getText().toString();
            if ("0".equals(signEditText) || "".equals(signEditText)) {
                mSignEdit.setVisibility(View.INVISIBLE);
                mSignHint.setText("未设置");
            }
            if ("0".equals(leaveEditText) || "".equals(leaveEditText)) {
                mLeaveEdit.setVisibility(View.INVISIBLE);
                mLeaveHint.setText("未设置");
            }
            if ("0".equals(signLiveEditText) || "".equals(signLiveEditText)) {
                mSignLiveEdit.setVisibility(View.INVISIBLE);
                mSignLiveHint.setText("未设置");
            }
            mSignEdit.setEnabled(isEdit);
            mLeaveEdit.setEnabled(isEdit);
            mSignLiveEdit.setEnabled(isEdit);
            mLiveEdit.setEnabled(isEdit);
        }

        // Homework and review counts are never left blank; an empty field becomes 0 in either
        // mode.
        String homeworkEdit1 = mHomeworkEdit.getText().toString();
        String reviewWorkEdit1 = mReviewWorkEdit.getText().toString();
        if (TextUtils.isEmpty(homeworkEdit1)) {
            mHomeworkEdit.setText("0");
        }
        if (TextUtils.isEmpty(reviewWorkEdit1)) {
            mReviewWorkEdit.setText("0");
        }
        mHomeworkEdit.setEnabled(isEdit);
        mReviewWorkEdit.setEnabled(isEdit);
        // The net-course row is a picker rather than a text field. Disabling the layout stops its
        // click listener from opening the picker in view mode, and the arrow is hidden to match.
        mNetCourseRightRow.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mLiveLayout.setEnabled(isEdit);
        mNetCourseLayout.setEnabled(isEdit);
    }

    /**
     * Returns true when any of seven pass conditions is non-zero, and false when all are zero.
     * onRequestSuccess uses it only for students, to decide whether the bar for more pass rules is
     * shown at all.
     */
    private boolean showMoreBar(RuleResultBean detailResult) {
        int signAbsenceCountMost = detailResult.getSignAbsenceCountMost();
        int signComeLateCountMost = detailResult.getSignComeLateCountMost();
        int homeworkCountAtleast = detailResult.getHomeworkCountAtleast();
        int reviewHomeworkCountAtleast = detailResult.getReviewHomeworkCountAtleast();
        int liveCourseOnlineRateAtleast = detailResult.getLiveCourseOnlineRateAtleast();
        int onlineCourseFinishRateAtleast = detailResult.getOnlineCourseFinishRateAtleast();
        int liveConditionLimit = detailResult.getLiveSignAbsenceTimesLimit();
        return signAbsenceCountMost != 0 || signComeLateCountMost != 0
                || homeworkCountAtleast != 0 || reviewHomeworkCountAtleast != 0
                || liveCourseOnlineRateAtleast != 0 || onlineCourseFinishRateAtleast != 0
                || liveConditionLimit != 0;
    }

    /**
     * Copies the pass conditions into the header inputs and binds each input to its field in
     * detailResult through a SetValueListener. Students get every row with a zero value hidden, so
     * they see only the conditions that apply; non-students see every row. Must run after
     * onRequestSuccess has found the header views.
     */
    private void initHeadRuleView(RuleResultBean detailResult) {
        int signAbsenceCountMost = detailResult.getSignAbsenceCountMost();
        int signComeLateCountMost = detailResult.getSignComeLateCountMost();
        int homeworkCountAtleast = detailResult.getHomeworkCountAtleast();
        int reviewHomeworkCountAtleast = detailResult.getReviewHomeworkCountAtleast();
        // This local holds the online-course finish rate, which is what mNetCourseEdit shows and
        // what the picker below edits.
        int liveCourseOnlineRateAtleast = detailResult.getOnlineCourseFinishRateAtleast();
        int liveConditionLimit = detailResult.getLiveFinishCountAtleast();
        int liveSignConditionLimit = detailResult.getLiveSignAbsenceTimesLimit();
        if (isStudent) {
            if (signAbsenceCountMost == 0)
                mSignLayout.setVisibility(View.GONE);
            if (signComeLateCountMost == 0)
                mLeaveLayout.setVisibility(View.GONE);
            if (homeworkCountAtleast == 0)
                mHomeworkLayout.setVisibility(View.GONE);
            if (reviewHomeworkCountAtleast == 0)
                mReviewWorkLayout.setVisibility(View.GONE);
            if (liveConditionLimit == 0)
                mLiveLayout.setVisibility(View.GONE);
            if (liveCourseOnlineRateAtleast == 0)
                mNetCourseLayout.setVisibility(View.GONE);
            if (liveSignConditionLimit == 0)
                mSignLiveLayout.setVisibility(View.GONE);
        }

        // The texts are set before the listeners below are attached, so loading the values does
        // not write back into detailResult.
        mSignEdit.setText(String.valueOf(signAbsenceCountMost));
        mLeaveEdit.setText(String.valueOf(signComeLateCountMost));
        mHomeworkEdit.setText(String.valueOf(homeworkCountAtleast));
        mReviewWorkEdit.setText(String.valueOf(reviewHomeworkCountAtleast));
        mNetCourseEdit.setText(String.valueOf(liveCourseOnlineRateAtleast));
        mLiveEdit.setText(String.valueOf(liveConditionLimit));
        mSignLiveEdit.setText(String.valueOf(liveSignConditionLimit));
        // Each anonymous SetValueListener ties one input to a getter and setter on detailResult,
        // so setEditListener can treat all six inputs alike.
        setEditListener(mSignEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getSignAbsenceCountMost();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setSignAbsenceCountMost(value);
            }
        });
        setEditListener(mLeaveEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getSignComeLateCountMost();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setSignComeLateCountMost(value);
            }
        });
        setEditListener(mHomeworkEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getHomeworkCountAtleast();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setHomeworkCountAtleast(value);
            }
        });
        setEditListener(mReviewWorkEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getReviewHomeworkCountAtleast();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setReviewHomeworkCountAtleast(value);
            }
        });
        setEditListener(mLiveEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getLiveFinishCountAtleast();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setLiveFinishCountAtleast(value);
            }
        });
        setEditListener(mSignLiveEdit, new SetValueListener() {
            @Override
            public int getValueInt() {
                return detailResult.getLiveSignAbsenceTimesLimit();
            }

            @Override
            public void setValueInt(int value) {
                detailResult.setLiveSignAbsenceTimesLimit(value);
            }
        });
        // The rate is chosen from 0% to 100% in steps of 10. The chosen label, for example 70%,
        // has its trailing % dropped, and 70 is both stored and shown.
        mNetCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] stringItems = headRuleItems();
                // A stored rate that is not in the list, for example 75, preselects index 0, which
                // is 0%.
                int index = index(stringItems, detailResult.getOnlineCourseFinishRateAtleast());
                showSelectDialog(stringItems, index, new SinglePickerPopWin.OnPickedListener() {
                    @Override
                    public void onDatePickCompleted(int position, String result) {
                        String substring = result.substring(0, result.length() - 1);
                        int value = Integer.parseInt(substring);
                        detailResult.setOnlineCourseFinishRateAtleast(value);
                        mNetCourseEdit.setText(value + "");
                    }
                });
            }
        });
    }

    /**
     * Gives a head input the shared focus and text behaviour. On focus, a stored 0 clears the
     * field so typing replaces it; on blur, an empty field shows 0 again. Each change is checked
     * by the adapter's validationNumber, which trims values over 100, before the number is stored.
     */
    private void setEditListener(EditText editText, SetValueListener setValueListener) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int valueInt = setValueListener.getValueInt();
                    if (valueInt == 0) {
                        editText.setText("");
                    }
                } else {//失去焦点的时候设置默认 0
                    Editable text = editText.getText();
                    if (TextUtils.isEmpty(text)) {
                        editText.setText("0");
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentNumberStrText = s.toString();
                if (TextUtils.isEmpty(currentNumberStrText)) {
                    currentNumberStrText = "0";
                }
                int currentNumber = Integer.parseInt(currentNumberStrText);
                // When both the field and the stored value are 0, nothing more is done, so the
                // clear on focus and the refill with 0 on blur store nothing.
                if (currentNumber == 0 && setValueListener.getValueInt() == currentNumber) {
                    return;
                }
                // A value over 100 is trimmed and reported as false, so the stored value keeps its
                // last accepted number.
                boolean validation = ruleShowAdapter.validationNumber(editText, s, currentNumberStrText);
                if (validation) {
                    setValueListener.setValueInt(currentNumber);
                }
                LivingUtils.printLog(s.toString());
            }
        });
    }

    /**
     * Finds the views the rest of onCreate needs. rightTextView and titleTextView are fields
     * inherited from BaseActivity.
     */
    private void inflatView() {
        rightTextView = (TextView) findViewById(R.id.title_rigth_tv);
        titleTextView = (TextView) findViewById(R.id.title_title_tv);
        titleTextView.setTextColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topLayout = findViewById(R.id.topLayout);
    }

    /**
     * Creates the adapter with no data and attaches the presenter's sticky decoration, which is
     * built for this adapter instance.
     */
    private void initView() {
        ruleShowAdapter = new RuleShowAdapter(this, isStudent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(ruleShowAdapter);
        recyclerView.addItemDecoration(getPresenter().getStickyDecoration(this, ruleShowAdapter));
        // Hides the title bar's bottom divider, which suits the transparent title background set
        // in onCreate.
        findViewById(R.id.bottom_line).setVisibility(View.GONE);
        int padding = ScreenUtils.dip2px(this, 6);
        // Spaces the title button's edit/save icon from its text.
        rightTextView.setCompoundDrawablePadding(padding);
    }

    /**
     * Builds the whole screen from a loaded RuleResultBean, in this order: header views,
     * pass-grade input, expand bar, row beans and score totals for the three tabs, AUTO handling,
     * and finally showing the action tab. The header views must be found before initHeadRuleView
     * and headRuleEditEnable run, since both use them.
     */
    public void onRequestSuccess(final RuleResultBean detailResult) {
        this.detailResult = detailResult;
        //加载头布局
        View headLayout = LayoutInflater.from(this).inflate(R.layout.setting_or_showrule_head, null);
        mSignEdit = (LastInputEditText) headLayout.findViewById(R.id.signEdit);
        mSignHint = (TextView) headLayout.findViewById(R.id.signHint);
        mSignLayout = (LinearLayout) headLayout.findViewById(R.id.signLayout);
        mLeaveEdit = (LastInputEditText) headLayout.findViewById(R.id.leaveEdit);
        mLeaveHint = (TextView) headLayout.findViewById(R.id.leaveHint);
        mLeaveLayout = (LinearLayout) headLayout.findViewById(R.id.leaveLayout);
        mHomeworkEdit = (LastInputEditText) headLayout.findViewById(R.id.homeworkEdit);
        mHomeworkLayout = (LinearLayout) headLayout.findViewById(R.id.homeworkLayout);
        mReviewWorkEdit = (LastInputEditText) headLayout.findViewById(R.id.reviewWorkEdit);
        mReviewWorkLayout = (LinearLayout) headLayout.findViewById(R.id.reviewWorkLayout);
        mLiveEdit = (LastInputEditText) headLayout.findViewById(R.id.liveEdit);
        mLiveHint = (TextView) headLayout.findViewById(R.id.liveHint);
        mLiveLayout = (LinearLayout) headLayout.findViewById(R.id.liveLayout);
        mNetCourseEdit = (TextView) headLayout.findViewById(R.id.netCourseEdit);
        mNetCourseLayout = (LinearLayout) headLayout.findViewById(R.id.netCourseLayout);
        mNetCourseRightRow = (ImageView) headLayout.findViewById(R.id.netCourseRightRow);
        mSignLiveLayout = (LinearLayout) headLayout.findViewById(R.id.signLiveLayout);
        mSignLiveEdit = (LastInputEditText) headLayout.findViewById(R.id.signLiveEdit);
        mSignLiveHint = (TextView) headLayout.findViewById(R.id.signLiveHint);

        //显示头布局的数据
        initHeadRuleView(detailResult);
        //及格分数线
        ruleHeadNum = (EditText) headLayout.findViewById(R.id.rule_head_num);
        // Shown as a whole number: the cast drops any fraction, so 60.5 would show as 60. The
        // input stays disabled until edit mode.
        ruleHeadNum.setText("" + (int) detailResult.getPassingGrade());
        ruleHeadNum.setEnabled(false);
        // This watcher only trims values over 100 and stores nothing, because updateRule reads the
        // text directly.
        ruleHeadNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentNumberStrText = s.toString();
                if (TextUtils.isEmpty(currentNumberStrText)) {
                    currentNumberStrText = "0";
                }
                ruleShowAdapter.validationNumber(ruleHeadNum, s, currentNumberStrText);
                LivingUtils.printLog(s.toString());
            }
        });

        //注意事项
        final TextView gradeHint = (TextView) headLayout.findViewById(R.id.gradeHint);
        SpannableHelper spannableHelper = new SpannableHelper("满足以下条件的，成绩不予以合格");
        spannableHelper.partTextViewColor("不予以合格", Color.parseColor("#F8E71C"));
        gradeHint.setText(spannableHelper);
        // Applies view-mode visibility now that the inputs hold their loaded values; the adapter
        // is not editable yet, so zero conditions are hidden.
        headRuleEditEnable(ruleShowAdapter.getEditable());
        final ExpandableLayoutBaseLayout expandableLinearLayout = (ExpandableLayoutBaseLayout) headLayout.findViewById(R.id.expandableLayout);
        final ImageView expandableBarIcon = (ImageView) headLayout.findViewById(R.id.expandableBarIcon);
        // Keeps the note text and arrow in step with the expandable layout: the note appears
        // before opening, the arrow turns after the layout opens, and both are reset once it
        // closes.
        expandableLinearLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                gradeHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpened() {
                createRotateAnimator(expandableBarIcon, 0f, 180f).start();
            }

            @Override
            public void onClosed() {
                gradeHint.setVisibility(View.GONE);
                createRotateAnimator(expandableBarIcon, 180f, 0f).start();
            }

        });
        //课程考核项
        View expandableBar = headLayout.findViewById(R.id.expandableBar);
        // Students get the expand bar only when showMoreBar finds a non-zero condition.
        // Non-students always get it, so they can reach the conditions and edit them.
        if (isStudent) {
            if (showMoreBar(detailResult)) {
                TextView expandableBarText = (TextView) headLayout.findViewById(R.id.expandableBarText);
                expandableBarText.setText("更多合格规则");
                expandableBar.setVisibility(View.VISIBLE);
                expandableBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandableLinearLayout.toggle();//动画收缩
                    }
                });
            } else {
                expandableBar.setVisibility(View.GONE);
            }
        } else {
            expandableBar.setVisibility(View.VISIBLE);
            expandableBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLinearLayout.toggle();//动画收缩
                }
            });
        }

        //准备填充课程考核项数据
        RuleItemBean titleTaskInfoItem = buildItemBean(1, 0
                , "成绩设置",
                "(请以100分满分进行分配)", 0, "");

        // Item types used below match the layouts registered in RuleShowAdapter: 1 title, 9 tab
        // selector, 2 section header with its total, 3 editable score, 4 count-and-score pair, 5
        // text subtitle, 6 extra points, 7 percent picker, 8 note.
        RuleItemBean fillTagBean = buildItemBean(9, 0, "", "", 0, "");

        // A section header's fieldKey (here tag_live) is the parent tag its child rows carry. Its
        // value is the combined grade of those children, computed by the presenter's add.
        float liveGradeTotal = getPresenter().add(detailResult.getLiveFinishCountGrade(), detailResult.getLiveSignGrade());
        RuleItemBean liveItem = buildItemBean(2
                , R.drawable.img_achievement_livetask,
                "在线情况",
                "在线情况得分 = （完成最低观看率的直播个数/直播总个数）*在线率分值 + 考勤率*签到分值"
                , liveGradeTotal, "tag_live");
        // Percent row for the minimum watch rate; its fieldKey names the request field that
        // updateRule later checks for 0.
        RuleItemBean value_1 = buildItemBean(7,
                "tag_live", 0, "最低观看率", "", detailResult.getLiveSingleOnlineRateAtleast(), "liveSingleOnlineRateAtleast");

        RuleItemBean value_2 = buildItemBean(3,
                "tag_live", 0, "观看率共", "", detailResult.getLiveFinishCountGrade(), "liveFinishCountGrade");

        // Note row. Its fieldKey is never sent, because updateRule copies only rows of types 3, 4,
        // 6 and 7.
        RuleItemBean contentBean = buildItemBean(8, "tag_live", R.mipmap.img_caution_found, "", "直播课达到最低观看率即得分，反之不得分"
                , 0, "liveCourseOnlineGrade");

        RuleItemBean value_3 = buildItemBean(3,
                "tag_live", 0, "直播考勤", "", detailResult.getLiveSignGrade(), "liveSignGrade");
        float classRoomInteractGradeTotal = getPresenter().add(detailResult.getLiveAnswerQuestionGrade(), detailResult.getLiveSendMessageGrade());
        RuleItemBean classRoomInteract = buildItemBean(2
                , R.drawable.img_achievement_liveinteract,
                "课堂互动",
                "课堂互动得分 = 答题卡完成率*答题卡分值 +（完成最少发言数的直播个数/直播总数）*发言分值 + 直播附加分"
                , classRoomInteractGradeTotal, "tag_classRoomInteract");
        RuleItemBean value_4 = buildItemBean(3,
                "tag_classRoomInteract", 0, "直播答题卡", "", detailResult.getLiveAnswerQuestionGrade(), "liveAnswerQuestionGrade");
        // Pair row in the sync tab. It has no title of its own, so the adapter hides its group
        // title, and both its beans carry tag_activity.
        RuleItemBean valueActivity = buildItemBean(4, 0, "", "", 0, "");
        valueActivity.setRuleViewBeanTwo(buildViewBean("tag_activity", 0, "直播最少发言数", "", detailResult.getMinLiveSendMessageCount(), "minLiveSendMessageCount"));
        valueActivity.setRuleViewBeanThree(buildViewBean("tag_activity", 0, "直播发言总得分", "", detailResult.getLiveSendMessageGrade(), "liveSendMessageGrade"));
        RuleItemBean addValue = buildItemBean(5, 0,
                "\"附加分\"", "", 0, "");
        // The "sync" parent tag makes the adapter label these extras 分/次. The homework extras
        // below have an empty tag and get 分/份.
        RuleItemBean value_5 = buildItemBean(6,
                "sync", 0, "直播间奖励", "", detailResult.getLiveReceiveRewardGrade(), "liveReceiveRewardGrade");
        RuleItemBean value_6 = buildItemBean(6,
                "sync", 0, "直播间连线", "", detailResult.getLiveConnectionGrade(), "liveConnectionGrade");
        // Single-child sections use the child's grade directly as their total; for example, a sign
        // grade of 10 shows 共10分.
        float signGradeTotal = detailResult.getSignGrade();
        RuleItemBean signTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_check,
                "考勤"
                , "签到总得分 = 签到率 * 签到分值"
                , signGradeTotal, "tag_sign");
        RuleItemBean hw_1 = buildItemBean(3,
                "tag_sign", 0, "签到", "", detailResult.getSignGrade(), "signGrade");

        float homeworkGradeTotal = detailResult.getHomeworkGrade();
        RuleItemBean homeworkTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_task,
                "作业"
                , "作业总得分 = 作业完成率 * 作业分值 + 附加分"
                , homeworkGradeTotal, "tag_homework");
        RuleItemBean hw_2 = buildItemBean(3,
                "tag_homework", 0, "提交作业", "", detailResult.getHomeworkGrade(), "homeworkGrade");
        RuleItemBean addValue2 = buildItemBean(5, 0,
                "\"附加分\"", "", 0, "");
        RuleItemBean value_8 = buildItemBean(6,
                "", 0, "优秀作业加", "", detailResult.getEachExcellentHomeworkExtralGrade(), "eachExcellentHomeworkExtralGrade");
        RuleItemBean value_9 = buildItemBean(6,
                "", 0, "较好作业加", "", detailResult.getEachGoodHomeworkExtralGrade(), "eachGoodHomeworkExtralGrade");
        RuleItemBean value_10 = buildItemBean(6,
                "", 0, "合格作业加", "", detailResult.getEachPassHomeworkExtralGrade(), "eachPassHomeworkExtralGrade");
        RuleItemBean value_11 = buildItemBean(6,
                "", 0, "不合格作业加", "", detailResult.getEachFailedHomeworkExtralGrade(), "eachFailedHomeworkExtralGrade");
        float excerciseGradeTotal = getPresenter().add(detailResult.getEvaluationGrade(), detailResult.getQuestionnaireGrade(), detailResult.getExamGrade());
        RuleItemBean excerciseTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_task,
                "其它任务"
                , "其他任务得分 = 学员互评作业完成率*学员互评作业分值+评价完成率*评价总分+反思完成率*反思总分+投票完成率*投票总分+问卷完成率*问卷总分+考试及格率*考试总分"
                , excerciseGradeTotal, "tag_task");
        RuleItemBean hw_3 = buildItemBean(3,
                "tag_task", 0, "学员互评作业", "", detailResult.getReviewHomeworkGrade(), "reviewHomeworkGrade");
        RuleItemBean hw_4 = buildItemBean(3,
                "tag_task", 0, "评价", "", detailResult.getEvaluationGrade(), "evaluationGrade");
        RuleItemBean hw_4_1 = buildItemBean(3,
                "tag_task", 0, "反思", "", detailResult.getIntrospectionGrade(), "introspectionGrade");
        RuleItemBean hw_4_2 = buildItemBean(3,
                "tag_task", 0, "投票", "", detailResult.getVoteGrade(), "voteGrade");
        RuleItemBean hw_4_3 = buildItemBean(3,
                "tag_task", 0, "问卷", "", detailResult.getQuestionnaireGrade(), "questionnaireGrade");
        RuleItemBean hw_4_4 = buildItemBean(3,
                "tag_task", 0, "日志", "", detailResult.getLogGrade(), "logGrade");
        RuleItemBean hw_4_5 = buildItemBean(3,
                "tag_task", 0, "考试", "", detailResult.getExamGrade(), "examGrade");
        float resourceGradeTotal = detailResult.getResourceGrade();
        RuleItemBean resourceTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_resource,
                "资源"
                , "资源总得分 = 资源完成率 * 分值"
                , resourceGradeTotal, "tag_resource");
        RuleItemBean hw_5 = buildItemBean(3,
                "tag_resource", 0, "课件资源", "", detailResult.getResourceGrade(), "resourceGrade");
        float interactGradeTotal = getPresenter().add(detailResult.getTopicGrade(), detailResult.getTopicCommentGrade(), detailResult.getDiscussMessageGrade());
        RuleItemBean interactTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_interact,
                "互动"
                , "互动得分 = 每一项的分值之和，学员完成最低限制的任务后，即可获得对应分值，反之不得分"
                , interactGradeTotal, "tag_activity");
        RuleItemBean activity = buildItemBean(4, 0,
                "讨论发帖", "", 0, "");
        activity.setRuleViewBeanTwo(buildViewBean("tag_activity", 0, "最少发帖量", "", detailResult.getMinTopicCount(), "minTopicCount"));
        activity.setRuleViewBeanThree(buildViewBean("tag_activity", 0, "发帖总分值", "", detailResult.getTopicGrade(), "topicGrade"));
        RuleItemBean activity2 = buildItemBean(4, 0,
                "讨论评论", "", 0, "");
        activity2.setRuleViewBeanTwo(buildViewBean("tag_activity", 0, "最少评论量", "", detailResult.getMinTopicCommentCount(), "minTopicCommentCount"));
        activity2.setRuleViewBeanThree(buildViewBean("tag_activity", 0, "评论总分值", "", detailResult.getTopicCommentGrade(), "topicCommentGrade"));
        RuleItemBean activity3 = buildItemBean(4, 0,
                "讨论发言", "", 0, "");
        activity3.setRuleViewBeanTwo(buildViewBean("tag_activity", 0, "最少发言量", "", detailResult.getMinDiscussMessageCount(), "minDiscussMessageCount"));
        activity3.setRuleViewBeanThree(buildViewBean("tag_activity", 0, "发言总分值", "", detailResult.getDiscussMessageGrade(), "discussMessageGrade"));
        RuleItemBean activity4 = buildItemBean(4, 0,
                "照片墙", "", 0, "");
        activity4.setRuleViewBeanTwo(buildViewBean("tag_activity", 0, "最少上传量", "", detailResult.getMinPhotoWallCount(), "minPhotoWallCount"));
        activity4.setRuleViewBeanThree(buildViewBean("tag_activity", 0, "照片墙总分值", "", detailResult.getPhotoWallGrade(), "photoWallGrade"));

        float learnGradeTotal = getPresenter().add(detailResult.getNetworkCompulsoryGrade(), detailResult.getNetworkElectiveGrade());
        RuleItemBean netLearnTaskItem = buildItemBean(2
                , R.drawable.icon_online_course_study,
                "网络课程"
                , "网络课程总得分 = 必修课完成率 * 分值 + 选修课完成率 * 分值"
                , learnGradeTotal, "tag_lean");
        RuleItemBean nl_1 = buildItemBean(3,
                "tag_lean", 0, "必修课", "", detailResult.getNetworkCompulsoryGrade(), "networkCompulsoryGrade");
        RuleItemBean nl_2 = buildItemBean(3,
                "tag_lean", 0, "选修课", "", detailResult.getNetworkElectiveGrade(), "networkElectiveGrade");

        ruleActionItemBeanList = new ArrayList<>();
        // Tab totals are computed from the loaded values before any AUTO zeroing below, so the
        // selector labels keep the server totals even when the rows show 0.
        actionScore = homeworkGradeTotal + signGradeTotal + excerciseGradeTotal + interactGradeTotal + resourceGradeTotal;

        ruleActionItemBeanList.add(titleTaskInfoItem);
        ruleActionItemBeanList.add(fillTagBean);
        ruleActionItemBeanList.add(signTaskItem);
        ruleActionItemBeanList.add(hw_1);
        ruleActionItemBeanList.add(homeworkTaskItem);
        ruleActionItemBeanList.add(hw_2);


        // Students see the homework extra-points block only when hasAddItem passes, and then only
        // the non-zero extras. For example, excellent 2 with the other three at 0 adds the
        // subtitle and one row. Non-students always get all four rows so they can edit them.
        if (isStudent) {
            int eachExcellentHomeworkExtralGrade = detailResult.getEachExcellentHomeworkExtralGrade();
            int eachGoodHomeworkExtralGrade = detailResult.getEachGoodHomeworkExtralGrade();
            int eachPassHomeworkExtralGrade = detailResult.getEachPassHomeworkExtralGrade();
            int eachFailedHomeworkExtralGrade = detailResult.getEachFailedHomeworkExtralGrade();
            boolean hasAddItem = hasAddItem(detailResult);
            if (hasAddItem) {
                ruleActionItemBeanList.add(addValue2);
                if (eachExcellentHomeworkExtralGrade != 0) {
                    ruleActionItemBeanList.add(value_8);
                }
                if (eachGoodHomeworkExtralGrade != 0) {
                    ruleActionItemBeanList.add(value_9);
                }
                if (eachPassHomeworkExtralGrade != 0) {
                    ruleActionItemBeanList.add(value_10);
                }
                if (eachFailedHomeworkExtralGrade != 0) {
                    ruleActionItemBeanList.add(value_11);
                }
            }
        } else {
            ruleActionItemBeanList.add(addValue2);
            ruleActionItemBeanList.add(value_8);
            ruleActionItemBeanList.add(value_9);
            ruleActionItemBeanList.add(value_10);
            ruleActionItemBeanList.add(value_11);
        }

        ruleActionItemBeanList.add(excerciseTaskItem);
        ruleActionItemBeanList.add(hw_4);
        ruleActionItemBeanList.add(hw_4_3);
        ruleActionItemBeanList.add(hw_4_5);
        ruleActionItemBeanList.add(resourceTaskItem);
        ruleActionItemBeanList.add(hw_5);
        ruleActionItemBeanList.add(interactTaskItem);
        ruleActionItemBeanList.add(activity);
        ruleActionItemBeanList.add(activity2);
        ruleActionItemBeanList.add(activity3);

        // The sync tab holds live-class attendance and interaction; its score is the two section
        // totals added together.
        ruleSyncItemBeanList = new ArrayList<>();
        syncScore = liveGradeTotal + classRoomInteractGradeTotal;
        ruleSyncItemBeanList.add(titleTaskInfoItem);
        ruleSyncItemBeanList.add(fillTagBean);
        ruleSyncItemBeanList.add(liveItem);
        ruleSyncItemBeanList.add(value_1);
        ruleSyncItemBeanList.add(value_2);
        ruleSyncItemBeanList.add(contentBean);
        ruleSyncItemBeanList.add(value_3);
        ruleSyncItemBeanList.add(classRoomInteract);
        ruleSyncItemBeanList.add(valueActivity);
        ruleSyncItemBeanList.add(addValue);
        ruleSyncItemBeanList.add(value_5);
        ruleSyncItemBeanList.add(value_6);

        // The async tab holds only the network-course section, so its score equals that section's
        // total.
        ruleAsyncItemBeanList = new ArrayList<>();
        asyncScore = learnGradeTotal;
        ruleAsyncItemBeanList.add(titleTaskInfoItem);
        ruleAsyncItemBeanList.add(fillTagBean);
        ruleAsyncItemBeanList.add(netLearnTaskItem);
        ruleAsyncItemBeanList.add(nl_1);
        ruleAsyncItemBeanList.add(nl_2);

        // The header view goes in first, which places it above the title and selector rows in the
        // adapter's positions.
        ruleShowAdapter.addHeaderView(headLayout);
        //注意事项
        final Group ruleHintGroup = (Group) headLayout.findViewById(R.id.rule_hint_group);
        // For AUTO rules, the note group is shown and every score bean is set to 0: header totals,
        // score inputs, extras, and both halves of each pair. The title, selector and percent rows
        // keep their values. The adapter is told the rules are AUTO so it can hide the note once
        // editing starts.
        if ("AUTO".equals(detailResult.getType())) {
            ruleHintGroup.setVisibility(View.VISIBLE);
            ruleShowAdapter.setAuto(true, ruleHintGroup);
            //注意事项显示的时候将自动生成的规则变为0
            List<RuleItemBean> allDataList = getAllData();
            for (RuleItemBean ruleItemBean : allDataList) {
                int itemType = ruleItemBean.getItemType();
                if (itemType == 2
                        || itemType == 3
                        || itemType == 6) {
                    RuleViewBean ruleViewBean = ruleItemBean.getRuleViewBeanOne();
                    ruleViewBean.setValueInt(0);
                } else if (itemType == 4) {
                    ruleItemBean.getRuleViewBeanTwo().setValueInt(0);
                    ruleItemBean.getRuleViewBeanThree().setValueInt(0);
                }
            }
        } else {
            //手动设置
            ruleShowAdapter.setAuto(false, ruleHintGroup);
            ruleHintGroup.setVisibility(View.GONE);
        }
        // The action tab is shown first, matching the selector's initial choice.
        ruleShowAdapter.setAllNewData(ruleActionItemBeanList);
    }

    /**
     * Built on the first call and reused afterwards, so it must not be called before
     * onRequestSuccess has created the three lists. The shared title and selector beans appear
     * three times in it; every loop over it skips types 1 and 9.
     */
    private List<RuleItemBean> getAllData() {
        if (allDataList == null) {
            allDataList = new ArrayList<RuleItemBean>();
            allDataList.addAll(ruleActionItemBeanList);
            allDataList.addAll(ruleSyncItemBeanList);
            allDataList.addAll(ruleAsyncItemBeanList);
        }
        return allDataList;
    }

    /**
     * Returns false when homework has no grade, whatever the extras are; otherwise returns true if
     * any of the four per-homework extras is non-zero. For example, homework 20 with all four
     * extras at 0 gives false.
     */
    private boolean hasAddItem(RuleResultBean detailResult) {
        float homeworkGrade = detailResult.getHomeworkGrade();
        if (homeworkGrade == 0) {
            return false;
        } else {
            int eachExcellentHomeworkExtralGrade = detailResult.getEachExcellentHomeworkExtralGrade();
            int eachGoodHomeworkExtralGrade = detailResult.getEachGoodHomeworkExtralGrade();
            int eachPassHomeworkExtralGrade = detailResult.getEachPassHomeworkExtralGrade();
            int eachFailedHomeworkExtralGrade = detailResult.getEachFailedHomeworkExtralGrade();
            boolean hasAddItem = (eachExcellentHomeworkExtralGrade != 0
                    || eachGoodHomeworkExtralGrade != 0
                    || eachPassHomeworkExtralGrade != 0
                    || eachFailedHomeworkExtralGrade != 0);
            return hasAddItem;
        }

    }

    /**
     * Wraps a single RuleViewBean in a RuleItemBean of the given view type. This overload leaves
     * the bean's parent tag null.
     */
    private RuleItemBean buildItemBean(int ruleItemType, int iconResId, String titleStr, String hint, float valueInt, String fieldKey) {
        RuleItemBean ruleItemBean = new RuleItemBean();
        ruleItemBean.setItemType(ruleItemType);
        RuleViewBean ruleViewBeanOne = buildViewBean(null, iconResId, titleStr, hint, valueInt, fieldKey);
        ruleItemBean.setRuleViewBeanOne(ruleViewBeanOne);
        return ruleItemBean;
    }

    /**
     * Same as above, but it sets the parent tag that ties a child row to its section header's
     * fieldKey.
     */
    private RuleItemBean buildItemBean(int ruleItemType, String tagName, int iconResId, String titleStr, String hint, float valueInt, String fieldKey) {
        RuleItemBean ruleItemBean = new RuleItemBean();
        ruleItemBean.setItemType(ruleItemType);
        RuleViewBean ruleViewBeanOne = buildViewBean(tagName, iconResId, titleStr, hint, valueInt, fieldKey);
        ruleItemBean.setRuleViewBeanOne(ruleViewBeanOne);
        return ruleItemBean;
    }

    /**
     * Values are kept as int. The cast drops any fraction, so 12.5 becomes 12, and that int is
     * what rows show, totals add up and requests send.
     */
    private RuleViewBean buildViewBean(String parentTag, int iconResId, String titleStr, String hint, float valueInt, String fieldKey) {
        RuleViewBean ruleViewBean = new RuleViewBean();
        ruleViewBean.setIconRes(iconResId);
        ruleViewBean.setTitleStr(titleStr);
        ruleViewBean.setHint(hint);
        ruleViewBean.setValueInt((int) valueInt);
        ruleViewBean.setFieldKey(fieldKey);
        ruleViewBean.setParentTag(parentTag);
        return ruleViewBean;
    }

    /**
     * Binds the rule rows by item type and, in edit mode, writes typed values straight into each
     * row's RuleViewBean. It also keeps remaining, how far the counted scores are from 100, which
     * updateRule checks before saving. As an inner class it reads the activity's tab lists, tab
     * scores and getAllData directly.
     */
    public class RuleShowAdapter extends BaseMultiItemQuickAdapter<RuleItemBean> {
        /**
         * Edit mode for all rows; convert reads it on every bind to choose enabled inputs with
         * listeners or disabled ones.
         */
        private boolean isEdit;
        private boolean isAuto;
        private Group group;
        /**
         * 100 minus the counted scores. It stays 0 until resetDataNum first runs after an edit.
         */
        private int remaining;
        /**
         * Shadows the activity's isStudent with the value passed to the constructor.
         */
        private boolean isStudent;

        /**
         * Rebinds every row so the inputs switch enabled state. With AUTO rules, entering edit
         * mode also hides the note group.
         */
        public void setEditable(boolean isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
            if (group != null && isAuto && isEdit) {//编辑时隐藏注意事项
                group.setVisibility(View.GONE);
            }
            setExtralEnable();
        }

        public void setExtralEnable() {
            List<RuleItemBean> datas = getData();
            if (datas == null) return;
            for (RuleItemBean ruleItemBean : datas) {
                ruleItemBean.getRuleViewBeanOne();
                ruleItemBean.getItemType();
            }
        }

        public boolean getEditable() {
            return this.isEdit;
        }

        public int getRemaining() {
            return remaining;
        }

        /**
         * Registers one layout per item type; these numbers must match the types passed to
         * buildItemBean in onRequestSuccess.
         */
        public RuleShowAdapter(Context context, boolean isStudent) {
            super(null);
            this.mContext = context;
            this.isStudent = isStudent;
            addItemType(1, R.layout.item_rule_type_setting_tag);
            addItemType(9, R.layout.item_rule_type_select_tag);
            addItemType(2, R.layout.item_rule_type_title);
            addItemType(3, R.layout.item_rule_type_value);
            addItemType(4, R.layout.item_rule_type_activity);
            addItemType(5, R.layout.item_rule_type_title_onlytext);
            addItemType(6, R.layout.item_rule_type_value_onlyshow);
            addItemType(7, R.layout.item_rule_type_value_percent);
            addItemType(8, R.layout.item_rule_type_content);
        }

        /**
         * Kept so that convert can adapt header tags for AUTO rules and setEditable can hide the
         * note group.
         */
        public void setAuto(boolean isAuto, Group group) {
            this.isAuto = isAuto;
            this.group = group;
        }

        /**
         * Recomputes remaining from the current beans of all three tabs. It adds every type-3
         * score and the score half (third bean) of every type-4 pair, but not extra points,
         * percents or counts. For example, type-3 scores totalling 80 plus pair scores totalling
         * 15 leave remaining at 5, and updateRule then asks for more points. The sum covers all
         * rows, not only the edited bean's section.
         */
        public void resetDataNum(RuleViewBean ruleViewBean) {
            int actTotal = 0;
            List<RuleItemBean> allData = getAllData();
            for (int i = 0; i < allData.size(); i++) {
                RuleItemBean ruleItemBean = allData.get(i);
                RuleViewBean ruleViewBeanOne = ruleItemBean.getRuleViewBeanOne();
                if (ruleItemBean.getItemType() == 2
                        && ruleViewBean.getParentTag().equals(ruleViewBeanOne.getFieldKey())) {
                    int itemPostion = i >= ruleSyncItemBeanList.size() ? ruleSyncItemBeanList.size() : i;
                } else if (ruleItemBean.getItemType() == 3) {
                    String parentTag = ruleViewBeanOne.getParentTag();
                    if (ruleViewBean.getParentTag().equals(parentTag)) {
                        ruleViewBeanOne.getValueInt();
                    }
                    actTotal = actTotal + ruleViewBeanOne.getValueInt();
                } else if (ruleItemBean.getItemType() == 6) {
                    notifyItemChanged(i + 1);
                } else if (ruleItemBean.getItemType() == 4) {
                    RuleViewBean ruleViewBeanThree = ruleItemBean.getRuleViewBeanThree();
                    String parentTag = ruleViewBeanThree.getParentTag();
                    if (ruleViewBean.getParentTag().equals(parentTag)) {
                        ruleViewBeanThree.getValueInt();
                    }
                    actTotal = actTotal + ruleViewBeanThree.getValueInt();
                }
            }
            this.remaining = 100 - actTotal;
        }

        /**
         * Binds one row by view type. Each input row first fills its text from the bean and then,
         * only in edit mode, gets a focus listener and a watcher; otherwise it is disabled.
         */
        @Override
        protected void convert(BaseViewHolder helper, RuleItemBean item) {
            final int adapterPosition = helper.getAdapterPosition();
            switch (helper.getItemViewType()) {
                case 1:
                    helper.getView(R.id.tag_hint);
                    TextView tagRuleSet = helper.getView(R.id.tag_rule_set);
                    if (isStudent) {
                        tagRuleSet.setText("成绩规则");
                    }
                    break;
                // Section header. Tapping its title shows the formula text in a dialog when there
                // is one, and the count reads 共N分. For students viewing manual rules, a section
                // worth 0 gets its tag shown.
                case 2:
                    final RuleViewBean subTitle = item.getRuleViewBeanOne();
                    ImageView subTitleIcon = helper.getView(R.id.subTitleIcon);
                    subTitleIcon.setImageResource(subTitle.getIconRes());
                    TextView subTitleTv = helper.getView(R.id.subTitleTv);
                    subTitleTv.setText(subTitle.getTitleStr());
                    subTitleTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(subTitle.getHint())) return;
                            CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setModel(1);
                            dialog.setTitle("提示");
                            dialog.setMessage(subTitle.getHint());
                            dialog.setRightBtnListener("知道啦", null);
                            dialog.show();
                        }
                    });
                    TextView subTitleTag = helper.getView(R.id.subTitleTag);
                    TextView subCount = helper.getView(R.id.subCount);
                    subCount.setText("共" + subTitle.getValueInt() + "分");
                    if (isStudent && !isAuto) {
                        if (subTitle.getValueInt() == 0) {
                            subTitleTag.setVisibility(View.VISIBLE);
                        } else {
                            subTitleTag.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        subTitleTag.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Editable score row. In edit mode the typed value is written into its bean, and
                // the remaining total is recounted.
                case 3:
                    final RuleViewBean valueBean = item.getRuleViewBeanOne();
                    TextView valueTitle = helper.getView(R.id.valueTitle);
                    final LastInputEditText valueEdit = helper.getView(R.id.valueEdit);
                    valueTitle.setText(valueBean.getTitleStr());
                    // Called before setText and before the new watcher is added, so filling the
                    // text from this bean is not taken as input by a watcher from an earlier bind
                    // of the recycled view.
                    valueEdit.removeTextChangedListener();
                    valueEdit.setText("" + valueBean.getValueInt());
                    if (isEdit) {
                        valueEdit.setEnabled(true);
                        valueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    int valueInt = valueBean.getValueInt();
                                    if (valueInt == 0) {
                                        valueEdit.setText("");
                                    }
                                } else {//失去焦点的时候设置默认 0
                                    Editable text = valueEdit.getText();
                                    if (TextUtils.isEmpty(text)) {
                                        valueEdit.setText("0");
                                    }
                                }
                            }
                        });
                        valueEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String currentNumberStrText = s.toString();
                                if (TextUtils.isEmpty(currentNumberStrText)) {
                                    currentNumberStrText = "0";
                                }
                                int currentNumber = Integer.parseInt(currentNumberStrText);
                                // As with the header inputs, 0 typed over a stored 0 is ignored,
                                // so the focus clear and refill write nothing.
                                if (currentNumber == 0 && valueBean.getValueInt() == currentNumber) {
                                    return;
                                }
                                boolean validation = validationNumber(valueEdit, s, currentNumberStrText);
                                if (validation) {
                                    valueBean.setValueInt(currentNumber);
                                    // Recounts remaining after each accepted score, so the
                                    // 100-point check in updateRule sees the latest value.
                                    resetDataNum(valueBean);
                                }
                                LivingUtils.printLog(s.toString());
                            }
                        });
                    } else {
                        valueEdit.setEnabled(false);
                    }
                    View itemView = helper.getConvertView();
                    int horMarginValue = ScreenUtils.dip2px(mContext, 10);
                    int verMarginValue = ScreenUtils.dip2px(mContext, 4);
                    // The last row gets 20dp of bottom padding so it is not flush with the list's
                    // end; every other row gets 4dp.
                    if (adapterPosition == getItemCount() - 1) {//最后一个
                        int paddingBottom = ScreenUtils.dip2px(mContext, 20);
                        itemView.setPadding(horMarginValue, verMarginValue, horMarginValue, paddingBottom);
                    } else {
                        itemView.setPadding(horMarginValue, verMarginValue, horMarginValue, verMarginValue);
                    }
                    break;
                // Count-and-score pair. The first input is a minimum count and the second the
                // points earned by reaching it; the group title is hidden when the pair has none.
                case 4:
                    final RuleViewBean ruleViewBeanOne = item.getRuleViewBeanOne();
                    TextView groupAllTitle = helper.getView(R.id.group_all_title);
                    if (TextUtils.isEmpty(ruleViewBeanOne.getTitleStr())) {
                        groupAllTitle.setVisibility(View.GONE);
                    } else {
                        groupAllTitle.setVisibility(View.VISIBLE);
                        groupAllTitle.setText(ruleViewBeanOne.getTitleStr());
                    }
                    final RuleViewBean actBean2 = item.getRuleViewBeanTwo();
                    TextView groupTitle_1 = helper.getView(R.id.group_title_1);
                    groupTitle_1.setText(actBean2.getTitleStr());
                    final LastInputEditText groupValue1 = helper.getView(R.id.group_value_1);
                    groupValue1.removeTextChangedListener();
                    groupValue1.setText("" + actBean2.getValueInt());
                    if (isEdit) {
                        groupValue1.setEnabled(true);
                        groupValue1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    int valueInt = actBean2.getValueInt();
                                    if (valueInt == 0) {
                                        groupValue1.setText("");
                                    }
                                } else {//失去焦点的时候设置默认 0
                                    Editable text = groupValue1.getText();
                                    if (TextUtils.isEmpty(text)) {
                                        groupValue1.setText("0");
                                    }
                                }
                            }
                        });
                        groupValue1.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String currentNumberStrText = s.toString();
                                if (TextUtils.isEmpty(currentNumberStrText)) {
                                    currentNumberStrText = "0";
                                }
                                int currentNumber = Integer.parseInt(currentNumberStrText);
                                if (currentNumber == 0 && actBean2.getValueInt() == currentNumber) {
                                    return;
                                }
                                boolean validation = validationNumber(groupValue1, s, currentNumberStrText);
                                if (validation) {
                                    // The count half is stored but not recounted, since counts are
                                    // not points.
                                    actBean2.setValueInt(currentNumber);
                                }
                            }
                        });
                    } else {
                        groupValue1.setEnabled(false);
                    }
                    final RuleViewBean actBean3 = item.getRuleViewBeanThree();
                    TextView groupTitle_2 = helper.getView(R.id.group_title_2);
                    groupTitle_2.setText(actBean3.getTitleStr());
                    final LastInputEditText groupValue2 = helper.getView(R.id.group_value_2);
                    groupValue2.removeTextChangedListener();
                    groupValue2.setText("" + actBean3.getValueInt());
                    if (isEdit) {
                        groupValue2.setEnabled(true);
                        groupValue2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    int valueInt = actBean3.getValueInt();
                                    if (valueInt == 0) {
                                        groupValue2.setText("");
                                    }
                                } else {//失去焦点的时候设置默认 0
                                    Editable text = groupValue2.getText();
                                    if (TextUtils.isEmpty(text)) {
                                        groupValue2.setText("0");
                                    }
                                }
                            }
                        });
                        groupValue2.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String currentNumberStrText = s.toString();
                                if (TextUtils.isEmpty(currentNumberStrText)) {
                                    currentNumberStrText = "0";
                                }
                                int currentNumber = Integer.parseInt(currentNumberStrText);
                                if (currentNumber == 0 && actBean3.getValueInt() == currentNumber) {
                                    return;
                                }
                                boolean validation = validationNumber(groupValue2, s, currentNumberStrText);
                                if (validation) {
                                    actBean3.setValueInt(currentNumber);
                                    // Only the score half feeds the remaining total.
                                    resetDataNum(actBean3);
                                }
                            }
                        });
                    } else {
                        groupValue2.setEnabled(false);
                    }
                    break;
                case 5:
                    RuleViewBean subOnlyTitle = item.getRuleViewBeanOne();
                    TextView subOnlyTitleTv = helper.getView(R.id.subTitleTv);
                    subOnlyTitleTv.setText(subOnlyTitle.getTitleStr());
                    break;
                // Extra-points row; its unit depends on the parent tag, 分/次 for "sync" and 分/份
                // otherwise.
                case 6:
                    final TextView valueTitle2 = helper.getView(R.id.valueTitle);
                    TextView valueLayout_unit = helper.getView(R.id.valueLayout_unit);
                    final RuleViewBean addValueBean = item.getRuleViewBeanOne();
                    final LastInputEditText addValueEdit = helper.getView(R.id.valueEdit);
                    String parentTag = addValueBean.getParentTag();
                    if ("sync".equals(parentTag)) {
                        valueLayout_unit.setText("分/次");
                    } else {
                        valueLayout_unit.setText("分/份");
                    }
                    valueTitle2.setText(addValueBean.getTitleStr());
                    addValueEdit.removeTextChangedListener();
                    addValueEdit.setText("" + addValueBean.getValueInt());
                    if (isEdit) {
                        addValueEdit.setEnabled(true);
                        addValueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    int valueInt = addValueBean.getValueInt();
                                    if (valueInt == 0) {
                                        addValueEdit.setText("");
                                    }
                                } else {//失去焦点的时候设置默认 0
                                    Editable text = addValueEdit.getText();
                                    if (TextUtils.isEmpty(text)) {
                                        addValueEdit.setText("0");
                                    }
                                }
                            }
                        });
                        addValueEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String currentNumberStrText = s.toString();
                                if (TextUtils.isEmpty(currentNumberStrText)) {
                                    currentNumberStrText = "0";
                                }
                                int currentNumber = Integer.parseInt(currentNumberStrText);
                                if (currentNumber == 0 && addValueBean.getValueInt() == currentNumber) {
                                    return;
                                }
                                boolean validation = validationNumber(addValueEdit, s, currentNumberStrText);
                                if (validation) {
                                    // Extra points are stored but never recounted, so they sit
                                    // outside the 100-point total.
                                    addValueBean.setValueInt(currentNumber);
                                }
                                LivingUtils.printLog(s.toString());
                            }
                        });
                    } else {
                        addValueEdit.setEnabled(false);
                    }
                    break;
                case 8:
                    RuleViewBean ruleViewBean = item.getRuleViewBeanOne();
                    ImageView subTitleContentIcon = helper.getView(R.id.subTitleIcon);
                    subTitleContentIcon.setBackgroundResource(ruleViewBean.getIconRes());
                    TextView subTitleContentTv = helper.getView(R.id.subTitleTv);
                    subTitleContentTv.setText(ruleViewBean.getHint());

                    break;
                // Percent row. In edit mode, tapping opens a picker from 60% to 100% in steps of
                // 5. A stored 75 preselects index 3, while a stored 0 matches nothing and
                // preselects 60%.
                case 7:
                    final RuleViewBean percentBean = item.getRuleViewBeanOne();
                    TextView valueTitle3 = helper.getView(R.id.valueTitle);
                    valueTitle3.setText(percentBean.getTitleStr());
                    final TextView percentValueEdit = helper.getView(R.id.valueEdit);
                    percentValueEdit.setText("" + percentBean.getValueInt());
                    final LinearLayout valueLayout = helper.getView(R.id.valueLayout);
                    View rightRow = helper.getView(R.id.rightRow);
                    if (isEdit) {
                        rightRow.setVisibility(View.VISIBLE);
                        valueLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String[] stringItems = {"60%", "65%", "70%", "75%", "80%", "85%",
                                        "90%", "95%", "100%"};
                                int index = index(stringItems, percentBean.getValueInt());
                                showSelectDialog(stringItems, index, new SinglePickerPopWin.OnPickedListener() {
                                    @Override
                                    public void onDatePickCompleted(int position, String result) {
                                        // Drops the trailing %, so 85% stores 85.
                                        String substring = result.substring(0, result.length() - 1);
                                        int value = Integer.parseInt(substring);
                                        percentBean.setValueInt(value);
                                        percentValueEdit.setText(value + "");
                                    }
                                });
                            }
                        });
                    } else {
                        rightRow.setVisibility(View.GONE);
                        // Clearing the click listener in view mode matters because a recycled view
                        // may still carry one from an edit-mode bind.
                        valueLayout.setOnClickListener(null);
                    }
                    break;
                // Tab selector. Its labels show each tab's score through floatHandler, and
                // choosing a tab swaps the adapter's data to that tab's list. The labels are
                // rewritten on every change so they pick up scores recomputed after a save.
                case 9:
                    RadioGroup rg_rule_type_select = helper.getView(R.id.rg_rule_type_select);
                    final RadioButton rb_action = helper.getView(R.id.rb_rule_type_select_action);
                    final RadioButton rb_sync = helper.getView(R.id.rb_rule_type_select_sync);
                    final RadioButton rb_async = helper.getView(R.id.rb_rule_type_select_async);
                    rb_action.setText(getString(R.string.action_learn, com.renlarel.utils.Utils.floatHandler(actionScore)));
                    rb_sync.setText(getString(R.string.sync_learn, com.renlarel.utils.Utils.floatHandler(syncScore)));
                    rb_async.setText(getString(R.string.async_learn, com.renlarel.utils.Utils.floatHandler(asyncScore)));
                    rg_rule_type_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            rb_action.setText(getString(R.string.action_learn, com.renlarel.utils.Utils.floatHandler(actionScore)));
                            rb_sync.setText(getString(R.string.sync_learn, com.renlarel.utils.Utils.floatHandler(syncScore)));
                            rb_async.setText(getString(R.string.async_learn, com.renlarel.utils.Utils.floatHandler(asyncScore)));
                            if (checkedId == R.id.rb_rule_type_select_action) {
                                // Each list starts with the title and selector beans, so this row
                                // is still present after the data swap.
                                ruleShowAdapter.setNewData(ruleActionItemBeanList);
                            } else if (checkedId == R.id.rb_rule_type_select_sync) {
                                ruleShowAdapter.setNewData(ruleSyncItemBeanList);
                            } else if (checkedId == R.id.rb_rule_type_select_async) {
                                ruleShowAdapter.setNewData(ruleAsyncItemBeanList);
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * 校验输入值，超过100时提示并删除最后输入的字符
         */
        private boolean validationNumber(EditText editText, Editable editable, String s) {
            // selectionEnd is read before any change, so it marks just past the character the user
            // last typed.
            int selectionEnd = editText.getSelectionEnd();
            int numberSet = Integer.parseInt(s);
            if (numberSet > 100) {
                ToastUtils.showShort("最大为100");
                // For example, typing 5 after 100 gives 1005 with the cursor at 4. Index 3 is
                // removed, the text returns to 100, the cursor goes back to 3, and false is
                // returned. Values up to 100 return true untouched.
                int index = selectionEnd - 1;
                editable.delete(index, selectionEnd);
                editText.setText(editable);
                editText.setSelection(index);
                return false;
            }
            return true;
        }
    }

    /**
     * mImmersionBar comes from BaseActivity; the topLayout passed to titleBar must already have
     * been found by inflatView.
     */
    private void initSystemBar() {
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.keyboardMode(240);
        mImmersionBar.titleBar(topLayout).init();
    }

    /**
     * 更新规则设置
     */
    private void updateRule() {
        // Save path. It refuses while data is missing, when the counted scores are not exactly
        // 100, when a pair has one half at 0, or when the pass grade is blank or outside 1 to 99.
        // Otherwise it builds the request and asks for confirmation.
        if (ruleShowAdapter == null || detailResult == null) {
            ToastUtils.showShort("数据加载中请稍后");
            return;
        }
        // A remaining of -10 means 110 points are allocated; a remaining of 5 means only 95 are.
        if (ruleShowAdapter.getRemaining() < 0) {
            ToastUtils.showShort("总分值已超过100，请重新分配");
            return;
        } else if (ruleShowAdapter.getRemaining() > 0) {
            ToastUtils.showShort("总分值不足100，请重新分配");
            return;
        }
        String zeroName = null;
        List<RuleItemBean> allData = getAllData();
        // Stops at the first pair with one half at 0 and the other not. For example, a minimum
        // post count of 0 with a post score of 5 gives the message 最少发帖量不能为0.
        for (int i = 0; i < allData.size(); i++) {
            RuleItemBean ruleItemBean = allData.get(i);
            int itemType = ruleItemBean.getItemType();
            if (itemType == 4) {
                RuleViewBean ruleActTwoViewBean = ruleItemBean.getRuleViewBeanTwo();
                RuleViewBean ruleActThreeViewBean = ruleItemBean.getRuleViewBeanThree();
                int actFirstValue = ruleActTwoViewBean.getValueInt();
                int actSecondValue = ruleActThreeViewBean.getValueInt();
                if (actFirstValue == 0 && actSecondValue != 0) {//最小发贴量为0，发贴总分为非0
                    zeroName = ruleActTwoViewBean.getTitleStr();
                    break;
                } else if (actFirstValue != 0 && actSecondValue == 0) {
                    zeroName = ruleActThreeViewBean.getTitleStr();
                    break;
                }
            }
        }
        if (zeroName != null) {
            ToastUtils.showShort(zeroName + "不能为0");
            return;
        }
        String passingGrade = ruleHeadNum.getText().toString();
        if (ruleHeadNum != null && TextUtils.isEmpty(passingGrade)) {
            ToastUtils.showShort("合格分数线为必填");
            return;
        }
        // The accepted range is 1 to 99: 60 passes, while 100 and 0 are refused.
        int passingGradeInt = Integer.parseInt(passingGrade);
        if (passingGradeInt >= 100) {
            ToastUtils.showShort("合格分数线因小于等于100");
            return;
        } else if (passingGradeInt <= 0) {
            ToastUtils.showShort("合格分数线大于0");
            return;
        }
        final RuleRequestBean ruleRequestBean = new RuleRequestBean();
        // The head conditions come from detailResult because the header inputs wrote their values
        // there.
        ruleRequestBean.setSignAbsenceCountMost("" + detailResult.getSignAbsenceCountMost());//签到缺勤次数
        ruleRequestBean.setSignComeLateCountMost("" + detailResult.getSignComeLateCountMost());//签到迟到次数
        ruleRequestBean.setHomeworkCountAtleast("" + detailResult.getHomeworkCountAtleast());//至少完成作业份数
        ruleRequestBean.setReviewHomeworkCountAtleast("" + detailResult.getReviewHomeworkCountAtleast());//至少完成互评作业份数
        ruleRequestBean.setLiveCourseOnlineRateAtleast("" + detailResult.getLiveCourseOnlineRateAtleast());//课程在线率达到
        ruleRequestBean.setOnlineCourseFinishRateAtleast("" + detailResult.getOnlineCourseFinishRateAtleast());//网上课程学完率达到
        ruleRequestBean.setLiveFinishCountAtleast("" + detailResult.getLiveFinishCountAtleast());//至少听够节数直播课
        ruleRequestBean.setLiveSignAbsenceTimesLimit("" + detailResult.getLiveSignAbsenceTimesLimit());//直播签到缺勤限制

        // Each row's fieldKey names a RuleRequestBean field that receives the value as a string;
        // for example, fieldKey signGrade with value 10 sets signGrade to "10". Only rows in the
        // three tab lists are copied.
        Class<? extends RuleRequestBean> aClass = ruleRequestBean.getClass();
        for (int i = 0; i < allData.size(); i++) {
            RuleItemBean ruleItemBean = allData.get(i);
            int itemType = ruleItemBean.getItemType();
            if (itemType == 3
                    || itemType == 6
                    || itemType == 7) {
                RuleViewBean ruleViewBean = ruleItemBean.getRuleViewBeanOne();
                setFieldVaule(ruleRequestBean, aClass, ruleViewBean);
            } else if (itemType == 4) {
                RuleViewBean ruleActTwoViewBean = ruleItemBean.getRuleViewBeanTwo();
                RuleViewBean ruleActThreeViewBean = ruleItemBean.getRuleViewBeanThree();
                setFieldVaule(ruleRequestBean, aClass, ruleActTwoViewBean);
                setFieldVaule(ruleRequestBean, aClass, ruleActThreeViewBean);
            }
        }
        ruleRequestBean.setPassingGrade(passingGrade);
        ruleRequestBean.setId(classId);//当前的班级id

        double liveSingleOnlineRateAtleast = 0;
        if (!TextUtils.isEmpty(ruleRequestBean.getLiveSingleOnlineRateAtleast())) {
            liveSingleOnlineRateAtleast = Double.parseDouble(ruleRequestBean.getLiveSingleOnlineRateAtleast());
        }
        double liveFinishCountAtleast = 0;
        if (!TextUtils.isEmpty(ruleRequestBean.getLiveCourseOnlineRateAtleast())) {
            liveFinishCountAtleast = Double.parseDouble(ruleRequestBean.getLiveFinishCountAtleast());
        }
        // When the minimum watch rate is 0 while a minimum number of finished lives is set, a
        // dialog explains the situation. Confirming sends liveFinishCountAtleast as 0; cancelling
        // sends nothing and keeps edit mode.
        if (liveSingleOnlineRateAtleast == 0 && liveFinishCountAtleast != 0) {
            LivingUtils.printLog(ruleRequestBean.toString());
            //弹窗是否保存并解释为什么
            CustomDialog customDialog = new CustomDialog(SettingOrShowRuleActivity.this);
            customDialog.setModel(2);
            customDialog.setTitle("保存");
            customDialog.setMessage(mContext.getString(R.string.watch_rate_no_setting));
            customDialog.setLeftBtnListener("取消", null);
            customDialog.setRightBtnListener("确定", new CustomDialog.DialogListener() {
                @Override
                public void doClickButton(Button dialog, CustomDialog self) {
                    ruleRequestBean.setLiveFinishCountAtleast("0");//需要将直播课观看次数设置为0
                    showCommitDialog(ruleRequestBean);
                }
            });
            customDialog.show();
        } else {
            //弹窗是否保存
            showCommitDialog(ruleRequestBean);
        }


    }

    /**
     * Final confirmation before sending. Only the 保存 button calls commitUpdateSetting; cancelling
     * keeps edit mode and every edit in place.
     */
    public void showCommitDialog(final RuleRequestBean ruleRequestBean) {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setModel(2);
        customDialog.setTitle("保存");
        customDialog.setMessage("保存后，6小时内不可修改，确定要保存吗？");
        customDialog.setLeftBtnListener("取消", null);
        customDialog.setRightBtnListener("保存", new CustomDialog.DialogListener() {
            @Override
            public void doClickButton(Button dialog, CustomDialog self) {
                commitUpdateSetting(ruleRequestBean);
            }
        });
        customDialog.show();
    }

    /**
     * 修改考核分数的请求成功的回调
     */
    public void updateResult(RuleResultBean updateResultBean) {
        // Leaves edit mode, which rebinds every row as disabled, then recomputes the three tab
        // scores from the saved result.
        ruleShowAdapter.setEditable(false);
        // The three tab scores are summed from the saved rules as at load. For example, live
        // grades of 30, 20, 10 and 10 give syncScore 70.
        actionScore = getPresenter().add(updateResultBean.getHomeworkGrade(), updateResultBean.getSignGrade(),
                updateResultBean.getEvaluationGrade(), updateResultBean.getQuestionnaireGrade(), updateResultBean.getExamGrade(),
                updateResultBean.getResourceGrade(), updateResultBean.getTopicGrade(), updateResultBean.getTopicCommentGrade(),
                updateResultBean.getDiscussMessageGrade());
        syncScore = updateResultBean.getLiveFinishCountGrade() + updateResultBean.getLiveSignGrade()
                + updateResultBean.getLiveAnswerQuestionGrade() + updateResultBean.getLiveSendMessageGrade();
        asyncScore = getPresenter().add(updateResultBean.getNetworkCompulsoryGrade(), updateResultBean.getNetworkElectiveGrade());
        // With the header view at position 0 and the title row at 1, position 2 is the selector
        // row; rebinding it rewrites the tab labels with the new scores.
        ruleShowAdapter.notifyItemChanged(2);
        rightTextView.setText("编辑");
        // Restores the edit icon and applies view-mode visibility to the header again, hiding the
        // zero conditions.
        setButtonEdit(false);
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setModel(1);
        customDialog.setTitle("成功提示");
        customDialog.setMessage("保存成功，成绩设置将在24小时内生效哦");
        customDialog.setRightBtnListener("知道啦", null);
        customDialog.show();
    }

    /**
     * 提交本次修改
     */
    private void commitUpdateSetting(RuleRequestBean ruleRequestBean) {
        // Shows the loading view before the presenter sends the request built in updateRule.
        DialogManager.getInstance().showNetLoadingView(SettingOrShowRuleActivity.this, "正在更新请稍等...");
        getPresenter().updateRule(ruleRequestBean);
    }

    /**
     * getDeclaredField looks only at fields declared on the request's own runtime class, and
     * setAccessible allows writing private ones. A fieldKey with no such field prints the stack
     * trace and leaves that row unset. Each targeted field must accept a String.
     */
    private void setFieldVaule(RuleRequestBean ruleRequestBean, Class<? extends RuleRequestBean> aClass, RuleViewBean ruleViewBean) {
        String fieldKey = ruleViewBean.getFieldKey();
        try {
            Field field = aClass.getDeclaredField(fieldKey);
            field.setAccessible(true);
            field.set(ruleRequestBean, "" + ruleViewBean.getValueInt());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the expand bar's arrow over 200 ms, using an interpolator from the expandable layout
     * library's Utils; onOpened turns it from 0 to 180 degrees and onClosed turns it back.
     */
    public ObjectAnimator createRotateAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(200);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    @Override
    protected void setTitleTitleBgRes(int transparent) {
        LinearLayout titleBg = (LinearLayout) findViewById(R.id.title_bg);
        titleBg.setBackgroundResource(transparent);
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    /**
     * 显示选择或者规则设置的对话框
     */
    private void showSelectDialog(String[] stringItems, int selectIndex, final SinglePickerPopWin.OnPickedListener pickedListener) {
        // The picker reports only the chosen text, so its position is recovered with indexOf on a
        // list copy of the items before the caller's listener receives both.
        final ArrayList<String> stringItemsList = new ArrayList<>();
        for (String stringItem : stringItems) {
            stringItemsList.add(stringItem);
        }
        SinglePickerPopWin pickerPopWin = new SinglePickerPopWin.Builder(mContext, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(String result) {
                int index = stringItemsList.indexOf(result);
                pickedListener.onDatePickCompleted(index, result);
            }
        }).dataList(stringItemsList)
                .initIndex(selectIndex).build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * Finds the label equal to valueInt followed by %, so 30 matches "30%". With no match it falls
     * back to 0, the first label.
     */
    private int index(String[] stringItems, int valueInt) {
        for (int i = 0; i < stringItems.length; i++) {
            String value = stringItems[i];
            if (value.equals(valueInt + "%")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds 0%, 10%, up to 100%: i runs from 0 to 100 in steps of 10, giving 11 values that
     * exactly fill the array.
     */
    private String[] headRuleItems() {
        int index = 0;
        String[] stringItems = new String[11];
        for (int i = 0; i < 110; ) {
            stringItems[index] = i + "%";
            index++;
            i = i + 10;
        }
        return stringItems;
    }

    /**
     * Getter and setter pair for one int field of detailResult, so setEditListener needs no
     * knowledge of which field it edits.
     */
    private interface SetValueListener {
        int getValueInt();

        void setValueInt(int i);
    }
}
