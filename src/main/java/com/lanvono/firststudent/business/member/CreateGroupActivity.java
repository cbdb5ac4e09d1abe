/*
 * Builds the screen for creating a discussion group: course, end date, member mode, chosen
 * students, title, description and images are gathered, checked, then passed to the presenter's
 * createGroup. The course list arrives in the launching Intent and its names fill pickerStageData
 * in the same order, so currentPosition indexes both lists alike. Picker pop-ups and the student
 * selection screen write their choices into fields and text views that the create click reads
 * back. A TrafficBean samples network speed from initView until onDestroy, and the latest rate is
 * appended to the upload progress hint.
 */
package com.lanvono.firststudent.business.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.base.ImgPickWithTxtActivity;
import com.renlarel.common.view.wheelview.DayPickerPopWin;
import com.renlarel.common.view.wheelview.SinglePickerPopWin;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.PackageUtils;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TrafficBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.utils.SelectStudentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter type given here is the one returned by getPresenter() when the create click calls
 * createGroup.
 */
@RequiresPresenter(CreateCroupPresenter.class)
public class CreateGroupActivity extends ImgPickWithTxtActivity<CreateCroupPresenter> {


    @BindView(R.id.toggle_iv)
    ImageView mTitleLeft;

    @BindView(R.id.title_tv)
    TextView mTitle;

    @BindView(R.id.right_tv)
    TextView mTitleRight;

    @BindView(R.id.send_work_title_edt)
    EditText mTitleEdt;

    @BindView(R.id.edit_speak_content)
    EditText mAskEdt;

    @BindView(R.id.send_work_course_layout)
    RelativeLayout mCourseRl;

    @BindView(R.id.send_work_course_tv)
    TextView mCourseTv;

    @BindView(R.id.send_work_end_layout)
    RelativeLayout mEndDataRl;

    @BindView(R.id.send_work_end)
    TextView mEndDateTv;

    @BindView(R.id.send_work_member_layout)
    RelativeLayout mMemberRl;

    @BindView(R.id.send_work_member_tv)
    TextView mMemberTv;

    @BindView(R.id.send_work_selected_layout)
    RelativeLayout mSelectedRl;

    @BindView(R.id.send_work_selected_member_tv)
    TextView mSelectedMemberTv;

    @BindView(R.id.send_work_end_tv)
    TextView send_work_end_tv;


    /**
     * Created in initView and stopped in onDestroy; its Handler keeps currentDesc up to date.
     */
    TrafficBean trafficBean;

    /**
     * Request types for showSelectPicker; the pop-up callback uses them to choose which setter
     * gets the picked value.
     */
    private final int COURSE_PICKER = 1;
    private final int MEMBER_PICKER = 2;

    ArrayList<CoursesBean>  coursesBeans;
    /**
     * Last sampled speed as text, appended to the loading hint; empty until the first speed
     * message arrives.
     */
    String currentDesc = "";


    /**
     * Filled only by onActivityResult from the shared SelectStudentUtil selection; stays null if
     * the selection screen never returns code 6, and is passed to createGroup as it is.
     */
    private List<ClazzMember> mSelectStudents;


    @Override
    protected int getCotentViewId() {
        return R.layout.activity_create_group;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }


