/*
 * Shows the details of one course and dispatches every action a user can take on it. onCreate
 * builds the views, reads the course id and type from the intent, and wires the listeners.
 * onResume then asks the presenter for the course, and the presenter answers through setViewData,
 * which stores currentCourseBean and redraws the header, tab pages, bottom bar and activity list
 * from it. The other public methods are callbacks after presenter deletions, or they leave the
 * screen with a result that tells the caller whether the course was updated or deleted. Live
 * courses also open a live room, where a floating live window is taken into account, and they can
 * be shared to chat, QQ or WeChat.
 */
package com.lanvono.face2facecommon.course;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomBottomDialog;
import com.renlarel.common.view.imagepicker.view.ViewPagerFixed;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.tablayout.SlidingTabLayout;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.course.bean.LecturerBean;
import com.lanvono.face2facecommon.factory.eventbus.SelectingCourseSuccessBus;
import com.lanvono.face2facecommon.factory.live.LiveRoomRecord;
import com.lanvono.face2facecommon.floatview.FloatWindow;
import com.lanvono.face2facecommon.floatview.IFloatWindow;
import com.lanvono.face2facecommon.live.LivingFloatView;
import com.lanvono.face2facecommon.live.LivingRoomActivity;
import com.lanvono.face2facecommon.player.PlayActivity;
import com.lanvono.face2facecommon.utils.ResourceShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.AppBarStateChangeListener;
import net.opacapp.multilinecollapsingtoolbar.LinesCollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action2;

/***
 * 课程详情
 */
@RequiresPresenter(CourseDetailPresenter.class)
public class CourseDetailActivity extends BaseActivity<CourseDetailPresenter> {
    private ImageView mBackBtn;
    private ImageView courseRightBtn;
    private ImageView courseDetailShare;
    private TextView courseDetailType;
    private TextView courseDetailTitle;
    private TextView courseDetailName;
    private ImageView courseDetailTopBg;
    private TextView tvCourseAssistant;
    private TextView tvCourseTime;
    private TextView tvCourseAddress;
    private TextView tvCourseTeacher;
    /**
     * Created in initData and exposed through getAdapter. Its rows are replaced on every load with
     * the list built by handlerActBean, and a single header view is added to it on the first load.
     */
    private CourseDetailAdapter activityAdapter;
    /**
     * Stays null until the first successful setViewData. Most click handlers check it before using
     * it, so actions taken before the first response do nothing.
     */
    private CoursesBean currentCourseBean;
    private LinesCollapsingToolbarLayout mCourseTitle;
    private AppBarLayout appBarLayout;
    /**
     * Read once from the intent's "type" extra and sent with every getCourseDetail call.
     * fromMergeClass reads the same extra again from the intent.
     */
    private String type;
    private String courseId;
    private View detailBottomEdit;
    private View detailBottomAdd;
    private ImageView tolive_img;
    private BaseApplication.AppSettingOption settingOption;
    private Toolbar tb_toolbar;
    private boolean isStudent;
    /**
     * Reset on every load. It holds the EVALUATION activity that setViewData takes out of the list
     * so the header can show it. If the list has several, the last one wins.
     */
    private ActivityBean evaluationBean;
    private LayoutInflater inflater;
    /**
     * Inflated only once, when the adapter has no header yet. commonNum, commonTotalNum,
     * evaluationLayout, liveReportLayout and commonRightRow all point into it and are reused on
     * later loads.
     */
    private View headView;
    private View evaluationLayout;
    private View liveReportLayout;
    private TextView commonNum;
    private TextView commonTotalNum;
    /**
     * Set by adapter callback type 1 just before the delete request. deleteCourseResource later
     * removes this same object from the adapter data.
     */
    private ActivityBean currentActivityBean;
    private View placeHolder;
    /**
     * Value of the "type" extra in the result intent. updateCourseBean sends COURSE_UPDATE and
     * deleteCourseDeleteView sends COURSE_DELETE, each with the course bean under "bean".
     */
    public static final int COURSE_UPDATE = 1;
    public static final int COURSE_DELETE = 2;
    private ResourceShareHelper resourceShareHelper;
    private View netTitleView;
    private int[] resIds={R.mipmap.bj_livelist_1,R.mipmap.bj_livelist_2,R.mipmap.bj_livelist_3,
                          R.mipmap.bj_livelist_4,R.mipmap.bj_livelist_5,R.mipmap.bj_livelist_6, R.mipmap.bj_livelist_7};

    private ViewPagerFixed viewPager;
    private SlidingTabLayout slidingTabLayout;
    private TextView commonRightRow;
    private View bottomView;
    private TextView tv_bottom;

