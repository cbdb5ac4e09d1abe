/*
 * Builds a student's home screen: a RecyclerView with a header view and a mixed list of
 * ActivityTaskBean rows (sign-ins, courses, network courses, resources, homework and evaluations),
 * each bound by its view type inside an anonymous adapter. onActivityCreated binds views, builds
 * the adapter and header, then calls loadData. loadData runs again on every onResume and
 * pull-to-refresh and starts several presenter requests. Public handlers such as onSuccess,
 * showNotification, onUndoneSuccees, onCheckSuccees and forwardLivingRoom take results and update
 * the header, list, dialogs or navigation. mCoursesBean and mTaskList hold the latest index data
 * shared between those handlers and row binding, and sign-in or scanning asks for camera or
 * location permission before opening the next screen.
 */
package com.lanvono.firststudent.business.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.renlarel.common.view.ScrollTextView;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ActivitySimpleBean;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.permission.GrantedListener;
import com.renlarel.permission.Permission;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.GroupUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.TitlebarUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.renlarel.utils.ViewUtil;
import com.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.basecommon.MultipleItemQuickAdapter;
import com.lanvono.face2facecommon.course.CourseDetailActivity;
import com.lanvono.face2facecommon.course.CourseMainActivity;
import com.lanvono.face2facecommon.course.bean.CoursesAllBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.ActivityTaskBean;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.IFloatWindow;
import com.lanvono.face2facecommon.integral.GroupintegrailListActivity;
import com.lanvono.face2facecommon.live.LivingFloatView;
import com.lanvono.face2facecommon.live.LivingRoomActivity;
import com.lanvono.face2facecommon.studysituation.CourseResourceActivity;
import com.lanvono.face2facecommon.studysituation.StudentLearnSituationActivity;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;
import com.lanvono.firststudent.business.integral.IntegralSortActivity;
import com.lanvono.firststudent.business.leave.CreateLeaveActivity;
import com.lanvono.firststudent.business.notice.NoticeActivity;
import com.lanvono.firststudent.business.questionnaire.QADetailActivity;
import com.lanvono.firststudent.business.resource.CoursewareActivity;
import com.lanvono.firststudent.business.sign.CaptureActivity;
import com.lanvono.firststudent.business.sign.SignForLocationActivity;
import com.lanvono.face2facecommon.sign.StudySignRecoderActivity;
import com.lanvono.firststudent.business.studysituation.StudyListActivity;
import com.lanvono.firststudent.business.user.SwitchClassActivity;
import com.lanvono.firststudent.business.work.NeedReviewHomeworkActivity;
import com.lanvono.firststudent.business.work.WorkActivity;
import com.lanvono.firststudent.ease.ChatActivity;
import com.lanvono.firststudent.factory.bean.HaveNewClazzBean;
import com.lanvono.firststudent.factory.bean.courses.StudentCoursesBean;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Ties the fragment to StudentPresenter; every getPresenter() call below uses that type. The
 * fragment also listens for its own header and switch-class clicks through View.OnClickListener.
 */