    /**
     * Must run after ButterKnife.bind, because it writes to bound views such as mCourseTv and the
     * title bar.
     */
    private void initView() {
        trafficBean = new TrafficBean(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what == 1 carry a speed; for example obj 120 gives
                // currentDesc "120kb/s", which also updates any progress dialog already showing.
                if (msg.what == 1) {
                    currentDesc = msg.obj +"kb/s";
                    DialogManager.getInstance().updateProgressHint("上传中..."+currentDesc);
                }
                super.handleMessage(msg);
            }
        }, PackageUtils.getApplicationUid(getApplication(), PackageUtils.getAppProcessName(mContext)));

        //流量监控
        trafficBean.startCalculateNetSpeed();

        coursesBeans = (ArrayList<CoursesBean>) getIntent().getSerializableExtra("params1");

        // A null course list ends setup early with a toast, so the title bar texts below are never
        // set; the create click repeats this check before it indexes coursesBeans.
        if (coursesBeans == null){
            showToast("课程数据异常，请稍后重试");
            return;
        }


        if (!coursesBeans.isEmpty()){
            for (int i = 0; i < coursesBeans.size(); i++) {
                pickerStageData.add(coursesBeans.get(i).getName());
            }
            // currentPosition is still 0 here, so the first course is the default choice.
            mStrStage = pickerStageData.get(currentPosition);
            mCourseTv.setText(mStrStage);
        }

        mTitleLeft.setImageResource(R.mipmap.icon_back_allclass);
        mTitle.setText("创建讨论组");
        mTitleRight.setText("创建");
        mTitleRight.setVisibility(View.VISIBLE);

    }


    private void showCourse(String value) {
        mCourseTv.setText(value);
    }


    /**
     * The second entry of the member picker list maps to specifyStudent 1 and any other value maps
     * to 0; the comparison is exact, so changing that list text also changes this result.
     */
    private void setMembers(String value) {
        mMemberTv.setText(value);
        if(value.equals("指定人参与")){
            specifyStudent = 1;
        }else {
            specifyStudent = 0;
        }
    }

    /**
     * The type is captured by the pop-up callback, so the chosen value goes to showCourse or
     * setMembers according to the request that opened it.
     */
    private void showSelectPicker(final int type) {
        ArrayList<String> list = new ArrayList<>();
        if (type == COURSE_PICKER) {
            list.clear();
            for (int i = 0; i < 5; i++) {
                String item = "";
                switch (i) {
                    case 0:
                        item = "公共管理";
                        break;
                    case 1:
                        item = "语文";
                        break;
                    case 2:
                        item = "数学";
                        break;
                    default:
                        item = "公共管理";
                        break;
                }
                list.add(item);
            }
        } else if (type == MEMBER_PICKER) {
            list.clear();
            list.add("全体成员");
            list.add("指定人参与");
        }

        SinglePickerPopWin onePickerPopWin = new SinglePickerPopWin.Builder(this,
                new SinglePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(String value) {
                        if (type == COURSE_PICKER) {
                            showCourse(value);
                        } else if (type == MEMBER_PICKER) {
                            setMembers(value);
                        }
                    }
                }).dataList(list).build();
        onePickerPopWin.showPopWin(this);
    }

    /**
     * Stays -1 until the member picker is used, and that value is what createGroup receives if it
     * never was.
     */
    private int specifyStudent = -1;   //0：全体成员    1：指定人参与

    /**
     * A single handler serves all six clickable views and branches on the view id.
     */
    @OnClick({R.id.toggle_iv, R.id.right_tv, R.id.send_work_end_layout,
            R.id.send_work_course_layout, R.id.send_work_member_layout, R.id.send_work_selected_layout})
    public void onClickView(View view) {
        switch (view.getId()) {

            case R.id.toggle_iv:
                finish();
                break;

            case R.id.right_tv:

                // Checks run in order: description, title, end time, course. The first failing check
                // throws InputNullException, whose message is toasted. So only one message shows
                // at a time and createGroup is not called.
                try {
                    // Each check returns the trimmed-or-raw text or throws with the given message;
                    // the length limits of 500 and 30 apply to the returned strings.
                    String content = StrUtils.checkEditString(mAskEdt,"请输入补充描述");
                    StrUtils.checkString(content.length() <=500,"补充描述不能超过500字");

                    String title = StrUtils.checkEditString(mTitleEdt,"请输入标题");
                    StrUtils.checkString(title.length() <=30,"标题不能超过30字");


                    String endTime = StrUtils.checkEditString(send_work_end_tv,"请设置开发时间");

                    StrUtils.checkString(coursesBeans != null && !coursesBeans.isEmpty(),"课程数据异常，请稍后重试");


                    DialogManager.getInstance().showNetLoadingView(mContext,"上传中..."+currentDesc);
                    // currentPosition picks the course identification from coursesBeans, which
                    // lines up with pickerStageData; the last argument is true only when the
                    // inherited imagePicker holds at least one image.
                    getPresenter().createGroup(mSelectStudents,content,title,"DISCUSS",coursesBeans.get(currentPosition).getIdentification(),endTime,specifyStudent,!imagePicker.getSelectedImages().isEmpty());
                } catch (InputNullException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                    return;
                }

                break;
            case R.id.send_work_course_layout:
                showStageDialog();
                break;

            case R.id.send_work_end_layout:
                final String currentYear1 = StrUtils.getCurrentDelayYear(0);
                // Both bounds are parsed as integers, so the end-date picker allows the current
                // year up to five years ahead.
                String maxYear = StrUtils.getCurrentDelayYear(5);
                DayPickerPopWin dayPickerPopWin = new DayPickerPopWin.Builder(this, new DayPickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day,
                                                    String dateDesc, String weekDay) {
                        // The week-day text wins when the picker provides one; otherwise the
                        // formatted date description is shown.
                        if(!TextUtils.isEmpty(weekDay)){
                            send_work_end_tv.setText(weekDay);
                        }
                        else{
                            send_work_end_tv.setText(dateDesc);
                        }
                    }
                }).textCentre("永久开放")
                        .minYear(Integer.parseInt(currentYear1))
                        .maxYear(Integer.parseInt(maxYear))
                        .build();
                dayPickerPopWin.showPopWin(this);
                break;

            case R.id.send_work_member_layout:
                showSelectPicker(MEMBER_PICKER);
                break;

            case R.id.send_work_selected_layout:
                // Request code 0 is not checked on return; onActivityResult reacts to result code
                // 6 alone.
                startActivityForResult(new Intent(mContext, SelectStudentActivity.class), 0);
                break;


        }
    }


    /**
     * Result code 789 tells the launching screen that a group was created before this screen
     * closes.
     */
    public void uploadSucess() {
        showToast("创建成功");
        setResult(789);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen students come from the SelectStudentUtil singleton rather than from the
        // returned Intent.
        if (resultCode == 6) {
            mSelectStudents = SelectStudentUtil.getInstance().getSelectMember();

            if ((mSelectStudents != null && mSelectStudents.size() == 0) || mSelectStudents == null) {
                mSelectedMemberTv.setText("请选择");
                return;
            }

            StringBuffer stringBuffer = new StringBuffer();
            // Each nickname is followed by a comma and the final comma is then cut off, so two
            // students a and b give "a,b,", shown as "a,b".
            for (int i = 0; i < mSelectStudents.size(); i++) {
                stringBuffer.append(mSelectStudents.get(i).nikeName);
                stringBuffer.append(",");
            }
            if (stringBuffer.length() > 0) {
                String str = stringBuffer.substring(0, stringBuffer.length() - 1);
                mSelectedMemberTv.setText(str);
            }
        }
    }


    /**
     * The keyboard is closed first so it does not cover the pop-up.
     */
    private void showStageDialog() {
        ScreenUtils.closeKeybord(this);

        SinglePickerPopWin singlePickerPopWin = new SinglePickerPopWin.Builder(this, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(String progress) {
                mStrStage = progress;
                // indexOf returns the first match, so with duplicate course names the first
                // matching course's identification is sent.
                currentPosition = pickerStageData.indexOf(progress);
                mCourseTv.setText(progress);
            }
        }).dataList(pickerStageData).build();
        singlePickerPopWin.showPopWin(this);


    }



    List<String> pickerStageData = new ArrayList<>();
    String mStrStage = "";
    int  currentPosition = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared selection stops the next opening of this screen from inheriting old
        // students; speed sampling started in initView is stopped here as well.
        SelectStudentUtil.getInstance().clearSelectMember();
        if(trafficBean!=null){
            //关闭流量监控
            trafficBean.stopCalculateNetSpeed();
        }


    }
}