    /**
     * The order matters: initView must find the views before initData writes titles and
     * backgrounds into them, and initData must create activityAdapter before initListener attaches
     * its item click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        initView();
        initData();
        initListener();
        initSystemBar();
        // Registration is paired with the unregister call in onDestroy, so refreshSelectCourse
        // receives events only while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initSystemBar() {
            // Applies the base class's immersion bar, with the toolbar as the title bar.
            mImmersionBar.titleBar(tb_toolbar).init();
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        tb_toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mBackBtn = (ImageView) findViewById(R.id.course_back_iv);
        mCourseTitle = (LinesCollapsingToolbarLayout) findViewById(R.id.linesToolbarLayout);
        bottomView=findViewById(R.id.detailBottomView);
        tv_bottom = (TextView) findViewById(R.id.tv_detail_bottom);
        detailBottomEdit = findViewById(R.id.detailBottomEdit);
        detailBottomAdd = findViewById(R.id.detailBottomAdd);
        courseDetailTopBg = (ImageView) findViewById(R.id.courseDetailTopBg);
        courseDetailTitle = (TextView) findViewById(R.id.courseDetailTitle);
        courseDetailName = (TextView) findViewById(R.id.courseDetailName);
        courseRightBtn = (ImageView) findViewById(R.id.courseDetailDelete);
        courseDetailShare = (ImageView) findViewById(R.id.courseDetailShare);
        tolive_img = (ImageView) findViewById(R.id.tolive_img);
        placeHolder = findViewById(R.id.placeHolder);
        netTitleView = findViewById(R.id.title_center_layout);
        courseDetailType = (TextView) findViewById(R.id.courseDetailType);
        tvCourseAssistant = (TextView) findViewById(R.id.tv_course_assistant);
        tvCourseTime = (TextView) findViewById(R.id.tv_course_time);
        tvCourseTeacher = (TextView) findViewById(R.id.tv_course_teacher);
        tvCourseAddress = (TextView) findViewById(R.id.tv_course_address);
        slidingTabLayout = findViewById(R.id.detail_title_list_tab);

        // The course popup opens only once a course has loaded and only when
        // StrUtils.isFastClick(2000) returns true.
        findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentCourseBean!=null){
                    if(StrUtils.isFastClick(2000)){
                        CourseDetailPopUtils.showCourseDetail(CourseDetailActivity.this,placeHolder,currentCourseBean);
                    }
                }
            }
        });
    }

    /**
     * Builds the two tab pages, both given the same course bean: getInstance(1, …) is the task
     * page at index 0 and getInstance(2, …) is the introduction page at index 1. setViewData calls
     * this only on the first response.
     */
    private void initFragment(CoursesBean currentCourseBean ) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        String[] mTitle={"课程任务","课程介绍"};
        CourseDetailItemFragment taskFragment=CourseDetailItemFragment.getInstance(1,currentCourseBean);
        CourseDetailItemFragment courseDescFragment=CourseDetailItemFragment.getInstance(2,currentCourseBean);

        fragments.add(taskFragment);
        fragments.add(courseDescFragment);

        //设置滑块初始加速度
        slidingTabLayout.setStartInterpolator(new AccelerateInterpolator());
        //设置滑块结束加速度
        slidingTabLayout.setEndInterpolator(new DecelerateInterpolator(2.0f));
        //设置字体大小 sp
        slidingTabLayout.setTextsize(16.0f);
        //设置最小缩放,1为不缩放
        slidingTabLayout.setMinScale(0.9f);
        //设置最大单位字数 控制缩放范围大小
        slidingTabLayout.setMaxLength(8);


        //设置viewPager的适配器
        slidingTabLayout.setViewPager(viewPager, mTitle, this, fragments);


        // Keeps mCurrentPosition in step with the visible page. The bottom button relies on it to
        // choose between "add activity" on page 0 and "edit" on any other page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPosition=i;
                if(isBottomAddActivity()){
                    tv_bottom.setText("添加活动");
                }else{
                    tv_bottom.setText("编辑");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // mCurrentPosition is 0 unless a page was already selected, so the first build opens the
        // task page.
        viewPager.setCurrentItem(mCurrentPosition);
    }

    public CourseDetailAdapter getAdapter() {
        return activityAdapter;
    }