@RequiresPresenter(StudentPresenter.class)
public class StudentFragment extends BaseFragment<StudentPresenter> implements View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Bound by ButterKnife in onActivityCreated, so it is null before that point; it shows the
     * header view followed by the task rows.
     */
    @BindView(R.id.home_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * Holds the current class name and is faded in or out by TitlebarUtils as the list scrolls.
     */
    @BindView(R.id.title_tv)
    TextView mTitle;
    /**
     * Its height is stretched in initView to the header height plus the status bar height; tapping
     * it opens the scanner through introduceClass.
     */
    @BindView(R.id.student_top_iv)
    ImageView mTopBgView;
    private SmartRefreshLayout smartRefreshLayout;
    private ImageView mHeadNoticeIv;
    private LinearLayout mSystemMeasurLayout;
    /**
     * Starts as the presenter's default list, is replaced by the index result in onSuccess, and is
     * what showCourseList prepends its label row to.
     */
    private List<ActivityTaskBean> mTaskList;
    private View mHeadView;
    /**
     * Latest index result; null until the first onSuccess, and while null, sign rows keep their
     * layout background because convert skips the presenter background lookup.
     */
    private StudentCoursesBean mCoursesBean;
    private ResourceShareHelper resourceShareHelper;
    private TextView scoreNum;
    private LinearLayout mNeedReviewLayout;
    private TextView mReviewCountTv;
    /**
     * Set only when the index result's head flag is 0, so it keeps its previous value on other
     * results.
     */
    private int mDefaultCourseId;
    private final int REQUEST_CAMERA  = 10056;
    private LinearLayout ll_studentHeadView;
    private GifDrawable gifFromResource;
    private String TAG = "StudentFragment";
    private AvatarHelper avatarHelper = new AvatarHelper();
    /**
     * Shared by initView, the item click listener and showCourseList; it is created before any
     * data arrives and is fed again by setNewData.
     */
    private MultipleItemQuickAdapter<ActivityTaskBean> mAdapter;

    @Override
    protected int createViewByLayoutId() {
        // Layout resource for the fragment's root view, which holds the refresh layout, list,
        // title and top background.
        return R.layout.fragment_student;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding must happen before initView, because initView reads the ButterKnife fields
        // mRecyclerView, mTitle and mTopBgView.
        ButterKnife.bind(this, getView());
        initView();
        initImmersionBar();
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        UserBean user = ((MainActivity) getActivity()).getUserInfo();
        rsetHeadView(user);
        // Resource rows call resourceShareHelper in convert, so it is created before loadData
        // fills the list with real data.
        resourceShareHelper = new ResourceShareHelper(getActivity(), UMShareAPI.get(getActivity()));
        loadData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate runs before onActivityCreated, so this class check can start before the view
        // exists; its result arrives in onCheckSuccees, which needs no views.
        super.onCreate(savedInstanceState);

        // The check runs only when the stored flag is 0, and the flag is reset to 0 straight
        // after. A nonzero flag therefore skips exactly one check: with flag 1 this creation skips
        // it and stores 0, so the next creation checks again. The saved check timestamp is sent as
        // a string.
        if (PreferencesHelper.getInstance().getCanCheckCourse() == 0) {
            getPresenter().getCheckClazz(PreferencesHelper.getInstance().getCheckCourse() + "");
        }

        PreferencesHelper.getInstance().saveCanCheckCourse(0);

    }

    private void getLastestUndone() {
        String uid = TApplication.getInstance().getUid();
        String classId = TApplication.getInstance().getClassId();
        // The stored value is looked up under uid and class id joined as one string, so uid "12"
        // with class "34" reads key "1234"; the value is then turned into a string for the
        // presenter.
        getPresenter().getLatestUndone(PreferencesHelper.getInstance().getLatestUndoneTiem(
                uid + classId) + "");
    }


    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated already calls loadData and onResume follows it in the fragment
        // lifecycle, so the first display starts every request twice.
        loadData();
    }

    private void initView() {

        TextView tvSwitchClazz = (TextView) findViewById(R.id.switch_clazz);
        tvSwitchClazz.setOnClickListener(this);

        //默认列表
        mTaskList = getPresenter().getTaskDefault();

        // Inflated with a null parent, so the XML root's layout_ attributes are not applied; the
        // view is added later as the adapter's header.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.student_head_view, null);

        initHeadView(mHeadView);

        //ImmersionBar适配
        int height = ViewUtil.unDisplayViewHeight(mHeadView);
        // A measured height of 0 or less leaves the background at its XML height. For example, a
        // 600 px header with a 72 px status bar gives a 672 px background, so the image reaches
        // under the translucent status bar.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = mTopBgView.getLayoutParams();
            layoutParams.height = height + ImmersionBar.getStatusBarHeight(getActivity());

            mTopBgView.setLayoutParams(layoutParams);
        }

        // Vertical, not reversed: the header comes first and rows follow in list order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Each row's binding is chosen by its item view type in convert; the helper methods below
        // are used only by the homework and evaluation rows.
        mAdapter = new MultipleItemQuickAdapter<ActivityTaskBean>(mTaskList) {

            // Sets a row button's label and look from a status code from getActivityStatus. Only
            // status 3 gets white text on the blue gradient; 1, 2, 4, 5 and 6 use grey text on a
            // transparent background. isHomework picks the submit labels over the evaluate labels
            // for 3 and 5. Any other value, such as 0 for an unknown status string, changes
            // nothing on the view.
            public void setBtnStatus(TextView view, int status, boolean isHomework) {
                switch (status) {
                    case 1:
                        //已过期
                        view.setText("已过期");
                        view.setTextColor(mContext.getResources().getColor(R.color.text_9));
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

                        break;
                    case 2:
                        //未开始
                        view.setText("未开始");
                        view.setTextColor(mContext.getResources().getColor(R.color.text_9));
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        break;
                    case 3:
                        //去提交
                        if (isHomework) {
                            view.setText("去提交");
                        } else {
                            view.setText("去评价");
                        }
                        view.setTextColor(mContext.getResources().getColor(R.color.white));
                        view.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gradient_blue_to_blue_horizontal_circle));
                        break;
                    case 4:
                        //已完成
                        view.setText("已完成");
                        view.setTextColor(mContext.getResources().getColor(R.color.text_9));
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        break;
                    case 5:
                        //已提交
                        if (isHomework) {
                            view.setText("已提交");
                        } else {
                            view.setText("已评价");
                        }
                        view.setTextColor(mContext.getResources().getColor(R.color.text_9));
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        break;
                    case 6:
                        //去评阅
                        view.setText("去评阅");
                        view.setTextColor(mContext.getResources().getColor(R.color.text_9));
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        break;
                }
            }

            // Maps a server status string to a code in two steps: a string match gives 1 to 6 or
            // stays at -1, then the second switch copies 1 to 6 and turns anything else into 0.
            // For example, "FINISH" gives 4 and then 4, while an unlisted string gives -1 and then
            // 0. A null string throws NullPointerException from the string switch.
            private int getActivityStatus(String activityStatus) {
                int status = -1;

                switch (activityStatus) {
                    case "OVERDUE":
                        //已逾期
                        status = 1;
                        break;
                    case "NOTSTARTE":
                        //未开始
                        status = 2;
                        break;
                    case "ATTEND":
                        //进行中
                        status = 3;
                        break;
                    case "FINISH":
                        //已完成
                        status = 4;
                        break;
                    case "SUBMITTED":
                        //已提交
                        status = 5;
                        break;
                    case "REVIEWING":
                        //学员-去评阅
                        status = 6;
                        break;
                }

                int result = 0;

                switch (status) {
                    case 1:
                        //已过期
                        result = 1;
                        break;
                    case 2:
                        //未开始
                        result = 2;
                        break;
                    case 3:
                        //进行中
                        result = 3;
                        break;
                    case 4:
                        //已完成
                        result = 4;
                        break;
                    case 5:
                        //已提交
                        result = 5;
                        break;
                    case 6:
                        //学员-去评阅
                        result = 6;
                        break;
                }

                return result;

            }

            /**
             * type 为 0 时打开作业，否则打开评价问卷
             */
            public void click(ActivityBean activityBean, int type) {
                Intent intent;
                // Homework gets the whole ActivityBean as an extra; an evaluation gets only its id
                // as a string plus the "EVALUATION" marker, the same pair the evaluation dialog
                // and the 118 rows send.
                if (type == 0) {
                    intent = new Intent(mContext, WorkActivity.class);
                    intent.putExtra("params1", activityBean);
                } else { //评价：跳转到问卷页面
                    intent = new Intent(mContext, QADetailActivity.class);
                    intent.putExtra("params1", activityBean.getIdentification() + "");
                    intent.putExtra("params2", "EVALUATION");
                }
                startActivity(intent);
            }

            public void clickMore(int type) {
                Intent intent = new Intent(mContext, StudyListActivity.class);
                // Type 0 opens the homework list, and every other value opens the evaluation list.
                if (type == 0) {
                    intent.putExtra("params1", "HOMEWORK");
                } else {
                    intent.putExtra("params1", "EVALUATION");
                }

                startActivity(intent);
            }

            /**
             * 按条目类型绑定首页列表
             */
            @Override
            protected void convert(BaseViewHolder helper, ActivityTaskBean activityTaskBean) {
                // Only the view types handled here get row content; any other type, such as 100,
                // which is handled only on item click, is left as its layout inflates it.
                switch (helper.getItemViewType()) {
                    case 103: //签到
                        TextView signTimeTv = helper.getView(R.id.studen_sign_time_tv);
                        TextView signTaskStatusTv = helper.getView(R.id.studen_sign_task_status_tv);
                        TextView signItemStatusTv = helper.getView(R.id.tv_studen_sign_item_status);
                        final SignResponse signBean = activityTaskBean.getSignBean();
                        if (signBean != null) {
                            // Shows the sign window as begin and end time joined by a dash.
                            signTimeTv.setText(signBean.getBeginTime() + "-" + signBean.getEndTime());
                            String signStatus = signBean.getSignStatus();
                            String taskStatus = signBean.getTaskStatus();
                            // getSignStatusStr gives the default label for the status button; the
                            // leave branches below may replace it.
                            String taskStatusShowStr = signBean.getSignStatusStr(taskStatus, signStatus);
                            signTaskStatusTv.setText(taskStatusShowStr);

                            // The small badge shows "in progress" only for "inprogress", "not
                            // started" for "waiting", and "ended" for any other value, null
                            // included.
                            if ("inprogress".equals(taskStatus)) {
                                signItemStatusTv.setText("进行中");
                                signItemStatusTv.setBackgroundResource(R.drawable.bg_home_signing_status);
                            } else {
                                if (TextUtils.equals("waiting", taskStatus)) {
                                    signItemStatusTv.setText("未开始");
                                } else {
                                    signItemStatusTv.setText("已结束");
                                }
                                signItemStatusTv.setBackgroundResource(R.drawable.bg_home_sign_status);
                            }
                            // The button background is reset before the branches below, because
                            // rows are recycled and an earlier binding may have set a different
                            // one.
                            signTaskStatusTv.setBackgroundResource(R.drawable.sign_defult_shap_bg);
                            int askForLeaveFlag = signBean.getAskForLeaveFlag();
                            String askForLeaveStatus = signBean.getAskForLeaveStatus();
                            // Before the window opens, a student with no leave request (flag 0) is
                            // offered "ask for leave". A pending or approved leave disables the
                            // button; a failed or withdrawn leave offers leave again. Any other
                            // leave status keeps the default label.
                            if ("waiting".equals(taskStatus)) {
                                if (askForLeaveFlag == 0) {
                                    goLeave(signTaskStatusTv, signBean);
                                } else {
                                    signTaskStatusTv.setTextColor(Color.BLACK);
                                    signTaskStatusTv.setBackgroundResource(R.drawable.btn_white_gray_storke);
                                    if ("CHECKING".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("请假待审核");
                                        signTaskStatusTv.setEnabled(false);
                                    } else if ("SUCCESS".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("已请假");
                                        signTaskStatusTv.setEnabled(false);
                                    } else if ("FAILURE".equals(askForLeaveStatus)) {
                                        goLeave(signTaskStatusTv, signBean);
                                    } else if ("BACKOUT".equals(askForLeaveStatus)) {
                                        goLeave(signTaskStatusTv, signBean);
                                    }
                                }
                            } else if ("inprogress".equals(taskStatus)) {
                                // Here the button is always clickable. goSigning checks on its own
                                // whether signing is still allowed, so a click with a pending
                                // leave does nothing.
                                signTaskStatusTv.setEnabled(true);
                                signTaskStatusTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        goSigning(activityTaskBean);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                // With no leave request, a non-empty sign tag keeps the default
                                // label in the leave colour; otherwise an "undo" status becomes
                                // the blue "go sign in" button, and a done status keeps its label
                                // in grey.
                                if (askForLeaveFlag == 0) {
                                    if (!TextUtils.isEmpty(signBean.getSignStatusTag())) {
                                        signTaskStatusTv.setTextColor(getResources().getColor(R.color.text_qingjia_color));
                                        signTaskStatusTv.setBackgroundResource(R.drawable.btn_white_gray_storke);
                                    } else {
                                        if ("undo".equals(signStatus)) {
                                            signTaskStatusTv.setText("去签到");
                                            signTaskStatusTv.setTextColor(Color.WHITE);
                                            signTaskStatusTv.setBackgroundResource(R.drawable.shape_gradient_blue_to_blue_horizontal_circle);
                                        } else {
                                            signTaskStatusTv.setTextColor(getResources().getColor(R.color.text_6));
                                        }
                                    }
                                } else {
                                    signTaskStatusTv.setTextColor(Color.BLACK);
                                    signTaskStatusTv.setBackgroundResource(R.drawable.btn_white_gray_storke);
                                    if ("CHECKING".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("请假待审核");
                                    } else if ("SUCCESS".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("已请假");
                                    } else if ("FAILURE".equals(askForLeaveStatus) || "BACKOUT".equals(askForLeaveStatus)) {
                                        if (!TextUtils.isEmpty(signBean.getSignStatusTag())) {
                                            signTaskStatusTv.setTextColor(getResources().getColor(R.color.text_qingjia_color));
                                            signTaskStatusTv.setBackgroundResource(R.drawable.shap_transparent_round_bg);
                                        } else {
                                            if ("undo".equals(signStatus)) {
                                                // With a failed or withdrawn leave and an undo
                                                // status the label is emptied, but the button stays
                                                // clickable, and goSigning treats this case as "sign
                                                // again", so tapping it still starts signing.
                                                signTaskStatusTv.setText("");
                                            } else {
                                                signTaskStatusTv.setTextColor(getResources().getColor(R.color.text_6));
                                            }
                                        }
                                    }
                                }
                            } else if ("finished".equals(taskStatus)) {
                                // A finished task only has its colours and leave text set here. Any
                                // click listener left from an earlier binding is cleared.
                                signTaskStatusTv.setOnClickListener(null);
                                signTaskStatusTv.setTextColor(Color.BLACK);
                                signTaskStatusTv.setBackgroundResource(R.drawable.btn_white_gray_storke);
                                if (askForLeaveFlag == 0) {
                                    if (!TextUtils.isEmpty(signBean.getSignStatusTag())) {
                                        signTaskStatusTv.setTextColor(getResources().getColor(R.color.text_qingjia_color));
                                        // The sign time text is set to black in both branches
                                        // whenever no leave exists for a finished task.
                                        signTimeTv.setTextColor(getResources().getColor(R.color.black));
                                    } else {
                                        signTimeTv.setTextColor(getResources().getColor(R.color.black));
                                    }
                                } else {
                                    // For a finished task with a leave, pending and approved
                                    // leaves replace the label, while failed and withdrawn ones
                                    // restore the default label from getSignStatusStr.
                                    if ("CHECKING".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("请假待审核");
                                    } else if ("SUCCESS".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText("已请假");
                                    } else if ("FAILURE".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText(taskStatusShowStr);
                                    } else if ("BACKOUT".equals(askForLeaveStatus)) {
                                        signTaskStatusTv.setText(taskStatusShowStr);
                                    }
                                }

                            }
                        }
                        View signLayout = helper.getView(R.id.student_sign_layout);

                        // The row background depends on the row's order among all sign rows,
                        // passed with the sign list size. signBean is read here outside the null
                        // check above, so a sign row needs a sign bean once mCoursesBean is set.
                        if (mCoursesBean != null) {
                            int size = mCoursesBean.getSignList().size();
                            signLayout.setBackgroundResource(getPresenter().getSignItemBg(0,
                                    size, signBean.getOrder()));
                        }
                        break;
                    case 109: //标签

                        TextView labelView = helper.getView(R.id.home_label_sign_tv);
                        // The text comes from the label row that showCourseList inserts at the top
                        // of the list.
                        labelView.setText(activityTaskBean.getTodayCourses());
                        break;
                    case 112: //课程

                        TextView nameTv = helper.getView(R.id.tv_course_name);
                        TextView joinLivingRoomTv = helper.getView(R.id.tv_item_cource_join_living_room);
                        TextView courseTimeTv = helper.getView(R.id.tv_course_time);
                        TextView courseTeacherTv = helper.getView(R.id.tv_course_teacher);
                        TextView courseAddressTv = helper.getView(R.id.tv_course_address);
                        TextView tvEntrance = helper.getView(R.id.tv_item_cource_hint);
                        TextView todayCoursesAssistant = helper.getView(R.id.today_courses_assistant_tv);
                        final CoursesBean coursesBean = activityTaskBean.getCourses();
                        if (coursesBean != null) {
                            // The assistant line is hidden when no assistant name is present, so
                            // recycled rows don't show a stale name.
                            if (TextUtils.isEmpty(coursesBean.getAssistantName())) {
                                todayCoursesAssistant.setVisibility(View.GONE);
                            } else {
                                todayCoursesAssistant.setVisibility(View.VISIBLE);
                                todayCoursesAssistant
                                        .setText("助教：" + coursesBean.getAssistantName());
                            }
                            int courseEntrance = coursesBean.getCustomOrder();

                            // "ELECTIVE" and "SINGLE" get their own tags; every other type, null
                            // included, is tagged as a live course.
                            if (TextUtils.equals("ELECTIVE", coursesBean.getType())) {
                                tvEntrance.setText("选修课");
                            } else if (TextUtils
                                    .equals("SINGLE", coursesBean.getType())) {
                                tvEntrance.setText("普通课");
                            } else {
                                tvEntrance.setText("直播课");
                                boolean isLive = "LIVE".equals(coursesBean.getType());
                                if (isLive || "MULTI_LIVE".equals(coursesBean.getType())) {
                                    courseEntrance = -1;
                                }
                            }
                            // Live types ("LIVE" and "MULTI_LIVE") have no location line, and only
                            // they show the join button below.
                            if ("LIVE".equals(coursesBean.getType())
                                    || "MULTI_LIVE".equals(coursesBean.getType())) {
                                courseAddressTv.setVisibility(View.GONE);
                            } else {
                                courseAddressTv.setVisibility(View.VISIBLE);
                            }
                            nameTv.setText(coursesBean.getName());
                            courseTimeTv.setText(coursesBean.beginTime + "-" + coursesBean.endTime);
                            courseTeacherTv.setText("讲师：" + coursesBean.getMainTeacherName());
                            // An empty location falls back to a "no location yet" placeholder.
                            String address = !TextUtils.isEmpty(coursesBean.location) ? coursesBean.location : "暂无地点";

                            courseAddressTv.setText(address);
                            if ("LIVE".equals(coursesBean.getType()) || "MULTI_LIVE".equals(coursesBean.getType())) {
                                joinLivingRoomTv.setVisibility(View.VISIBLE);
                                joinLivingRoomTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        // The loading view opened here is closed by
                                        // forwardLivingRoom or getCourseDetailFailed, which both
                                        // dismiss it.
                                        DialogManager.getInstance().showNetLoadingView(mContext, "正在查询直播间状态...");
                                        getPresenter().getRoomStatus(coursesBean.getRoomCode());
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            } else {
                                joinLivingRoomTv.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 142: //网络课程
                        final int requireTime = activityTaskBean.getMinRequiredCourseLearnTime();
                        final int optionalTime = activityTaskBean.getMinOptionalCourseLearnTime();
                        ((TextView) helper.getView(R.id.all_courses_net_required)).setText(
                                requireTime + "学时");
                        ((TextView) helper.getView(R.id.all_courses_net_optional)).setText(
                                optionalTime + "学时");

                        // The optional tile and the "more" link open the course resource screen
                        // without extras, while the required tile adds params1 = 1.
                        helper.getView(R.id.rl_coureses_net_optional).setOnClickListener((v) -> {
                            Intent i = new Intent(mContext, CourseResourceActivity.class);
                            startActivity(i);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        helper.getView(R.id.rl_coureses_net_required).setOnClickListener((v) -> {
                            Intent i = new Intent(mContext, CourseResourceActivity.class);
                            i.putExtra("params1", 1);
                            startActivity(i);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        helper.getView(R.id.tv_all_courses_net_more).setOnClickListener((v) -> {
                            Intent i = new Intent(mContext, CourseResourceActivity.class);
                            startActivity(i);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                    case 115: //全部课程

                        TextView todayCoursesCountTv = helper.getView(R.id.all_courses_count_tv);

                        CoursesAllBean coursesAllBean = activityTaskBean.getCoursesAll();

                        if (coursesAllBean != null) {
                            RelativeLayout rlRoot = helper.getView(R.id.all_courses_root);
                            // The top margin is set in raw pixels (16 or 0), not dp, and the cast
                            // requires the row root's parent to be a LinearLayout.
                            if (coursesAllBean.isPaddingTop()) {
                                ((LinearLayout.LayoutParams) rlRoot.getLayoutParams()).topMargin =
                                        16;
                            } else {
                                ((LinearLayout.LayoutParams) rlRoot.getLayoutParams()).topMargin =
                                        0;
                            }

                            // The count is formatted through the integer_count string resource
                            // rather than joined by hand.
                            todayCoursesCountTv.setText(getActivity().getString(
                                    R.string.integer_count,
                                    coursesAllBean.getCourseCount()));

                        }
                        break;
                    case 214: //待选选修课
                        TextView select = helper.getView(R.id.toSelectTag);

                        FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) select.getLayoutParams();
                        // Margins come from the row bean, so the same tag can sit at different
                        // gaps depending on where it appears in the list.
                        params.topMargin = activityTaskBean.getMarginTop();
                        params.bottomMargin = activityTaskBean.getMarginBottom();

                        // With a count of 3 the text reads "您有3个选修课待选", and the count alone is
                        // passed again so it can be coloured #f8e71c.
                        SpannableHelper helper2 = new SpannableHelper(
                                "您有" + activityTaskBean.getCourseCount() + "个选修课待选");
                        helper2.partTextViewColor("" + activityTaskBean.getCourseCount(),
                                Color.parseColor("#f8e71c"));
                        select.setText(helper2);
                        break;
                    case 120: //资源
                        final ActivitySimpleBean resource = activityTaskBean.getResource();

                        ImageView iv = helper.getView(R.id.iv_courses_resource_one);
                        TextView tv = helper.getView(R.id.tv_courses_resource_one_title);

                        // The first resource slot is always filled; resourceShareHelper maps the
                        // resource type to the icon.
                        iv.setImageResource(
                                resourceShareHelper.getResourceType(resource.getResource_type()));
                        tv.setText(resource.getActivityName());
                        helper.getView(R.id.ll_courses_resource_one).setOnClickListener((v) -> {
                            skipResource(v, resource.getResourceBean());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });

                        // The second slot is shown only when an item name exists, and is hidden
                        // otherwise so a recycled row doesn't keep an old entry.
                        if (!TextUtils.isEmpty(resource.getItem_name())) {
                            helper.getView(R.id.ll_courses_resource_two).setVisibility(View.VISIBLE);
                            iv = helper.getView(R.id.iv_courses_resource_two);
                            tv = helper.getView(R.id.tv_courses_resource_two_title);
                            tv.setText(resource.getItem_name());
                            iv.setImageResource(resourceShareHelper.getResourceType(
                                    resource.getItem_resource_type()));
                            helper.getView(R.id.ll_courses_resource_two).setOnClickListener((v) -> {
                                skipResource(v, resource.getItem_resourceBean());
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        } else {
                            helper.getView(R.id.ll_courses_resource_two).setVisibility(View.GONE);
                        }
                        helper.getView(R.id.tv_all_courses_resource_more).setOnClickListener((v) -> {
                            Intent i = new Intent(mContext, CoursewareActivity.class);
                            startActivity(i);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                        break;
                    case 140: //作业
                        ((TextView) helper.getView(R.id.tv_all_courses_homework_title)).setText(
                                "作业");
                        // Homework and evaluation rows share one layout, and evaluation rows show
                        // the expert lines, so homework rows must hide them and reset the title on
                        // every bind.
                        helper.getView(R.id.tv_courses_homework_two_expert).setVisibility(View.GONE);
                        helper.getView(R.id.tv_courses_homework_one_expert).setVisibility(View.GONE);
                        final ActivitySimpleBean homework = activityTaskBean.getHomework();
                        if (!TextUtils.isEmpty(homework.getItem_name())) {
                            helper.getView(R.id.ll_courses_homework_two).setVisibility(View.VISIBLE);
                            ((TextView) helper.getView(R.id.tv_courses_homework_two_title)).setText(
                                    homework.getItem_name());
                            // The second item's status string is mapped to a button code and drawn
                            // with homework labels (isHomework true).
                            setBtnStatus((TextView) helper.getView(R.id.tv_courses_homework_two_submit),
                                    getActivityStatus(homework.getItem_studentActivityStatus()), true);
                            helper.getView(R.id.tv_courses_homework_two_submit)
                                    .setOnClickListener((v) -> {
                                        homework.getItem_id();
                                        click(homework.getItem_activityBean(), 0);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                                    });
                        } else {
                            helper.getView(R.id.ll_courses_homework_two).setVisibility(View.GONE);
                        }

                        ((TextView) helper.getView(R.id.tv_courses_homework_one_title)).setText(
                                homework.getActivityName());
                        // The first homework item is always shown; its button uses the same status
                        // mapping as the second.
                        setBtnStatus((TextView) helper.getView(R.id.tv_courses_homework_one_submit),
                                getActivityStatus(homework.getStudentActivityStatus()), true);

                        helper.getView(R.id.tv_courses_homework_one_submit)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        //作业
                                        homework.getIdentification();
                                        ActivityBean bean = homework.getActivityBean();
                                        click(bean, 0);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });

                        helper.getView(R.id.tv_all_courses_homework_more)
                                .setOnClickListener((v) -> {
                                    // "More" with type 0 opens the homework list.
                                    clickMore(0);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                });
                        break;
                    case 141: //评价
                        final TextView expert1 = helper.getView(R.id.tv_courses_homework_one_expert);
                        final TextView expert2 = helper.getView(R.id.tv_courses_homework_two_expert);
                        // Both expert lines are made visible here because a recycled homework row
                        // may have hidden them.
                        expert1.setVisibility(View.VISIBLE);
                        expert2.setVisibility(View.VISIBLE);

                        ((TextView) helper.getView(R.id.tv_all_courses_homework_title)).setText(
                                "评价");
                        final ActivitySimpleBean evalustionBean = activityTaskBean.getEvaluation();
                        if (!TextUtils.isEmpty(evalustionBean.getItem_name())) {
                            helper.getView(R.id.ll_courses_homework_two).setVisibility(View.VISIBLE);
                            ((TextView) helper.getView(R.id.tv_courses_homework_two_title)).setText(
                                    evalustionBean.getItem_name());
                            // An empty expert name is shown as "无" (none).
                            expert2.setText("专家 : " + (
                                    TextUtils.isEmpty(evalustionBean.getItem_expert()) ? "无"
                                            : evalustionBean.getItem_expert()));
                            // Evaluation buttons pass false, so status 3 reads "go evaluate" and
                            // status 5 reads "evaluated".
                            setBtnStatus((TextView) helper.getView(R.id.tv_courses_homework_two_submit),
                                    getActivityStatus(evalustionBean.getItem_studentActivityStatus()), false);
                            helper.getView(R.id.tv_courses_homework_two_submit)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            //评价
                                            ActivityBean bean = evalustionBean.getItem_activityBean();
                                            click(bean, 1);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                        } else {
                            helper.getView(R.id.ll_courses_homework_two).setVisibility(View.GONE);
                        }

                        ((TextView) helper.getView(R.id.tv_courses_homework_one_title)).setText(
                                evalustionBean.getActivityName());

                        expert1.setText("专家 : " + (
                                TextUtils.isEmpty(evalustionBean.getExpert()) ? "无"
                                        : evalustionBean.getExpert()));
                        // The first evaluation item uses the same status mapping as the second,
                        // with evaluation labels.
                        setBtnStatus((TextView) helper.getView(R.id.tv_courses_homework_one_submit),
                                getActivityStatus(evalustionBean.getStudentActivityStatus()), false);

                        helper.getView(R.id.tv_courses_homework_one_submit)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        //评价
                                        ActivityBean bean = evalustionBean.getActivityBean();
                                        click(bean, 1);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });

                        //更多
                        helper.getView(R.id.tv_all_courses_homework_more)
                                .setOnClickListener((v) -> {
                                    clickMore(1);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                });

                        break;
                    case 118: //评价问卷任务
                        RelativeLayout evaluationLayout =
                                (RelativeLayout) helper.getView(R.id.home_task_evaluation_layout);
                        final ActivitySimpleBean evaluationTasBean =
                                activityTaskBean.getEvaluation();
                        evaluationTasBean.getCurrentStatus();
                        evaluationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), QADetailActivity.class);
                                intent.putExtra("params1", evaluationTasBean.getIdentification() + "");
                                intent.putExtra("params2", "EVALUATION");
                                startActivity(intent);

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        break;
                }
            }
        };

        // The lookup is done only once, while the field is still null.
        if (ll_studentHeadView == null) {
            ll_studentHeadView = (LinearLayout) findViewById(R.id.ll_student_head_view);
        }
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the item count are ignored, so only positions inside the
                // adapter reach getItem.
                if (position < mAdapter.getItemCount()) {
                    ActivityTaskBean msgBean = mAdapter.getItem(position);
                    // Only these row types react to a tap anywhere on the row. Other types rely on
                    // the listeners set on their own child views in convert.
                    switch (msgBean.getItemType()) {
                        case 100: //签到记录
                            Intent intent = new Intent(getActivity(), StudySignRecoderActivity.class);
                            startActivity(intent);
                            break;
                        case 103: //签到
                            goSigning(msgBean);
                            break;
                        case 112: //课程
                            Intent i = new Intent(getActivity(), CourseDetailActivity.class);
                            CoursesBean c = msgBean.getCourses();
                            i.putExtra("courseId", c.getIdentification() + "");
                            i.putExtra("courseName", c.getName());
                            // Live courses pass -1 as the course index; other courses pass their
                            // custom order.
                            if ("LIVE".equals(c.getType())
                                    || "MULTI_LIVE".equals(c.getType())) {
                                i.putExtra("courseIndex", -1);
                            } else {
                                i.putExtra("courseIndex", c.getCustomOrder());
                            }

                            startActivity(i);
                            break;
                        case 214: //待选选修课
                            // The elective selection screen is opened through the router by its
                            // registered name, not by class.
                            Router.build("SelectingCoursesCenterListActivity").go(mContext);
                            break;
                        case 115: //全部课程
                            Intent intent2 = new Intent(getActivity(), CourseMainActivity.class);
                            startActivity(intent2);
                            break;
                    }
                }
            }
        });
        // The header is added before the adapter is attached, so the first layout already includes
        // it.
        mAdapter.addHeaderView(mHeadView);
        mRecyclerView.setAdapter(mAdapter);
        //ImmersionBar适配
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step's dy is passed on so the title bar can change its look with the
                // scroll offset.
                TitlebarUtils.setTitlebarGradual(getActivity().getApplicationContext(), recyclerView, dy, mTitle, null);

            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.home_refreshLayout);
        // Content moves with the pull-down header, and overscroll bounce is turned off.
        smartRefreshLayout.setEnableHeaderTranslationContent(true);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                mRecyclerView.canScrollVertically(-1);
                mRecyclerView.canScrollVertically(1);
                loadData();
                // finishRefresh runs as soon as loadData returns, not from any result handler, so
                // the header closes right after the requests start.
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Starts signing for a sign row; it is reached from the row button and from a tap on a type
     * 103 row, and it expects the row's sign bean to be non-null.
     */
    private void goSigning(ActivityTaskBean activityTaskBean) {
        SignResponse signResponse = activityTaskBean.getSignBean();
        String signType = signResponse.getSignType();
        String signStatus = signResponse.getSignStatus();
        String taskStatus = signResponse.getTaskStatus();
        int askForLeaveFlag = signResponse.getAskForLeaveFlag();
        String askForLeaveStatus = signResponse.getAskForLeaveStatus();

        // Signing is allowed only when the student hasn't signed ("undo"), the task is
        // "inprogress" and the student has no sign tags (null or empty list).
        boolean isUndo = "undo".equals(signStatus);
        boolean self = false;
        //1.当前状态必须是undo
        if (isUndo && "inprogress".equals(taskStatus) && ((signResponse.getUserSignTagList() == null) || signResponse.getUserSignTagList().isEmpty())) {
            self = true;
        }
        boolean selfAgain = false;
        // An allowed student with a leave (flag 1) may still sign when that leave failed or was
        // withdrawn. For example, undo, inprogress, no tags, flag 1 and "CHECKING" gives self true
        // but selfAgain false, so nothing happens. Flag values other than 0 or 1 never reach the
        // sign screens.
        if (self && (askForLeaveFlag == 1) && ("FAILURE".equals(askForLeaveStatus) ||
                "BACKOUT".equals(askForLeaveStatus))) {
            selfAgain = true;
        }
        if ((self && (askForLeaveFlag == 0)) || selfAgain) {
            // QR code types ("common" and "avoid") need only the camera and open the scanner with
            // no extras.
            if ("common".equals(signType) || "avoid".equals(signType)) {

                requestPermission
                        ("需要您开启'" + "相机" + "'权限，用于扫描二维码",
                                new GrantedListener<List<String>>() {
                                    @Override
                                    public void permissionSuccess(List<String> value) {
                                        startActivity(new Intent
                                                (getActivity(), CaptureActivity.class));
                                    }
                                }, Permission.Group.CAMERA);

            } else if ("position".equals(signType)) {

                requestPermission
                        ("需要您开启'" + "位置" + "'权限，用于地理位置签到定位",
                                new GrantedListener<List<String>>() {
                                    @Override
                                    public void permissionSuccess(List<String> value) {
                                        Intent intent = new Intent(getActivity(), SignForLocationActivity.class);
                                        intent.putExtra("params1", signResponse.getIdentification());
                                        startActivity(intent);
                                    }
                                }, Permission.Group.LOCATION);
            } else if ("qrcodePosition".equals(signType)) {


                // QR code plus location asks for fine location and camera together, marks the
                // scanner with params1 = 1, and logs the sign event.
                requestPermission
                        ("需要您开启'" + "位置" + "'权限，用于地理位置签到定位",
                                new GrantedListener<List<String>>() {
                                    @Override
                                    public void permissionSuccess(List<String> value) {
                                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                        intent.putExtra("params1", 1);
                                        startActivity(intent);
                                        TongjiUtil.tongJiOnEvent(mContext, "id_gosign");
                                    }
                                }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA});

            } else if ("groupPosition".equals(signType)) {

                requestPermission
                        ("需要您开启'" + "位置" + "'权限，用于地理位置签到定位",
                                new GrantedListener<List<String>>() {
                                    @Override
                                    public void permissionSuccess(List<String> value) {
                                        Intent intent = new Intent(getActivity(), SignForLocationActivity.class);
                                        intent.putExtra("params1", signResponse.getIdentification());
                                        startActivity(intent);
                                    }
                                }, Permission.Group.LOCATION);

            } else {
                // Any other sign type, null included, only shows "this sign type is not supported
                // yet".
                ToastUtils.show(mContext, "暂不支持该签到类型");
            }
        }
    }

    //去请假
    private void goLeave(TextView signTaskStatusTv, final SignResponse signResponse) {
        // Enabled again here, because the same recycled button may have been disabled by a pending
        // or approved leave binding.
        signTaskStatusTv.setEnabled(true);
        signTaskStatusTv.setText("去请假");
        signTaskStatusTv.setTextColor(Color.BLACK);
        signTaskStatusTv.setBackgroundResource(R.drawable.btn_white_gray_storke);
        signTaskStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                TongjiUtil.tongJiOnEvent(getActivity(), "id_home_sign_leave_click");
                Intent intent = new Intent(getActivity(), CreateLeaveActivity.class);
                LeaveBean leaveBean = new LeaveBean();
                // The leave form is prefilled from the sign task: the same date as start and end
                // and the sign window as the time span, so a one-day sign window gives a one-day
                // leave covering that window.
                leaveBean.setBeginDate(signResponse.getSignDate());
                leaveBean.setEndDate(signResponse.getSignDate());
                leaveBean.setBeginTime(signResponse.getBeginTime());
                leaveBean.setEndTime(signResponse.getEndTime());
                intent.putExtra("params1", leaveBean);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    /**
     * 打开资源
     *
     * @param view
     * @param resourceBean
     */
    private void skipResource(View view, ResourceBean resourceBean) {

        // Wraps the resource in an ActivityBean marked with type 120, the resource row type, and
        // passes it to ActivitysForwardListener, which decides how to open it. A null resourceBean
        // throws here.
        ActivityBean bean = new ActivityBean();
        bean.setBeanType(120);
        bean.setResourceId(resourceBean.getIdentification());
        bean.setResourceType(resourceBean.getType());
        bean.setName(resourceBean.getName());
        bean.setLinkUrl(resourceBean.getLinkUrl());
        bean.setClazzId(resourceBean.getClazzId());


        ResDownloadEntity entity = resourceBean.getResDownloadEntity();

        // A local path is set only when a download record exists and TasksManager reports the file
        // as downloaded; otherwise the bean goes out without one.
        if (entity != null && TasksManager.getImpl().fileDownloaded(entity)) {
            bean.setLocalPath(entity.localPath);
        }

        ActivitysForwardListener listener = new ActivitysForwardListener();
        listener.onViewClick(getActivity(), view, bean);
    }

    /**
     * Looks up the header's child views once and keeps the ones that later handlers update (notice
     * dot, notification bar, score, review count); every clickable part is routed to this
     * fragment's onClick.
     */
    private void initHeadView(View view) {
        RelativeLayout noticeLayout = (RelativeLayout) view.findViewById(R.id.home_head_notice_layout);

        RelativeLayout classBookLayout = (RelativeLayout) view.findViewById(R.id.home_head_classbook_layout);

        RelativeLayout groupLayout = (RelativeLayout) view.findViewById(R.id.home_head_group_layout);
        mHeadNoticeIv = (ImageView) view.findViewById(R.id.home_head_notice_iv);
        mSystemMeasurLayout = (LinearLayout) view.findViewById(R.id.system_measur_layout);
        scoreNum = (TextView) view.findViewById(R.id.scoreNum);
        mNeedReviewLayout = (LinearLayout) view.findViewById(R.id.need_review_layout);
        mReviewCountTv = (TextView) view.findViewById(R.id.need_review_count_tv);
        mNeedReviewLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        classBookLayout.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        view.findViewById(R.id.home_head_integral_layout).setOnClickListener(this);
        view.findViewById(R.id.circle_progress_layout).setOnClickListener(this);
        view.findViewById(R.id.home_head_small_group_layout).setOnClickListener(this);

    }

    private void setHeadViewData(StudentCoursesBean bean) {
        // A null bean leaves the header unchanged.
        if (bean != null) {
            scoreNum.setText(bean.getTotalGrade() + "");
            int needReviewCout = bean.getWaittingReviewHomeworkCount();
            // The review banner is shown for any nonzero count; for example 3 fills the
            // need_review_homework_count string with 3, and 0 hides the banner.
            if (needReviewCout != 0) {
                mNeedReviewLayout.setVisibility(View.VISIBLE);
                mReviewCountTv.setText(getResources().getString(R.string
                        .need_review_homework_count, needReviewCout));
            } else {
                mNeedReviewLayout.setVisibility(View.GONE);

            }

        }
    }

    @Override
    public void loadData() {
        // takeView(this) is called before the requests on every load, so each refresh first hands
        // this fragment to the presenter again.
        getPresenter().takeView(this);
        getPresenter().getStudentIndex();
        getPresenter().getNoticeNew();
        getPresenter().getPersonIntegral();
        getPresenter().requsestSmallGroup();
        getLastestUndone();
        int systemNotifyAction = PreferencesUtils.getInstance().getSystemNotifyAction();
        // The system notification is fetched only when the stored action value is above 2: 2 skips
        // it and 3 fetches it.
        if (systemNotifyAction > 2) {
            getPresenter().getNotification();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.switch_clazz:
                // All float window resources are torn down before the class switch screen opens.
                FloatWindow.destoryAllResource();
                startActivity(new Intent(getActivity(), SwitchClassActivity.class));
                break;

            case R.id.need_review_layout:
                startActivity(new Intent(getActivity(), NeedReviewHomeworkActivity.class));
                break;
            case R.id.home_head_notice_layout:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_noti_view");
                // The notice screen opens for a result with request code 0, and the unread dot is
                // hidden at once rather than when the notice screen returns.
                startActivityForResult(new Intent(getActivity(), NoticeActivity.class), 0);
                setNoticePoint(View.GONE);

                break;
            case R.id.circle_progress_layout:
                TongjiUtil.tongJiOnEvent(getActivity(), "id_learn_progress");
                startActivityForResult(new Intent(getActivity(), StudentLearnSituationActivity.class), 791);
                break;
            case R.id.home_head_classbook_layout:

                startActivity(new Intent(getActivity(), CourseMainActivity.class));
                break;
            case R.id.home_head_group_layout:
                // Without a group chat id the click ends early with a toast. It logs the click
                // itself, because the return skips the shared tracking call at the end.
                if (TextUtils.isEmpty(TApplication.getInstance().getGroupImId())) {
                    ToastUtils.show(getActivity(), "同步数据中，请稍后重试(错误-805)");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                TongjiUtil.tongJiOnEvent(getActivity(), "id_classgroup_view");
                // Whether the user is muted in the class group is worked out from uid, class id
                // and group id, and passed to the chat screen as params6.
                boolean isForbid = GroupUtils.isForbib(TApplication.getInstance().getUid(),
                        TApplication.getInstance().getClassId(), TApplication.getInstance().getGroupImId());
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", TApplication.getInstance().getGroupImId());
                intent.putExtra("params6", isForbid);
                startActivity(intent);
                setDiscussionPoint(View.GONE);
                break;
            case R.id.home_head_integral_layout:
                startActivity(new Intent(mContext, IntegralSortActivity.class));
                break;

            case R.id.home_head_small_group_layout:
                // The small group screen needs both a group id and a group name from the
                // presenter; if either is empty, a "not in a group" toast is shown and the click
                // is logged before the early return.
                if (!TextUtils.isEmpty(getPresenter().getSmallGroupId()) && !TextUtils.isEmpty(getPresenter().getSmallGroupName())) {
                    Intent intentToSmall = new Intent(getActivity(), GroupintegrailListActivity.class);
                    intentToSmall.putExtra("groupId", getPresenter().getSmallGroupId());
                    intentToSmall.putExtra("groupName", getPresenter().getSmallGroupName());

                    startActivity(intentToSmall);
                } else {
                    ToastUtils.showShort(mContext, "没有加入小组");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                break;
        }
        // Shared click tracking for every path that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setDiscussionPoint(int visibility) {

    }


    public void showNotification(String notification) {
        // A non-empty notice is shown as a new scrolling line and the stored notice is cleared. An
        // empty one stores the current time from DateUtil.getTime4Millions instead.
        if (!TextUtils.isEmpty(notification)) {
            ScrollTextView scrollText = new ScrollTextView(mContext);
            scrollText.setText(notification);
            scrollText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            scrollText.setTextColor(getResources().getColor(R.color.main_color));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            mSystemMeasurLayout.setVisibility(View.VISIBLE);
            mSystemMeasurLayout.addView(scrollText, params);
            PreferencesUtils.getInstance().saveSystemNotify("");
        } else {
            PreferencesUtils.getInstance().saveSystemNotify(DateUtil.getTime4Millions());
        }

    }

    /**
     * A null result is ignored and keeps the current list and header.
     */
    public void onSuccess(StudentCoursesBean bean) {
        if (bean != null) {
            mCoursesBean = bean;
            // Header score and review data and the default course id are taken only when the head
            // flag is 0; the list, title and grade totals are refreshed for any non-null result.
            if (mCoursesBean.getHasHeadFlag() == 0) {
                setHeadViewData(bean);
                mDefaultCourseId = bean.getDefaultCourseId();
                LogUtil.i(TAG, "mDefaultCourseId = " + mDefaultCourseId);
            }

            mTaskList = bean.getActivityTaskList();
            initClassName();
            updateheadView(bean.getSyncTrainingGrade(),
                    bean.getAsyncTrainingGrade(), bean.getOnlineCourseGrade());
            // showCourseList may return early on an empty task list, so the adapter then keeps
            // showing its previous rows.
            showCourseList(mTaskList);
        }

    }

    /**
     * Each grade is shown with float string conversion, so 12.5 shows as "12.5" and 12 as "12.0".
     */
    private void updateheadView(float sync, float task, float net) {
        TextView noticeSync = (TextView) mHeadView.findViewById(R.id.tv_student_head_view_sync);
        TextView noticeTask = (TextView) mHeadView.findViewById(R.id.tv_student_head_view_task);
        TextView noticeNet = (TextView) mHeadView.findViewById(R.id.tv_student_head_view_net);
        noticeSync.setText(sync + "");
        noticeTask.setText(task + "");
        noticeNet.setText(net + "");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is refreshed from the current class only when the fragment becomes hidden, not
        // when it is shown again.
        if (hidden) {
            ClassEntity currentClazz = TApplication.getInstance().getCurrentClazz();
            if (currentClazz != null) {
                mTitle.setText(currentClazz.name);
            }
        }
    }

    /**
     * 初始话标题的班级名称
     * 班级切换
     */
    public void initClassName() {
        ClassEntity entity = TApplication.getInstance()
                .getCurrentClazz();
        // With no current class the title keeps its previous text.
        if (entity != null) {
            mTitle.setText(entity.name);
        }


    }

    @OnClick(R.id.student_top_iv)
    public void introduceClass() {
        // Tapping the top background opens the scanner in "index" mode.
        openErcodeAct();
    }

    private void openErcodeAct() {

        // Only a grant callback is passed, so if the camera permission is refused nothing in this
        // method runs.
        requestPermission
                ("需要您开启'" + "相机" + "'权限，用于扫描二维码",
                        new GrantedListener<List<String>>() {

                            @Override
                            public void permissionSuccess(List<String> value) {
                                TongjiUtil.tongJiOnEvent(getActivity(), "id_scan");
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                intent.putExtra(CaptureActivity.CAP_TYPE, "index");
                                startActivity(intent);
                            }
                        }, Permission.Group.CAMERA);

    }

    public void showCourseList(List<ActivityTaskBean> list) {
        // Null or empty input returns without touching the adapter, so no label row is added.
        if (list == null || list.size() <= 0) {
            return;
        }

        ActivityTaskBean labelBean = new ActivityTaskBean();
        labelBean.setTodayCourses("今日签到");
        labelBean.setItemType(109);

        // The "今日签到" (today's sign-in) label becomes the first row after the header. The list
        // passed in is changed in place.
        list.add(0, labelBean);

        mAdapter.setNewData(list);
    }

    public void setNoticePoint(int visibility) {
        // Hides or shows the unread notice dot in the header; the notice click hides it with
        // View.GONE.
        mHeadNoticeIv.setVisibility(visibility);
    }

    public void rsetHeadView(UserBean bean) {
    }


    public void onUndoneSuccees(final ActivityBean bean) {
        String contentStr = "";
        // Course-level items name the course in the prompt; every other level, null included, gets
        // the project evaluation prompt.
        if ("COURSE".equals(bean.getLevel())) {
            contentStr = bean.getCourseName() + "课程已结束，马上去评价吧！";
        } else {
            contentStr = "项目评价可以开始提交啦！";
        }
        final Dialog pingJiaDialog = new Dialog(getActivity(), R.style.MyDialog2);

        pingJiaDialog.setContentView(R.layout.live_topingjia_dialog_layout);
        final ImageView closeIV = (ImageView) pingJiaDialog.findViewById(R.id.close_iv);
        final TextView sureTV = (TextView) pingJiaDialog.findViewById(R.id.sure_tv);
        final TextView contentTV = (TextView) pingJiaDialog.findViewById(R.id.middle_text);
        sureTV.setText("去评价");
        contentTV.setText(contentStr);

        // The confirm button opens the questionnaire by router name with the same id and
        // "EVALUATION" pair that click(…, 1) sends, then closes the dialog.
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("params1", bean.getIdentification() + "");
                bundle.putString("params2", "EVALUATION");
                Router.build("QADetailActivity").with(bundle).go(getActivity());
                pingJiaDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pingJiaDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Back and outside taps don't close the dialog, so the close icon and the confirm button
        // are the only ways out.
        pingJiaDialog.setCancelable(false);
        pingJiaDialog.setCanceledOnTouchOutside(false);

        pingJiaDialog.show();
    }

    public void onCheckSuccees(HaveNewClazzBean bean) {
        // The timestamp is saved before the check, so the next check in onCreate sends this value
        // whether or not a new class was found.
        PreferencesHelper.getInstance().saveCheckCourse(bean.getTimestamp());
        // Only the value 1 opens the class switch screen; any other value leaves the user where
        // they are.
        if (bean.getIsHaveNewClazz() == 1) {
            Intent intent = new Intent(mActivity, SwitchClassActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GIF is stopped only when it exists and is playing.
        if (gifFromResource != null && gifFromResource.isPlaying()) {
            gifFromResource.stop();
        }
    }

    public void getCourseDetailFailed(String roomCode) {
        // Closes the loading view opened by the join button, then shows the given string as a
        // toast if it is non-empty.
        DialogManager.getInstance().dismissNetLoadingView();

        if (!TextUtils.isEmpty(roomCode)) {
            ToastUtils.show(getActivity(), roomCode);
        }

    }

    public void forwardLivingRoom(String code, String state) {
        DialogManager.getInstance().dismissNetLoadingView();
        // Both "WAITING" and "END" show the same "live has not started" toast and stop here, so
        // the room is never opened for them.
        if ("WAITING".equals(state)||"END".equals(state)) {
            ToastUtils.showShort("直播未开始");
            return;
        }
        IFloatWindow floatWindow = FloatWindow.get();
        if (floatWindow!=null){
            LivingFloatView fv = (LivingFloatView)  floatWindow.getView();
            if (fv!=null){
                // With a float window open, the room opens only for the same room code, coming
                // back from the float window without passing a code. A different code asks the
                // user to close the current room first. A float window whose view is null leads to
                // no action.
                if (fv.getCenterController().getLiPresenter().getRoomCode().equals(code)){
                    FloatWindow.dismiss();
                    Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
                    intent.putExtra("fromFloatWindow", true);
                    startActivity(intent);

                }else {
                    ToastUtils.showShort("请先关闭当前直播间，再进入其他直播间");
                }
            }
        }else {
            // With no float window the room opens with its code in params1.
            Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
            intent.putExtra("params1", code);
            startActivity(intent);
        }

    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Applies a dark status bar font to this fragment's screen on top of the base setup.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    public void cleanMaxInt(){
        // Delegates straight to the presenter's method of the same name.
        getPresenter().cleanMaxInt();
    }
}
