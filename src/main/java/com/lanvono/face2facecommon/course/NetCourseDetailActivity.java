/*
 * Shows the detail page of one online course. `onCreate` must run `initView` before `initData`,
 * because `initData` writes into the views it looks up. `initData` reads the course id, name,
 * subject index and list position from the launching intent and shows the name straight away. It
 * then builds a two-page pager (resource list, then introduction), shows a loading view and asks
 * `NetCourseDetailPresenter` for the detail. The presenter calls back into `setNetCourseDetail`,
 * `addCourseFinish` or `checkUrl`, which update the header and pass data on to the two fragments.
 * Two app bar listeners fade and swap the header titles, and a `needRefresh` flag set from outside
 * triggers one list refresh on the next `onResume`.
 */
package com.lanvono.face2facecommon.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.tablayout.SlidingTabLayout;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.immersionbar.ImmersionBar;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.NetCourseAdd;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailBase;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailItem;
import com.lanvono.face2facecommon.factory.eventbus.AddNetCourseBus;

import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.AppBarStateChangeListener;
import net.opacapp.multilinecollapsingtoolbar.LinesCollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络课程详情
 */

@RequiresPresenter(NetCourseDetailPresenter.class)
public class NetCourseDetailActivity extends BaseActivity<NetCourseDetailPresenter> {
    /**
     * Filled in `initData`; if the application returns no option object, `isStudent` stays false
     * and the add button is never shown.
     */
    private BaseApplication.AppSettingOption settingOption;

    //视频列表ID
    private String netCourseIdStr;
    //当前科目编码
    private String currentSubjectCode;
    //课程名称
    private String netCourseNameStr;
    //当前课程序号
    private int netCourseIndex;
    //记录是否需要刷新当前科目
    private boolean needRefresh = false;

    //判断是否是学生
    private boolean isStudent;

    /**
     * Comes from the intent extra and defaults to -1; it is sent back unchanged in
     * `AddNetCourseBus`, together with `currentSubjectCode`, once the course is added.
     */
    private int addSuccessPosition = -1;