    /**
     * Runs only for LIVE and MULTI_LIVE courses and expects currentCourseBean to be set already.
     * It swaps the address row for a live entry button whose icon depends on whether the logged-in
     * user is the main teacher.
     */
    private void setLiveUi() {

        tolive_img.setVisibility(View.VISIBLE);
        currentCourseBean.getLiveRoomAuthInfo();
        // The uid is captured once here, and the click listener below compares against this
        // captured value.
        String uid = BaseApplication.getInstance().getAppSettingOption().getUid();
        // The teacher id is turned into a string by concatenation before the compare. For example,
        // uid "42" and teacher id 42 give the "go live" icon, and any other uid gets the "watch
        // live" icon.
        int currentUserIsTeacher =  uid.equals(currentCourseBean.getMainTeacherId() + "") ? R.mipmap.icon_coursecetails_golive : R.mipmap.icon_coursecetails_looklive;
        tolive_img.setVisibility(View.VISIBLE);
        tvCourseAddress.setVisibility(View.GONE);
        tolive_img.setImageResource(currentUserIsTeacher);
        tolive_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCourseBean == null) {
                    ToastUtils.showShort("课程信息为空");
                    return;
                }
                // The main teacher can always enter the room. Other users are stopped with a "live
                // not started" toast while the status is WAITING or END.
                if (uid.equals(currentCourseBean.getMainTeacherId() + "")) {
                    forwardLivingRoom();
                } else {
                    if ("WAITING".equals(currentCourseBean.getLiveStatus()) || "END".equals(currentCourseBean.getLiveStatus())) {
                        ToastUtils.showShort("直播未开始");
                    } else {
                        forwardLivingRoom();
                    }
                }
            }
        });
    }

    /**
     * Opens LivingRoomActivity, and how it does so depends on the role and the floating window.
     * Students may already have a floating live window open, so the room code is checked before a
     * new room is entered. Teachers tear down every floating window resource first and then open
     * the room by its code.
     */
    public void forwardLivingRoom() {
        if(isStudent){
            //学生的话先判断是否有直播间正在直播小窗口
            IFloatWindow iFloatWindow = FloatWindow.get();
            // When a floating window exists but its view is null, nothing happens and no room is
            // opened.
            if(iFloatWindow!=null){
                LivingFloatView livingFloatView = (LivingFloatView) iFloatWindow.getView();
                if(livingFloatView!=null){
                    //比对直播码
                    if(livingFloatView.getCenterController().getLiPresenter().getRoomCode().equals(currentCourseBean.getRoomCode())){
                        FloatWindow.dismiss();
                        //删除小窗口，重新进入小窗口详情
                        Intent intent = new Intent(mContext, LivingRoomActivity.class);
                        intent.putExtra("fromFloatWindow",true);
                        startActivity(intent);
                    }else{
                        ToastUtils.showShort("请先关闭当前直播间，再进入其他直播间");
                    }
                }
            }else{
                //跳转到直播间
                Intent intent = new Intent(mContext, LivingRoomActivity.class);
                intent.putExtra("params1", currentCourseBean.getRoomCode());
                startActivity(intent);
            }

        }else{
            FloatWindow.destoryAllResource();
            //跳转到直播间
            Intent intent = new Intent(mContext, LivingRoomActivity.class);
            intent.putExtra("params1", currentCourseBean.getRoomCode());
            startActivity(intent);
        }
    }

    /**
     * Marker that is -1 normally. Adapter callback type 2 sets it to 0 just before launching the
     * player, which makes the next onResume handle the return from playback.
     */
    private int toIntentPosition=-1;
    @Override
    protected void onResume() {
        super.onResume();
        // On return from the player, the marker is cleared and the detail reload is posted one
        // second later through mainHandler. Any other resume reloads at once.
        if (toIntentPosition != -1) {
            toIntentPosition = -1;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPresenter().getCourseDetail(courseId, type);
                }
            }, 1000);
        } else {
            getPresenter().getCourseDetail(courseId, type);
        }
        // This repeats the label logic from onPageSelected, so the label is right even before any
        // page change happens.
        if(isBottomAddActivity()){
            tv_bottom.setText("添加活动");
        }else{
            tv_bottom.setText("编辑");
        }
    }

    /**
     * Reads the role and the intent extras, sets the top background, and creates the adapter whose
     * Action2 callback handles its three row actions by type code.
     */
    private void initData() {
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        // isStudent keeps its default of false when there is no setting option, so the screen then
        // behaves as the staff view.
        if (null != settingOption) {
            isStudent = settingOption.isStudentApp();
        }
        resourceShareHelper = new ResourceShareHelper(CourseDetailActivity.this, UMShareAPI.get(this));
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        String courseName = intent.getStringExtra("courseName");
        type = intent.getStringExtra("type");
        // When the extra is missing, index 0 is used to pick the course logo through setLogAndBg.
        int courseIndex=intent.getIntExtra("courseIndex",0);
        setLogAndBg(courseIndex);
        // The name from the intent is shown right away. setViewData overwrites it with the server
        // name later.
        if (!TextUtils.isEmpty(courseName)) {
            courseDetailName.setText(courseName);
            courseDetailTitle.setText(courseName);
        }
        // The large title starts visible and the toolbar name hidden. The
        // AppBarStateChangeListener shows the toolbar name only when the bar is fully collapsed.
        courseDetailTitle.setVisibility(View.VISIBLE);
        courseDetailName.setVisibility(View.INVISIBLE);
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setSmoothScrollbarEnabled(true);
        ms.setAutoMeasureEnabled(true);

        activityAdapter = new CourseDetailAdapter(resourceShareHelper,new Action2<Integer, Object>() {
            @Override
            public void call(Integer type, Object o) {
                // Type 1 deletes a resource activity, type 2 plays a replay, and type 3 deletes a
                // replay record. Any other type, or a payload of the wrong class for types 1 and
                // 2, is ignored.
                switch (type) {
                    case 1:
                        if (o instanceof ActivityBean) {
                            currentActivityBean = (ActivityBean) o;
                            getPresenter().deleteResource("" + currentActivityBean.getIdentification());
                        }
                        break;
                    case 2:
                        if (o instanceof ActivityBean) {
                            ActivityBean bean = (ActivityBean) o;
                            String roomCode = "";
                            if (currentCourseBean != null) {
                                roomCode = currentCourseBean.getRoomCode();
                            }
                            // This makes the next onResume delay its reload. The room code stays
                            // empty when no course is loaded, and in that case
                            // reportLiveRecordCount returns early without reporting.
                            toIntentPosition = 0;
                            Intent intent = new Intent(mContext, PlayActivity.class);
                            intent.putExtra("params1", bean.getLinkUrl());
                            if (isStudent) {
                                intent.putExtra("params7", true);
                                if (currentCourseBean != null) {
                                    intent.putExtra("roomCode", roomCode);
                                }
                                intent.putExtra("liveId", bean.getModleId());
                            }
                            intent.putExtra("notShowShareBtn", true);
                            // A play record is reported right after the player starts, using the
                            // replay's modleId and the room code.
                            startActivity(intent);
                            //加播放记录
                            reportLiveRecordCount(bean.getModleId(), roomCode);
                        }
                        break;
                    case 3:
                        String videoIds  =  (String) o;
                        // The payload is expected to be "<recordId>_sxb_<index>", for example
                        // "r9_sxb_4" gives recordId "r9" and index 4. Payloads that do not split
                        // into exactly two parts are ignored.
                        String[] split = videoIds.split("_sxb_");
                        if(split!=null&&split.length==2){
                            String recordId = split[0];
                            int index=Integer.parseInt(split[1]);
                           // Only courses with editable == 1 ask for confirmation. For any other
                           // value the tap does nothing.
                           if(currentCourseBean.getEditable()==1){
                               DialogManager.showNormalDialog(CourseDetailActivity.this, "温馨提示", "是否确认删除该回放记录吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                                   @Override
                                   public void onClick(DialogInterface dialog, int which) {
                                       dialog.dismiss();
                                       DialogManager.getInstance().showNetLoadingView(CourseDetailActivity.this);
                                       // The loading view is shown here. The presenter's success
                                       // path calls deleteLivingVideo(index), which removes that
                                       // adapter position.
                                       getPresenter().deleteVideoRes(currentCourseBean.getRoomCode(),recordId,index);
                                   }
                               });
                           }
                        }
                        break;
                }
            }
        });

        inflater = LayoutInflater.from(this);
    }

    /**
     * Wires the back button, the app bar fade, the bottom bar buttons and the activity list
     * clicks. It must run after initData because it uses activityAdapter.
     */
    private void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCourseBean();
            }
        });
        // This only switches the toolbar name between visible when collapsed and invisible in
        // between. The expanded state leaves it as it is.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态

                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    courseDetailName.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    courseDetailName.setVisibility(View.INVISIBLE);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The center title fades with the collapse. For example, with a total scroll range
                // of 300 and an offset of -150, alpha is 1 - 150/300 = 0.5. The clamps keep alpha
                // between 0 and 1.
                float alpha = 1 - Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 1) {
                    alpha = 1;
                }
                netTitleView.setAlpha(alpha);
            }


        });


        // The tag "edit" tells settingOption.onViewClick which action was asked for. Nothing
        // happens until the course has loaded.
        detailBottomEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != settingOption && currentCourseBean != null) {
                    v.setTag("edit");
                    settingOption.onViewClick(CourseDetailActivity.this, v, currentCourseBean);
                }
            }
        });

        tv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=tv_bottom.getText().toString();
                // The visible bottom button just forwards to one of the two hidden buttons, chosen
                // by its current label, so the label set by onPageSelected and onResume decides
                // the action.
                switch (content){
                    case "添加活动":
                        detailBottomAdd.callOnClick();
                        break;
                    case "编辑":
                        detailBottomEdit.callOnClick();
                }
            }
        });
        detailBottomAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent before the course check, so it is recorded even if
                // no course has loaded yet.
                TongjiUtil.tongJiOnEvent(CourseDetailActivity.this, getResources().getString(R.string.id_addactivity));
                if (null != settingOption && currentCourseBean != null) {
                    v.setTag("addActivity");
                    settingOption.onViewClick(CourseDetailActivity.this, v, currentCourseBean);

                }
            }
        });

        // The position is used directly as an index into getData(), and each row is treated as an
        // ActivityBean.
        activityAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityBean bean = (ActivityBean) activityAdapter.getData().get(position);
                // Students cannot open an OVERDUE activity unless it is an EXAM, and they get an
                // "activity ended" toast instead.
                if (isStudent && "OVERDUE".equals(bean.getStudentActivityStatus()) && !"EXAM".equals(bean.getType())) {
                    ToastUtils.show(mContext, "活动已结束");
                    return;
                }
                if (null != settingOption) {
                    // Extra context goes to settingOption through the clicked view's tag: the
                    // course name for LEAVEMESSAGE, the whole course for HOMEWORK, and the begin
                    // time for INTROSPECTION. Other types keep whatever tag the view already had.
                    if ("LEAVEMESSAGE".equals(bean.getType())) {
                        if (currentCourseBean != null) {
                            view.setTag(currentCourseBean.getName());
                        }
                    } else if ("HOMEWORK".equals(bean.getType())) {
                        if (currentCourseBean != null) {
                            view.setTag(currentCourseBean);
                        }
                    } else if ("INTROSPECTION".equals(bean.getType())) {
                        if (currentCourseBean != null) {
                            view.setTag(currentCourseBean.beginTime);
                        }
                    }
                    // The course id and name are written onto the activity bean itself before it
                    // is passed on.
                    if (currentCourseBean != null) {
                        bean.setCourseId(currentCourseBean.getIdentification());
                        bean.setCourseName(currentCourseBean.getName());
                    }
                    settingOption.onViewClick(CourseDetailActivity.this, view, bean);
                }
            }
        });
    }

    /**
     * Page 0 is the task page. Any other index counts as the introduction page.
     */
    private boolean isBottomAddActivity(){
        return  mCurrentPosition==0;
    }

    /**
     * Index of the selected tab page. It starts at 0 and is updated only by onPageSelected.
     */
    private int mCurrentPosition;

    /**
     * Presenter callback with the loaded course. It stores the course, chooses the time text and
     * the bottom bar and right button by course type, sets up sharing for live types, moves the
     * evaluation activity into the header, and replaces the adapter rows.
     */
    public void setViewData(OpenResponse<CoursesBean>  openResponse) {
        CoursesBean coursesBean=openResponse.getData();
        // The tab pages are built on the first response even when its data is null, and they are
        // never rebuilt, so later loads do not reach the fragments through this path.
        if(!isInitializedFragment){
            isInitializedFragment=true;
            initFragment(coursesBean);
        }
        // On null data only a failure toast is shown, and the previous course, if any, stays on
        // screen.
        if (coursesBean == null) {
            ToastUtils.show(CourseDetailActivity.this, "获取课程详情失败");
            return;
        }
        // The main teacher's name is copied onto the course so that the teacher row and the share
        // dialog can read getMainTeacherName.
        LecturerBean mainTeacher = coursesBean.getMainTeacher();
        if (mainTeacher != null) {
            coursesBean.setMainTeacherName(mainTeacher.getName());
        }
        // The assistant row is hidden when there is no assistant name and shown with a "teaching
        // assistant" label otherwise.
        if (TextUtils.isEmpty(coursesBean.getAssistantName())) {
            tvCourseAssistant.setVisibility(View.GONE);
        } else {
            tvCourseAssistant.setVisibility(View.VISIBLE);
            tvCourseAssistant.setText("助教：" + coursesBean.getAssistantName());
        }
        currentCourseBean = coursesBean;
        //头部代理 可能穿插
        if (activityAdapter.getHeaderViewsCount() == 0 ) {
            // This runs only while the adapter has no header, so repeated loads reuse the same
            // header view and its cached child views.
            headView = inflater.inflate(R.layout.activity_course_head_view, null);
            commonNum = (TextView) headView.findViewById(R.id.commonNum);
            commonTotalNum = (TextView) headView.findViewById(R.id.commonTotalNum);
            evaluationLayout = headView.findViewById(R.id.evaluationLayout);
            liveReportLayout = headView.findViewById(R.id.liveReportLayout);
            commonRightRow = headView.findViewById(R.id.tv_course_head_view_stu);
            activityAdapter.addHeaderView(headView);
        }
        // SINGLE and LIVE show the date plus course time. MULTI shows a dotted date range.
        // MULTI_LIVE shows the date plus begin and end time. The two live types also get the live
        // button, and these four types share commonShowUI.
        if ("SINGLE".equals(coursesBean.getType())) {
            tvCourseTime.setText(coursesBean.courseDate + " " + coursesBean.getCourseTime());
            commonShowUI(coursesBean);
        } else if ("MULTI".equals(coursesBean.getType())) {//多节课
            tvCourseTime.setText(formatDate(coursesBean.courseDate) + " - " + formatDate(coursesBean.getEndDate()));
            commonShowUI(coursesBean);
        } else if ("LIVE".equals(coursesBean.getType())) {
            tvCourseTime.setText(coursesBean.courseDate + " " + coursesBean.getCourseTime());
            setLiveUi();
            commonShowUI(coursesBean);

        } else if ("MULTI_LIVE".equals(coursesBean.getType())) {
            tvCourseTime.setText(coursesBean.courseDate + " " + coursesBean.getBeginTime() + "-" + coursesBean.getEndTime());
            setLiveUi();
            commonShowUI(coursesBean);
        } else {
            // Any other type, ELECTIVE included, hides the bottom bar. Only students see the right
            // button, here with an info icon, and the PROFESSOR role always hides it.
            tvCourseTime.setText(coursesBean.courseDate + " " +  coursesBean.getCourseTime());
            setBottomViewStatus(false);
            if (isStudent) {
                courseRightBtn.setImageResource(R.drawable.icon_classdetails_white);
                courseRightBtn.setVisibility(View.VISIBLE);
            } else {
                courseRightBtn.setVisibility(View.GONE);
            }
            if ("PROFESSOR".equals(settingOption.getUserRole())) {
                courseRightBtn.setVisibility(View.GONE);
            }
        }
        // The right button's action is set again on every load and uses this load's bean. ELECTIVE
        // courses get a "modify" sheet, and all other types get a delete confirmation.
        courseRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("ELECTIVE".equals(coursesBean.getType())) {
                    final CustomBottomDialog customBottomDialog = new CustomBottomDialog(mContext);
                    customBottomDialog.addBottomItemView(1, "修改");
                    customBottomDialog.setOnBottomDialogClick(new CustomBottomDialog.OnBottomDialogClick() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // After the elective selection has ended (status END), modifying is
                            // refused with a toast and the sheet is closed.
                            if ("END".equals(coursesBean.getCourseStatus())) {
                                ToastUtils.showShort("选课时间已截止");
                                customBottomDialog.dismiss();
                                return;
                            }
                            Bundle params = new Bundle();
                            // The elective id goes as a string in params1 with mode 2 in params2
                            // to the routed SelectingCoursesDetailActivity.
                            params.putString("params1", "" + coursesBean.getElectiveId());
                            params.putInt("params2", 2);
                            Router.build("SelectingCoursesDetailActivity").with(params).go(mContext);
                            customBottomDialog.dismiss();
                        }
                    });
                    customBottomDialog.show();
                } else {
                    // After confirmation the presenter deletes the course. On success it calls
                    // deleteCourseUpdateView.
                    DialogManager.showNormalDialog(CourseDetailActivity.this, "温馨提示", "删除课程，将删除该课程下的所有信息，是否确认删除？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            getPresenter().deleteCourses("" + coursesBean.getIdentification());
                        }
                    });
                }
            }
        });


        // Only live types get a share button, and it is visible only to non-students. Sharing
        // needs the live room auth info, and does nothing without it.
        if ("LIVE".equals(coursesBean.getType())||"MULTI_LIVE".equals(coursesBean.getType())) {
            if (isStudent) {
                courseDetailShare.setVisibility(View.GONE);
            } else {
                courseDetailShare.setVisibility(View.VISIBLE);
            }
            courseDetailShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coursesBean.getLiveRoomAuthInfo() != null) {
                        String roomCode = coursesBean.getLiveRoomAuthInfo().getRoomCode();
                        String courseBeanStr = getPresenter().getCourseBeanStr(coursesBean);
                        String teacherName = coursesBean.getMainTeacherName();
                        doShare(roomCode, courseBeanStr, coursesBean.getName(), teacherName);
                    }
                }
            });
        }
        // Placeholder texts are used when there is no teacher name ("no teaching expert yet") and
        // no location ("no class location yet").
        courseDetailType.setText(coursesBean.subjectTypeName);
        tvCourseTeacher.setText(!TextUtils.isEmpty(coursesBean.getMainTeacherName()) ? coursesBean.getMainTeacherName() : "暂无授课专家");
        tvCourseAddress.setText(TextUtils.isEmpty(coursesBean.location) ? "暂无上课地点" : coursesBean.location);

        courseDetailName.setText(coursesBean.getName());
        courseDetailTitle.setText(coursesBean.getName());


        List<ActivityBean> activities = coursesBean.getActivities();
        // Cleared before scanning so that an evaluation from an earlier load does not stay after
        // the server drops it.
        evaluationBean = null;

        if (activities != null && !activities.isEmpty()) {
            Iterator<ActivityBean> iterator = activities.iterator();
            while (iterator.hasNext()) {
                ActivityBean next = iterator.next();
                // INTROSPECTION titles are rewritten by role. Students get a reflection prompt and
                // staff get "student submissions".
                if ("INTROSPECTION".equals(next.getType())) {
                    if (isStudent) {
                        next.setTitle("我有什么收获？快来反思回顾");
                    } else {
                        next.setTitle("学员提交情况");
                    }
                } else if ("EVALUATION".equals(next.getType())) {
                    // The evaluation is taken out of the course's own list through the iterator,
                    // so it appears only in the header and not as a row.
                    evaluationBean = next;
                    iterator.remove();
                }
            }
        }
        if (isStudent) {
            //直播类型--查看报告
            liveReportLayout.setVisibility(View.GONE);
        } else {
            liveReportLayout.setVisibility(View.GONE);
        }
        // The header shows students a status pill and staff a submitted/total count. For example,
        // a count of 12 and a student count of 30 read " 12" and " / 30".
        if (evaluationBean != null) {
            if (isStudent) {
                LinearLayout ll_course_head_view_mgr = (LinearLayout) headView.findViewById(R.id.ll_course_head_view_mgr);
                commonRightRow.setVisibility(View.VISIBLE);
                ll_course_head_view_mgr.setVisibility(View.GONE);
                // FINISH gives a grey "completed" label on a transparent background. NOTSTARTE
                // gives "not started" and any other status gives "go evaluate", both white on a
                // gradient.
                if (evaluationBean.getStudentActivityStatus().equals("FINISH")) {
                    commonRightRow.setText("已完成");
                    commonRightRow.setTextColor(mContext.getResources().getColor(R.color.text_9));
                    commonRightRow.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                } else {
                    if (evaluationBean.getStudentActivityStatus().equals("NOTSTARTE")) {
                        commonRightRow.setText("未开始");
                    } else {
                        commonRightRow.setText("去评价");
                    }
                    commonRightRow.setTextColor(mContext.getResources().getColor(R.color.white));
                    commonRightRow.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gradient_blue_to_blue_horizontal_circle));
                }
            } else {
                commonNum.setVisibility(View.VISIBLE);
                commonTotalNum.setVisibility(View.VISIBLE);
                commonNum.setText(" " + evaluationBean.getCount());
                commonTotalNum.setText(" / " + evaluationBean.getStudentCount());
            }
            // A tap passes the begin time through the view tag and stamps the course id on the
            // evaluation before handing it to settingOption.
            headView.findViewById(R.id.evaluationLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != settingOption && evaluationBean != null) {
                        if (currentCourseBean != null) {
                            v.setTag(currentCourseBean.beginTime);
                        }
                        evaluationBean.setCourseId(coursesBean.getIdentification());
                        settingOption.onViewClick(CourseDetailActivity.this, v, evaluationBean);
                    }
                }
            });
        }
        // The evaluation row is hidden on loads without an evaluation, even though the header
        // itself stays.
        if (evaluationBean == null) {
            evaluationLayout.setVisibility(View.GONE);
        } else {
            evaluationLayout.setVisibility(View.VISIBLE);
        }
        // The rows are the remaining activities, then the resources, then the replays, all built
        // fresh by handlerActBean.
        activityAdapter.setAllNewData(handlerActBean(activities,coursesBean.getResourceActivities(),coursesBean.getRoomLiveVideoList()));
    }

    /**
     * True when the screen was opened with type MULTI_LIVE. This is decided by the intent and not
     * by the loaded course.
     */
    private boolean  fromMergeClass(){
        String fromType = getIntent().getStringExtra("type");
       return "MULTI_LIVE".equals(fromType);
    }

    /**
     * Sets the bottom bar and right button for the four regular types. Students see neither.
     * Editors see both. Opening with type MULTI_LIVE, or loading a MULTI_LIVE course, swaps the
     * edit and add buttons for the single label button. Non-editors get only the label button,
     * except when opened as MULTI_LIVE, where the bar is hidden.
     */
    private void commonShowUI(final CoursesBean coursesBean) {
        if (isStudent) {
            courseRightBtn.setVisibility(View.GONE);
            setBottomViewStatus(false);
        } else {
            if (1 == coursesBean.getEditable()) {
                setBottomViewStatus(true);
                courseRightBtn.setVisibility(View.VISIBLE);
                detailBottomEdit.setVisibility(View.VISIBLE);
                if(fromMergeClass()){
                    detailBottomEdit.setVisibility(View.GONE);
                    detailBottomAdd.setVisibility(View.GONE);
                    tv_bottom.setVisibility(View.VISIBLE);
                }else if("MULTI_LIVE".equals(coursesBean.getType())){
                    detailBottomEdit.setVisibility(View.GONE);
                    detailBottomAdd.setVisibility(View.GONE);
                    tv_bottom.setVisibility(View.VISIBLE);
                }
            } else {
                courseRightBtn.setVisibility(View.GONE);
                if(!fromMergeClass()){
                    setBottomViewStatus(true);
                    detailBottomEdit.setVisibility(View.GONE);
                    detailBottomAdd.setVisibility(View.GONE);
                    tv_bottom.setVisibility(View.VISIBLE);
                }else{
                    setBottomViewStatus(false);
                }

            }
        }
    }

    private void setBottomViewStatus(boolean visible){
        if(visible){
            bottomView.setVisibility(View.VISIBLE);
        }else{
            bottomView.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces every dash with a dot, so "YYYY-MM-DD" becomes "YYYY.MM.DD". Null or empty input
     * gives "".
     */
    private String formatDate(String date) {
        String dateText = "";
        if (!TextUtils.isEmpty(date)) {
            dateText = date.replaceAll("-", ".");
        }
        return dateText;
    }
    private boolean isInitializedFragment;

    /**
     * Back always finishes through updateCourseBean, so the caller gets the current course back as
     * an update.
     */
    @Override
    public void onBackPressed() {
        updateCourseBean();
    }

    /**
     * index is the adapter position decoded in callback type 3.
     */
    public void deleteLivingVideo(int  index) {
        ToastUtils.showShort("回放删除成功");
        activityAdapter.remove(index);
    }

    /**
     * The text is "<learned>/<all>". For example, "12" and "30" give "12/30", where characters 0–2
     * take the first color and 2–5 the second.
     */
    private void setCountNum(TextView source_survery_num, String learninNumber, String allNumber) {
        SpannableStringBuilder builder = new SpannableStringBuilder(learninNumber + "/" + allNumber);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, learninNumber.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), learninNumber.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        source_survery_num.setText(builder);
    }

    /**
     * A result is set only if a course was loaded. Either way the screen closes.
     */
    public void deleteCourseUpdateView() {
        ToastUtils.show(CourseDetailActivity.this, "删除成功");
        if (currentCourseBean != null) {
            Intent intent = new Intent();
            intent.putExtra("type", COURSE_DELETE);
            intent.putExtra("bean", currentCourseBean);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * The bean is removed from the adapter's list and notifyDataSetChanged redraws it. Nothing
     * changes if no resource delete was started.
     */
    public void deleteCourseResource() {
        ToastUtils.show(CourseDetailActivity.this, "删除成功");
        List<ActivityBean> beans = activityAdapter.getData();
        if (beans != null && currentActivityBean != null) {
            beans.remove(currentActivityBean);
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns COURSE_UPDATE with the latest course, or no result if none loaded, and then
     * finishes.
     */
    public void updateCourseBean() {
        if (currentCourseBean != null) {
            Intent intent = new Intent();
            intent.putExtra("type", COURSE_UPDATE);
            intent.putExtra("bean", currentCourseBean);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }
    @Override
    protected boolean isBlackFontStatusEnabled(){ return false;}

    /**
     * Created when the activity is constructed, so it posts to the thread that built the activity.
     * onResume uses it for the delayed reload.
     */
    private Handler mainHandler = new Handler();

    /**
     * Builds one flat list of rows. For example, 2 activities, 1 resource and 3 replays give 2 + 1
     * + 1 + 3 = 7 rows, the extra row being the replay section title.
     */
    private List<ActivityBean> handlerActBean(List<ActivityBean>  activities,List<ActivityBean> resourceActivities,List<LiveRoomRecord> roomLiveVideoList) {
        List<ActivityBean> list = new ArrayList<>();
        if(activities!=null){
            list.addAll(activities);
        }
        // Each resource activity is tagged with bean type 120 in place, which changes the course's
        // own objects.
        if (resourceActivities != null && !resourceActivities.isEmpty()) {
            for (ActivityBean act : resourceActivities) {
                act.setBeanType(120);
                list.add(act);
            }
        }
        // A title row with bean type 218 is added only when there is at least one replay, and it
        // is followed by one row with type 217 per record.
        if(roomLiveVideoList!=null&&!roomLiveVideoList.isEmpty()){
            ActivityBean courseVideoModel = new ActivityBean();
            courseVideoModel.setBeanType(218);
            courseVideoModel.setName("课程回放");
            list.add(courseVideoModel);
            for(LiveRoomRecord record:roomLiveVideoList){
                ActivityBean playVideo = new ActivityBean();
                playVideo.setBeanType(217);
                playVideo.setName(record.getRecordName());
//                直播时间,播放量
                playVideo.setBeginTime(DateUtil.getLiveStrTime(record.getRecordStartTime()) + " - " + DateUtil.getHHMM( record.getRecordEndTime()));
                // The replay URL becomes the row's link, which callback type 2 sends to the
                // player. The record id becomes modleId, which is used for the play report.
                playVideo.setLinkUrl(record.getReplayUrl());
                playVideo.setStatus(record.getRecordStatus());
                playVideo.setViewCount(record.getViewCount());
                playVideo.setLearnTime(record.getViewTime());
                playVideo.setViewPeopleCount(record.getViewPeopleCount());
//                liveId
                playVideo.setModleId(record.getId());
                list.add(playVideo);
            }
        }
        return list;
    }

    /**
     * The integer, taken from the intent's courseIndex, picks a logo through CourseUtils that
     * becomes the top background.
     */
    private void setLogAndBg(int currMapKeySize){
        CourseUtils courseUtils = new CourseUtils();
        Drawable courseLogo = courseUtils.getCourseLogo(mContext, currMapKeySize);
        courseDetailTopBg.setImageDrawable(courseLogo);
    }


    /**
     * Closes this screen when an elective change reports that this same course (matching
     * identification) was deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSelectCourse(SelectingCourseSuccessBus selectingCourseSuccessBus) {
        CoursesBean deleteCoursesBean = selectingCourseSuccessBus.deleteCoursesBean;
        if (deleteCoursesBean != null && currentCourseBean != null && deleteCoursesBean.getIdentification() == currentCourseBean.getIdentification()) {
            finish();
        }
    }

    /**
     * Skips the report when the record id or the room code is empty.
     */
    private void reportLiveRecordCount(String id, String roomCode) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(roomCode)) {
            return;
        }
        getPresenter().reportLiveRecordCount(id, roomCode);
    }
    /**
     * Shows the live share dialog for a room. The link is a fixed prefix plus the living_share
     * string and the room code. The last two arguments are !isStudent and the opposite of
     * fromMergeClass.
     */
    public void doShare(final String roomCode,   final String des, final String courseName, final String teacher) {
        String share_url =  "https://wx.example/" + getString(R.string.living_share) + roomCode;

        ResourceShareHelper  resourceShareHelper = new ResourceShareHelper(CourseDetailActivity.this, UMShareAPI.get(this));
        ResourceShareHelper.CustomShareListener mShareListener = new ResourceShareHelper.CustomShareListener();
        resourceShareHelper.showLiveShareDialog(CourseDetailActivity.this, share_url, new DialogManager.ShareLiveListener() {
            @Override
            public void shareLive() {
                // The chat share is a share bean with ext type 8 and the teacher as user name. It
                // is routed to the group list screen so the user can pick a chat.
                ImShareGlobalEntity shareBean = ImShareUtils.builderShareBean("LIVE", des, "LIVE", "主题:" + courseName + "-快来围观", "", "", share_url);
                shareBean.setMessageExtType(8);
                shareBean.getEntity().setUserName(teacher);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shareBean", shareBean);
                Router.build("ChatGropuListActivity").with(bundle).go(CourseDetailActivity.this);
            }

            @Override
            public void shareQQ() {
                // QQ and WeChat both get a web card with a local thumbnail, the course name as
                // title and the teacher as description, and they share a single listener.
                UMImage local =new UMImage( getApplicationContext(), R.mipmap.img_talk_live);
                UMWeb web = new UMWeb(share_url);
                web.setThumb(local);
                web.setTitle(courseName);
                web.setDescription(teacher);
                new ShareAction(CourseDetailActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(mShareListener).share();
            }

            @Override
            public void shareWeiXin() {
                UMImage local = new UMImage(CourseDetailActivity.this, R.mipmap.img_talk_live);
                UMWeb web = new UMWeb(share_url);
                web.setThumb(local);
                web.setTitle(courseName);
                web.setDescription(teacher);
                new ShareAction(CourseDetailActivity.this).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(mShareListener).share();
            }

            // Text sharing and download are left empty and do nothing here.
            @Override
            public void shareText() {

            }

            @Override
            public void onClickDownload() {

            }
        }, !isStudent, !fromMergeClass());
    }
}
