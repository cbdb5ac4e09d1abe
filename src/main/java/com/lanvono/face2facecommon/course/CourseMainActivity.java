/*
 * Shows a calendar schedule of courses through ScheduleLayout, filled by the presenter's
 * getAllCourse call and finished in setDateOver, which also hides the touch-blocking loading
 * layer. Taps open course detail or, on the join button, query the live-room status, and
 * forwardLivingRoom then decides whether to enter. Changes flow back in three ways: results from
 * the detail and search screens, SelectingCourseSuccessBus events, and the presenter calling
 * deleteCourseUpdateView after a delete. All of these are funnelled into updateOrAddCourse or
 * deleteCourse, which rebuild the course map through the presenter. Teacher-only features (adding
 * and long-press deletion) are gated by the app setting's student flag.
 */
package com.lanvono.face2facecommon.course;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.wheelview.DayPickerPopWin;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.CalendarUtils;
import com.lanvono.face2facecommon.calendar.OnCalendarClickListener;
import com.lanvono.face2facecommon.calendar.OnCalendarSixRowListener;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.calendar.schedule.ScheduleLayout;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.eventbus.SelectingCourseSuccessBus;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.live.LivingRoomActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import rx.functions.Action1;

@RequiresPresenter(CourseMainPresenter.class)
public class CourseMainActivity extends BaseActivity<CourseMainPresenter> implements OnCalendarClickListener, OnListClickListener, View.OnClickListener {
    /**
     * Result type meaning a course was deleted, despite the name; onActivityResult routes it to
     * deleteCourse.
     */
    public static final int ADD_OR_UPDATE = 2;
    public static final int UPDATE_COURSE = 1;
    private TextView tv_date;
    private ImageView ivCalendarBg;
    private ScheduleLayout slSchedule;
    private TextView tv_selectDate;
    private LinearLayout ll_addCourse;
    private View loadingLayout;

    private BaseApplication.AppSettingOption settingOption;
    private boolean isStudent;
    /**
     * Course chosen for deletion on long press, held until the presenter reports success through
     * deleteCourseUpdateView.
     */
    private CoursesBean coursesBean;