    private Toolbar tb_toolbar;
    private AppBarLayout appBarLayout;
    private ImageView mBackBtn, netCourseLogo, netCourseAdd, netCourseTopBg;
    private LinesCollapsingToolbarLayout toolBarLayout;
    private TextView netCourseTitle, netCourseName, netCourseTeacher;
    private View netTitleView;
    /**
     * False until the detail arrives; `setNetCourseDetail` sets it only when `reportLearnTime`
     * equals 1, and other classes read it through `getReportStatus`.
     */
    private boolean isReportOpen;//判断是否开启上报
    private ViewPager fragmentPagerVp;
    private com.renlarel.common.view.tablayout.SlidingTabLayout slidingTabLayout;
    /**
     * Tab titles are matched to pages by index, so their order must follow `mFragments`: the
     * resource list at 0 and the introduction at 1.
     */
    private final String[] mTitles = {
            "课程资源","课程介绍"
    };
    private NetCourseListFragment netCourseListFragment;
    private NetCourseInfoFragment netCourseInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcourse_detail);
        initView();
        initData();
        initListener();
        initSystemBar();
    }

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return false;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    private void initSystemBar() {
        // `mImmersionBar` comes from the base activity; handing it the toolbar as title bar lets
        // ImmersionBar leave room for the status bar above it.
        mImmersionBar.titleBar(tb_toolbar).init();
    }

    private void initView() {
        tb_toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mBackBtn = (ImageView) findViewById(R.id.groupintegrailBack);
        toolBarLayout = (LinesCollapsingToolbarLayout) findViewById(R.id.linesToolbarLayout);
        netTitleView = findViewById(R.id.title_center_layout);

        netCourseLogo = (ImageView) findViewById(R.id.netCourseLogo);
        netCourseTopBg = (ImageView) findViewById(R.id.netCourseTopBg);
        netCourseTitle = (TextView) findViewById(R.id.netCourseTitle);
        netCourseName = (TextView) findViewById(R.id.netCourseName);
        netCourseTeacher = (TextView) findViewById(R.id.netCourseTeacher);
        netCourseAdd = (ImageView) findViewById(R.id.netCourseAdd);

        //头部两个布局
        fragmentPagerVp = (ViewPager) findViewById(R.id.fragmentPagerVp);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.resource_tab);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fades the centered title as the bar collapses. For example, with a total scroll
                // range of 300 and an offset of -150, alpha is 1 - 150/300 = 0.5; at offset 0 it
                // is 1, and at -300 it is 0. The two clamps below keep any value outside that
                // range at the nearest limit.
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
    }

    private void getCourseDetail() {
        // With no course id no request is sent, so the header keeps the name passed in the intent.
        if (!TextUtils.isEmpty(netCourseIdStr)) {
            getPresenter().getNetCourseDetail(netCourseIdStr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set from outside through `setNeedRefresh` and cleared after one refresh, so
        // each set causes at most one reload of the list.
        if (needRefresh) {
            if (netCourseListFragment != null) {
                netCourseListFragment.refreshClickNetCourse();
            }

            needRefresh = false;
        }
    }

    private void initData() {
        settingOption = BaseApplication.getInstance().getAppSettingOption();
        if (settingOption != null) {
            isStudent = settingOption.isStudentApp();
        }
        Intent intent = getIntent();
        // Extras from the launching screen. `netCourseIndex` defaults to 0, which picks the first
        // logo and background pair, and `addSuccessPosition` defaults to -1.
        netCourseIdStr = intent.getStringExtra("netCourseIdStr");
        currentSubjectCode = intent.getStringExtra("currentSubjectCode");
        netCourseNameStr = intent.getStringExtra("netCourseNameStr");
        netCourseIndex = intent.getIntExtra("netCourseIndex", 0);
        addSuccessPosition = intent.getIntExtra("addSuccessPosition", -1);
        //先显示传入的课程名称
        if (!TextUtils.isEmpty(netCourseNameStr)) {
            // Provisional title shown while loading; `setNetCourseDetail` replaces both texts with
            // the server name.
            netCourseTitle.setText(netCourseNameStr);
            netCourseName.setText(netCourseNameStr);
        }

        setLogAndBg(netCourseIndex);
        // Starting expanded layout: the large centered title is visible and the toolbar copy of
        // the name is hidden until the bar collapses.
        netTitleView.setVisibility(View.VISIBLE);
        netCourseName.setVisibility(View.INVISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ImageView netCourseLogo = (ImageView) findViewById(R.id.netCourseLogo);
            // Adds the status bar height to the logo's existing top margin so it clears the status
            // bar. For example, a 20 px margin with a 60 px status bar becomes 80 px.
            int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
            //重置logo的位置
            ((RelativeLayout.LayoutParams) netCourseLogo.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) netCourseLogo.getLayoutParams()).topMargin + statusBarHeight;
        }

        //网络课程列表
        netCourseListFragment = new NetCourseListFragment();
        // The list fragment gets the course id before it is placed in the pager.
        netCourseListFragment.setNetCourseId(netCourseIdStr);
        //网络课程简介
        netCourseInfoFragment = new NetCourseInfoFragment();

        List<Fragment> mFragments = new ArrayList<Fragment>();

        mFragments.add(netCourseListFragment);
        mFragments.add(netCourseInfoFragment);

        // The adapter keeps the very same fragment instances held in the fields, so later calls on
        // those fields reach the pages shown in the pager.
        CoursePagerAdapter adapter = new CoursePagerAdapter(getSupportFragmentManager(), mFragments);

        fragmentPagerVp.setAdapter(adapter);
        // The tab strip is bound to the same pager, titles and fragment list, so tab index and
        // page index stay in step.
        slidingTabLayout.setViewPager(fragmentPagerVp, mTitles, this, mFragments);
        slidingTabLayout.setTextsize(16);
        DialogManager.getInstance().showNetLoadingView(this);

        getCourseDetail();
    }

    /**
     * Pager adapter over a fixed fragment list. The item id is the position itself, so each page
     * is identified by its index and the list order decides which page sits under which tab.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public boolean getReportStatus() {
        return isReportOpen;
    }

    public String getNetCourseId() {
        return netCourseIdStr;
    }

    /**
     * Lets other screens or fragments ask for a list refresh; `onResume` consumes the flag once.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Picks the logo and header background by subject index: 0 to 9 select pair n+1 (index 3 gives
     * left4/top4). Any other value, negative or 10 and up, falls back to the tenth pair, so index
     * 12 also gives left10/top10.
     */
    private void setLogAndBg(int courseSubjectIndex) {
        switch (courseSubjectIndex) {
            case 0:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left1);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top1);
                break;
            case 1:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left2);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top2);
                break;
            case 2:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left3);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top3);
                break;
            case 3:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left4);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top4);
                break;
            case 4:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left5);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top5);
                break;
            case 5:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left6);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top6);
                break;
            case 6:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left7);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top7);
                break;
            case 7:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left8);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top8);
                break;
            case 8:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left9);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top9);
                break;
            case 9:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left10);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top10);
                break;
            default:
                netCourseLogo.setImageResource(R.mipmap.img_choiceclass_left10);
                netCourseTopBg.setImageResource(R.mipmap.bj_classdetails_top10);
                break;
        }
    }

    private void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes the activity; no result is set.
                finish();
            }
        });
        // Second offset listener from the multiline collapsing toolbar library; it reports
        // discrete states instead of pixel offsets.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                //展开状态下保持当前显示
                if (state != State.EXPANDED) {
                    // EXPANDED changes nothing, so whatever `initData` or `setNetCourseDetail` set
                    // stays. COLLAPSED moves the name into the toolbar. Any other state puts back
                    // the centered title.
                    if (state == State.COLLAPSED) {
                        netTitleView.setVisibility(View.INVISIBLE);
                        netCourseName.setVisibility(View.VISIBLE);
                    } else {
                        netTitleView.setVisibility(View.VISIBLE);
                        netCourseName.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    public void requestCheckurl(String linkUrl) {
        // Shows the loading view, then asks the presenter to check the link; the server answer
        // comes back through `checkUrl`.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().checkurl(linkUrl);
    }

    public void checkUrl(String netResource) {
        if (netCourseListFragment != null) {
            // Called by the presenter with the server's answer for the link and forwarded
            // unchanged to the resource list.
            netCourseListFragment.checkLinkUrl(netResource);
        }
    }

    public void setNetCourseDetail(NetCourseDetailBase netCourseDetailBase) {
        // A null detail is ignored entirely, leaving the header as it was. Otherwise the report
        // flag becomes true only for `reportLearnTime` 1, and any other value turns it off.
        if (netCourseDetailBase != null) {
            if (netCourseDetailBase.getReportLearnTime() == 1) {
                isReportOpen = true;
            } else {
                isReportOpen = false;
            }
            // Resets the header to its expanded layout before the server name is written into both
            // title views.
            netTitleView.setVisibility(View.VISIBLE);
            netCourseName.setVisibility(View.INVISIBLE);
            netCourseTitle.setText(netCourseDetailBase.getName());
            netCourseName.setText(netCourseDetailBase.getName());
            {
                // An empty or missing teacher name shows a placeholder instead of an empty label.
                if (TextUtils.isEmpty(netCourseDetailBase.getTeacher())) {
                    netCourseTeacher.setText("讲师：暂无");
                } else {
                    netCourseTeacher.setText("讲师：" + netCourseDetailBase.getTeacher());
                }
            }

            // Only in the student app. The button is hidden when the course is already selected as
            // optional or as required (either flag equals 1), and the click handler is attached
            // only while the button is visible.
            if (isStudent) {
                //判断是否显示加入选修课
                if (netCourseDetailBase.getSelectedInOptional() == 1 || netCourseDetailBase.getSelectedInRequired() == 1) {
                    netCourseAdd.setVisibility(View.INVISIBLE);
                } else {
                    netCourseAdd.setVisibility(View.VISIBLE);
                    netCourseAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap shows a loading message, sends an add request for the
                            // current course id and reports the event through `TongjiUtil`; the
                            // presenter answers through `addCourseFinish`.
                            DialogManager.getInstance().showNetLoadingView(mContext, "正在加入请稍后...");
                            getPresenter().addNetCourse(netCourseIdStr);
                            //加入课程统计
                            TongjiUtil.tongJiOnEvent(mContext, "id_add_selectable");
                        }
                    });
                }
            }
            //课程视频列表
            if (netCourseListFragment != null) {
                // Each fragment is fed only when its field is set: the resource items go to the
                // list and the HTML introduction goes to the info page.
                netCourseListFragment.setCourseDataList(netCourseDetailBase.getResourceItemList());
            }
            //课程介绍
            if (netCourseInfoFragment != null) {
                netCourseInfoFragment.setWebData(netCourseDetailBase.getIntroduction());
            }
        }
    }

    public void addCourseFinish(NetCourseAdd courseAdd) {
        // Posts the list position and subject code taken from the intent, so subscribers can tell
        // which entry was added. The button is then hidden so the same course cannot be added
        // again from this screen.
        EventBus.getDefault().post(new AddNetCourseBus(addSuccessPosition, currentSubjectCode));
        ToastUtils.show(mContext, "加入选修成功");
        netCourseAdd.setVisibility(View.INVISIBLE);
    }

    public void showPreRecord(NetCourseDetailItem currentRecord) {
        // Shows a "last watched" banner. `currentRecord` must not be null because its item name is
        // read. The prefix is colored through `SpannableHelper`, and the go button's clicks are
        // handled by the resource list fragment.
        View prerecordLayout = findViewById(R.id.prerecordLayout);
        TextView prerecordText = (TextView) prerecordLayout.findViewById(R.id.prerecordText);
        TextView prerecordGo = (TextView) prerecordLayout.findViewById(R.id.prerecordGo);
        SpannableHelper sp = new SpannableHelper("上次看至：" + currentRecord.getItemName());
        sp.partTextViewColor("上次看至：", Color.parseColor("#F8E71C"));
        prerecordText.setText(sp);
        prerecordGo.setOnClickListener(netCourseListFragment);
        prerecordLayout.setVisibility(View.VISIBLE);
    }

    public void hidePreRecord() {
        View prerecordLayout = findViewById(R.id.prerecordLayout);
        // `GONE` removes the banner from layout rather than only hiding it, so it takes no space.
        prerecordLayout.setVisibility(View.GONE);
    }
}