    /**
     * Month picker, built only once setDateOver runs, so the date label does nothing before the
     * data arrives.
     */
    private DayPickerPopWin startPopWin;
    private List<CoursesBean> mCourseList;
    private ImageView selectCourseIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_main);
        initView();
        initData();
        initSystemBar();

        // Registers for SelectingCourseSuccessBus events; onDestroy unregisters, so the pair must
        // stay balanced.
        EventBus.getDefault().register(this);
    }

    private void initSystemBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false,0.2f)
                .statusBarColor("#FF0291FF")
                .init();
    }


    private void initView() {

        slSchedule = (ScheduleLayout) findViewById(R.id.slSchedule);
        loadingLayout = findViewById(R.id.loadingLayout);
        setTitleTitleBg(getResources().getColor(R.color.main_color_2));
        selectCourseIcon = (ImageView) findViewById(R.id.selectCourseIcon);
        ll_addCourse = (LinearLayout) findViewById(R.id.ll_course_main_add);
        ivCalendarBg = (ImageView) findViewById(R.id.iv_course_main_calendar_bg);
        tv_date = (TextView) findViewById(R.id.tv_course_main_date);
        tv_selectDate = (TextView) findViewById(R.id.tv_select_date);

        tv_selectDate.setOnClickListener(this);
        ll_addCourse.setOnClickListener(this);

        // Returning true swallows every touch, so nothing under the loading layer reacts until
        // setDateOver hides it.
        loadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        slSchedule.setOnCalendarClickListener(this);
        slSchedule.setListItemClickListener(this);
        // Keeps the calendar background one row taller or shorter when the month switches between
        // five and six rows. For example, a height of 600 with a row height of 100 becomes 500 on
        // six-to-five and 700 on five-to-six; if the row count does not change, the height is left
        // as it is.
        slSchedule.addOnCalendarClickListener(new OnCalendarSixRowListener() {
            @Override
            public void onSixRow(boolean prevSixRow, boolean sixRow) {
                ViewGroup.LayoutParams params = ivCalendarBg.getLayoutParams();
                int paramsHeight = params.height;
                if (!prevSixRow || !sixRow) {
                    if(prevSixRow && !sixRow) {
                        params.height  = paramsHeight - slSchedule.getRowHeight();
                    } else if(!prevSixRow && sixRow) {
                        params.height = paramsHeight + slSchedule.getRowHeight();
                    }
                }
            }
        });
        slSchedule.resetCalendar();
    }

    private void initData() {
        initTitleText("");
        goneBottomLine();
        setTitleLeftIcon(R.mipmap.icon_back_allclass_white, new Action1<View>() {
            @Override
            public void call(View view) {
                finish();
            }
        });
        setTitleRightIcon(R.mipmap.icon_search_unify, new Action1<View>() {
            @Override
            public void call(View view) {
                TongjiUtil.tongJiOnEvent(CourseMainActivity.this,getResources().getString(R.string.id_course_search));
                // The list is set through setmCourseList, so search opens only once courses are
                // known; it is posted as a sticky event so SearchCourseActivity can pick it up
                // after it starts, and the result comes back under request code 1.
                if(mCourseList != null) {
                    //通过 EventBus 传递数据
                    EventBus.getDefault().postSticky(mCourseList);
                    Intent intent = new Intent(CourseMainActivity.this, SearchCourseActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        // If no setting option exists, isStudent stays false and the add-course entry is shown.
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        if (null != settingOption) {
            isStudent = settingOption.isStudentApp();
        }

        if (!isStudent) {
            ll_addCourse.setVisibility(View.VISIBLE);
            ll_addCourse.setOnClickListener(this);
        }

        // Asks whether course selection exists; the answer arrives in existSelectCourseResult.
        getPresenter().isExistSelectCourse();
        setTitleCenterTextIcon("全部课程", getResources().getColor(R.color.white));

        // The loading view is dismissed elsewhere once the course data comes back.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getAllCourse();
    }

    /**
     * month is zero-based, hence the +1. For example, month 2 and day 5 gives "3月5日  周" followed
     * by the weekday character. Weekday 1 maps to 日 (Sunday) and 7 to 六 (Saturday), and any other
     * value leaves the weekday blank.
     */
    private void setTitleDate(int year, int month, int day) {

        String weekStr = "";
        int days = CalendarUtils.getNowDayWeek(year, month, day);

        String showDay = (month + 1) + "月" + day + "日" + "  周";
        weekStr = showDay;
        switch (days) {
            case 1:
                weekStr += "日";
                break;
            case 2:
                weekStr += "一";
                break;
            case 3:
                weekStr += "二";
                break;
            case 4:
                weekStr += "三";
                break;
            case 5:
                weekStr += "四";
                break;
            case 6:
                weekStr += "五";
                break;
            case 7:
                weekStr += "六";
                break;
        }
        tv_date.setText(weekStr);
    }

    /**
     * The schedule range comes from the two fixed constants below, formatted as yyyy-MM-dd, not
     * from the startDate and endDate arguments.
     */
    public void setDateOver(String startDate, String endDate, String nowDate, Map<String, List<CoursesBean>> courses) {


        DateTime start = new DateTime("1890-1-1");
        DateTime end = new DateTime("2220-1-1");

        String startDateStr = start.toString("yyyy-MM-dd");
        String endDateStr = end.toString("yyyy-MM-dd");

        slSchedule.setDateInitData(startDateStr, endDateStr, nowDate, courses);

        /** 开始时间Picker */
        startPopWin = new DayPickerPopWin.Builder(this, new DayPickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc, String dateStr) {
                forwardDate(dateDesc);
            }
        }).textCentre("").minYear(1990).maxYear(2027).showDayLayout(false).setCurrentValidate(false).build();

        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 删除课程 入口
     */
    public void deleteCourseUpdateView() {
        // Does nothing if no course was remembered from a long press.
        if(null != coursesBean) {
            deleteCourse(coursesBean);
        }

    }

    /**
     * Any date with three dash-separated parts is moved to day 1 of its month, so yyyy-MM-dd
     * becomes yyyy-MM-1. Shorter strings are passed on unchanged, and empty or null input is
     * ignored.
     */
    public void forwardDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            String result;
            String[] split = dateStr.split("-");
            if (split != null && split.length > 2) {
                result = split[0] + "-" + split[1] + "-1";
            } else {
                result = dateStr;
            }
            slSchedule.forwardDate(result);
        }

    }

    /**
     * Both this method and deleteCourse get the rebuilt map from presenter.addNewCourse; they
     * differ only in whether the schedule treats it as an update or a deletion.
     */
    public void updateOrAddCourse(CoursesBean item) {
        Map<String, List<CoursesBean>> newCourseMap = getPresenter().addNewCourse(item);
        slSchedule.updateCourse(newCourseMap);
    }

    public void deleteCourse(CoursesBean item){
        Map<String, List<CoursesBean>> newCourseMap = getPresenter().addNewCourse(item);
        slSchedule.deleteCourse(newCourseMap);
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        setTitleDate(year, month, day);
        slSchedule.clickOnDate(year, month, day);
    }

    public void setmCourseList(List<CoursesBean> mCourseList) {
        this.mCourseList = mCourseList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CalendarUtils.getInstance(this).cleanData();
    }

    @Override
    public void onPageChange(int position, int positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onItemLongClick(int position, View view, final CoursesBean item) {
        // Long-press delete is offered only in the non-student app and never for ELECTIVE courses.
        if (null != settingOption && !settingOption.isStudentApp()
                && null != item && !"ELECTIVE".equals(item.getType())) {
            DialogManager.showNormalDialog(this, "温馨提示", "删除课程，将删除该课程下的所有信息，是否确认删除？", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    // The item is saved before the request so deleteCourseUpdateView can remove it
                    // when the delete succeeds.
                    coursesBean = item;
                    getPresenter().deleteCourses(item.getIdentification() + "");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        }
    }

    @Override
    public void onItemClick(int position, View view, CoursesBean o) {
        // The join-live button checks the room status first; every other tap opens course detail
        // with request code 1.
        if(view.getId() == R.id.tv_item_cource_join_living_room){
            DialogManager.getInstance().showNetLoadingView(mContext, "正在查询直播间状态...");
            getPresenter().getRoomStatus(o.getMainTeacherId() + "", o.getRoomCode());

        } else {
            Intent intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("courseId", o.getIdentification() + "");
            intent.putExtra("courseName", o.getName());
            intent.putExtra("courseIndex", (int) o.getIdentification());
            startActivityForResult(intent, 1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; request code 1 covers both the detail and the search
        // screens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    CoursesBean coursesBean = (CoursesBean) data.getSerializableExtra("bean");
                    if (coursesBean != null) {
                        // A missing type defaults to 0, which matches neither case, so nothing
                        // changes.
                        int type = data.getIntExtra("type", 0);
                        switch (type) {
                            case UPDATE_COURSE://修改课程
                                updateOrAddCourse(coursesBean);
                                break;
                            case ADD_OR_UPDATE://删除课程
                                deleteCourse(coursesBean);
                                break;
                        }
                    }
                    break;
                // Used when course selection changes; the refreshed course comes back under the
                // RESET_COURSE key.
                case 2:
                    //选课信息发生变化,刷新个人课程表
                    CoursesBean bean = (CoursesBean) data.getSerializableExtra("RESET_COURSE");
                    if (null != bean) {
                        updateOrAddCourse(bean);
                    }
                    break;
            }
        }
    }

    /**
     * 进入直播间
     */
    public void forwardLivingRoom(String hostId,String roomCode,String state) {
        // Hides the loading view shown when the room status query started in onItemClick.
        DialogManager.getInstance().dismissNetLoadingView();


        // The host (current uid equals hostId) can always enter; others are blocked while the
        // state is WAITING or END. Floating video resources are released before each launch.
        if(BaseApplication.getInstance().getAppSettingOption().getUid().equals(hostId)){
            FloatWindow.destoryAllResource();   //释放所有视频资源
            Intent intent = new Intent(mContext, LivingRoomActivity.class);
            intent.putExtra("params1",roomCode);
            startActivity(intent);
        } else {
            if(TextUtils.equals("WAITING",state) || TextUtils.equals("END",state)){
                ToastUtils.showShort("直播未开始");
            } else {
                FloatWindow.destoryAllResource();   //释放所有视频资源
                Intent intent = new Intent(mContext, LivingRoomActivity.class);
                intent.putExtra("params1",roomCode);
                startActivity(intent);
            }

        }
    }

    /**
     * Runs on the main thread; the removal is applied before the addition, so an event that swaps
     * courses first drops the old one and then adds the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSelectCourse(SelectingCourseSuccessBus event) {
        CoursesBean newCoursesBean = event.newCoursesBean;
        CoursesBean deleteCoursesBean = event.deleteCoursesBean;

        if (deleteCoursesBean != null) {
            deleteCourse(deleteCoursesBean);
        }
        if (newCoursesBean != null) {
            updateOrAddCourse(newCoursesBean);
        }

    }

    /**
     * 查询是否存在选课信息
     *
     * @param result 返回选课状态
     */
    public void existSelectCourseResult(String result) {
        // Only "1" shows the entry, as a selection centre for students or a selection overview for
        // teachers; any other value, including null, hides it.
        if ("1".equals(result)) {
            if (isStudent) {
                //设置学生样式选课中心入口(当前状态为1,还有学生展示的选课入口)
                selectCourseIcon.setImageResource(R.drawable.icon_chooseclass_suspend_core);
                selectCourseIcon.setVisibility(View.VISIBLE);
                selectCourseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Router.build("SelectingCoursesCenterListActivity").go(mContext);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                //设置老师样式选课情况入口
                selectCourseIcon.setImageResource(R.drawable.icon_chooseclass_situation);
                selectCourseIcon.setVisibility(View.VISIBLE);
                selectCourseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Router.build("SelectingCoursesSituationActivity").go(mContext);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }
        } else {
            selectCourseIcon.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (v.getId() == R.id.ll_course_main_add) {
            TongjiUtil.tongJiOnEvent(this,getResources().getString(R.string.id_add_course));
            // The tag and a fresh empty CoursesBean go to the app setting's onViewClick, which
            // handles the add action; nothing happens if the setting option is null.
            v.setTag("addCourse");
            CoursesBean courseBean =  new CoursesBean();

            if (null != settingOption) {
                settingOption.onViewClick(this,v,courseBean);
            }
        } else if (v.getId() == R.id.tv_select_date) {
            // The picker is null until setDateOver has run.
            if(startPopWin != null) {
                startPopWin.showPopWin(this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
