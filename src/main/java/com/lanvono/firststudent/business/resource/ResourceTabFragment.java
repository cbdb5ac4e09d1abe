/*
 * Builds the resource screen inside MainActivity. It has a header with the user's avatar, which
 * toggles the sliding menu, an optional remote-study button, and a ViewPager kept in step with a
 * segmented tab bar. After the activity is created, the views are built and the presenter fetches
 * study statistics. initData then builds a courseware tab, plus an online-course tab when either
 * minimum learn time in the statistics is positive. checkCurrentTab can later upgrade a one-tab
 * layout, and onTabClick can move to a page after a delay.
 */
package com.lanvono.firststudent.business.resource;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.TouchViewPager;
import com.renlarel.common.view.tablayout.SegmentTabLayout;
import com.renlarel.common.view.tablayout.listener.OnTabSelectListener;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DensityUtils;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.resource.NetCourseFragment;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.business.service.OBVersionDownloadService;
import com.lanvono.firststudent.factory.bean.RemoteStudyBean;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties the fragment to ResourceTabPresenter, which getPresenter() returns and whose callbacks come
 * back into initData, loadDataFailure and checkCurrentTab.
 */
@RequiresPresenter(ResourceTabPresenter.class)
public class ResourceTabFragment extends BaseFragment<ResourceTabPresenter> implements OnTabSelectListener,
        ViewPager.OnPageChangeListener, MainActivity.OnTabClickListener {
    /**
     * Bundle keys read in onCreate; newInstance writes only ARG_PARAM1.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView mRightTv;
    private RelativeLayout top_layout;
    private SimpleDraweeView mToggleIv;
    /**
     * Used by rsetHeadView to load the avatar into mToggleIv without a click handler.
     */
    private AvatarHelper avatarHelper = new AvatarHelper();

    private SegmentTabLayout segmentTabLayout;

    /**
     * Replaced by a new instance each time initTabLayout runs.
     */
    private ResourceFragment resourceFragment;

    private TouchViewPager mViewPager;

    private ImageView mNewPoint;
    /**
     * Assigned only when initTabLayout builds the second, online-course tab.
     */
    private NetCourseFragment netCourseFragment;
    /**
     * Shown by loadDataFailure and hidden by initData; it holds the retry button wired in
     * initView.
     */
    private View mNoDataView;

    public ResourceTabFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ResourceTabFragment.
     */
    public static ResourceTabFragment newInstance(String param1) {
        // Only param1 goes into the arguments, so onCreate finds no value under ARG_PARAM2 from
        // this path.
        ResourceTabFragment fragment = new ResourceTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created through the empty constructor, so both
        // fields stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Serves pages and titles by the same index, so titles needs at least as many entries as
     * fragments. getItem returns the stored instance rather than creating a new one.
     */
    private class FragmentsPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;
        private String[] mTitles;

        public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                                     String[] titles) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    /**
     * Loads statistics only when the fragment becomes visible, the views are prepared and no first
     * load has happened yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mIsFirstLoad && mIsPrepared) {
                loadNetCourseStatus();
            }
        }

    }

    /**
     * Clearing mIsFirstLoad first stops later show events from fetching again. The loading view is
     * shown before the request, and the presenter's failure callbacks dismiss it.
     */
    private void loadNetCourseStatus() {
        mIsFirstLoad = false;
        DialogManager.getInstance().showNetLoadingView(getActivity());
        getPresenter().getNetCourseLearnStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters: initView finds top_layout and mToggleIv, which initImmersionBar and
     * rsetHeadView then use. The casts require the host activity to be MainActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsPrepared = true;
        initView(getView());
        initImmersionBar();
        rsetHeadView(((MainActivity) getActivity()).getUserInfo());
    }

    private void initView(View view) {
        mToggleIv = (SimpleDraweeView) view.findViewById(R.id.toggle_iv);
        mNewPoint = (ImageView) view.findViewById(R.id.new_point);
        mRightTv = (TextView) view.findViewById(R.id.ruleSetting);
        // The remote-study button stays hidden until setRemoteStudy receives a status of "YES".
        mRightTv.setVisibility(View.GONE);
        top_layout = (RelativeLayout) view.findViewById(R.id.top_layout);
        mViewPager = (TouchViewPager) view.findViewById(R.id.vp);
        // Swiping pages calls onPageSelected, which moves the tab bar to match.
        mViewPager.addOnPageChangeListener(this);
        segmentTabLayout = (SegmentTabLayout) view.findViewById(R.id.resource_commontablayout);
        mToggleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggle();
            }
        });

        mNoDataView = view.findViewById(R.id.no_data_view);
        TextView tryBtn = view.findViewById(R.id.tryBtn);
        // Retry calls the presenter directly, so it works even after mIsFirstLoad has been
        // cleared.
        tryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showNetLoadingView(getActivity());
                getPresenter().getNetCourseLearnStatus();
            }
        });
    }

    public void loadDataFailure() {
        if (mNoDataView != null) mNoDataView.setVisibility(View.VISIBLE);
    }

    public void initData(StudyStatisticsBean bean) {
        if (mNoDataView != null) mNoDataView.setVisibility(View.INVISIBLE);
        initTabLayout(bean);
    }

    /**
     * Starts the refresh request, whose success result goes to checkCurrentTab rather than
     * initData.
     */
    public void checkTabAndRefresh() {
        getPresenter().checkNetCourseAndRefresh();
    }

    /**
     * Rebuilds only when the bar shows one tab and the new statistics qualify. For example, one
     * tab with minRequiredCourseLearnTime 30 gives two tabs, while an existing two-tab layout is
     * left untouched.
     */
    public void checkCurrentTab(StudyStatisticsBean bean) {
        if (segmentTabLayout.getTabCount() == 1) {
            if (bean != null) {
                if (bean.getMinRequiredCourseLearnTime() > 0 ||
                        bean.getMinOptionalCourseLearnTime() > 0) {
                    initTabLayout(bean);
                }
            }
        }
    }

    /**
     * With a null bean or both minimums at zero, this builds the single "courseware" tab:
     * transparent indicator and stroke, text size 18. With, say, optional time 20 and required
     * time 0, it adds the online-course tab, styles the bar in the main colour and uses size 15.
     */
    private void initTabLayout(StudyStatisticsBean bean) {
        List mFragmentList = new ArrayList<>();
        resourceFragment = ResourceFragment.newInstance("");
        mFragmentList.add(resourceFragment);

        Resources res = getResources();
        segmentTabLayout.setIndicatorColor(res.getColor(R.color.transparent));
        segmentTabLayout.setBarStrokeColor(res.getColor(R.color.transparent));
        segmentTabLayout.setTextSelectColor(res.getColor(R.color.text_3));
        segmentTabLayout.setTextsize(18);

        String tabs[] = {"课件资源"};

        if (bean != null) {
            if (bean.getMinRequiredCourseLearnTime() > 0 ||
                    bean.getMinOptionalCourseLearnTime() > 0) {
                tabs = new String[]{"课件资源", "网络课程"};
                netCourseFragment = NetCourseFragment.newInstance(bean);
                mFragmentList.add(netCourseFragment);

                segmentTabLayout.setIndicatorColor(res.getColor(R.color.main_color));
                segmentTabLayout.setTextSelectColor(res.getColor(R.color.white));
                segmentTabLayout.setBarStrokeColor(res.getColor(R.color.main_color));
                segmentTabLayout.setTextUnselectColor(res.getColor(R.color.main_color));
                segmentTabLayout.setTextsize(15);
            }
        }

        // Uses the child fragment manager because the pages live inside this fragment.
        FragmentsPagerAdapter mFragPagerAdp = new FragmentsPagerAdapter(getChildFragmentManager(), mFragmentList, tabs);
        mViewPager.setAdapter(mFragPagerAdp);

        segmentTabLayout.setTabData(tabs);
        segmentTabLayout.setOnTabSelectListener(this);
        // Removing before adding keeps the pager registered only once with the sliding menu's
        // ignored views when initTabLayout runs again.
        if (mViewPager != null) {
            ((MainActivity) getActivity()).getSlidingMenu().removeIgnoredView(mViewPager);
        }
        ((MainActivity) getActivity()).getSlidingMenu().addIgnoredView(mViewPager);
    }

    /**
     * Together with onPageSelected, this keeps the tab bar and pager pointing at the same index.
     */
    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        segmentTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Kept only when the status is "YES"; onClickListener reads the credentials and download URL
     * from it.
     */
    private RemoteStudyBean remoteStudyBean;

    /**
     * An empty bean or any status other than "YES" hides the button and keeps any bean stored
     * earlier.
     */
    public void setRemoteStudy(RemoteStudyBean remoteStudyBean) {
        if (!EmptyUtil.isEmpty(remoteStudyBean)) {
            if (remoteStudyBean.remoteStudyStatus.equals("YES")) {
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setText("远程学习");
                mRightTv.setOnClickListener(onClickListener);
                this.remoteStudyBean = remoteStudyBean;
            } else {
                mRightTv.setVisibility(View.GONE);
            }
        } else {
            mRightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRedPotinVisiblity(int visiblity) {
        mNewPoint.setVisibility(visiblity);
    }

    /**
     * First tries to open the remote study app through an ACTION_VIEW intent. The custom-scheme
     * URL and the intent extras carry the username and password.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TongjiUtil.tongJiOnEvent(getActivity(), "id_gotostudy_click");
            try {
                String url = "txfromsxb://u=" + remoteStudyBean.username + "&pwd="
                        + remoteStudyBean.password;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.putExtra("loginname", remoteStudyBean.username);
                intent.putExtra("loginpwd", remoteStudyBean.password);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles the URL, so a dialog shows the username and plain password. Its
                // right button starts OBVersionDownloadService with the download URL as both the
                // intent data and the filePath extra.
                final CustomDialog mDialog = new CustomDialog(mActivity, 0);
                mDialog.setTitle(getResources().getString(R.string.tongxue_study_hint));
                mDialog.setMessage(getResources().getString(R.string.tongxue_study_go_hint)
                        + remoteStudyBean.username + getResources().getString(R.string.pwd_label) + remoteStudyBean.plainPassword,
                        DensityUtils.sp2px(getActivity(), 5));
                mDialog.setTitleColor(getResources().getColor(R.color.text_3));
                mDialog.setLeftBtnColor(getResources().getColor(R.color.text_6));
                mDialog.setRightBtnColor(getResources().getColor(R.color.main_color));
                mDialog.setLeftBtnListener(getResources().getString(R.string.cancel), new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button button, CustomDialog dialog) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setRightBtnListener(getResources().getString(R.string.go_download), new CustomDialog.DialogListener() {
                    @Override
                    public void doClickButton(Button button, CustomDialog dialog) {
                        mDialog.dismiss();
                        Intent intent = new Intent(getActivity(), OBVersionDownloadService.class);
                        String apkUrl = remoteStudyBean.tongxueAppDownloadUrl;
                        intent.setData(Uri.parse(apkUrl));
                        intent.putExtra("filePath", apkUrl);
                        intent.putExtra("intentstring", getResources().getString(R.string.student));
                        getActivity().startService(intent);
                    }
                });
                mDialog.show();
            }
        }
    };

    /**
     * Base-class load hook; unlike loadNetCourseStatus, it neither shows the loading view nor
     * changes mIsFirstLoad.
     */
    @Override
    public void loadData() {
        getPresenter().getNetCourseLearnStatus();
    }

    /**
     * Registers top_layout as the title bar and asks for dark status-bar text; top_layout must
     * already be found by initView.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(top_layout);
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_resource_tab;
    }

    /**
     * Falls back to the UserBean cached in preferences; if that is also null, the avatar is left
     * unchanged.
     */
    public void rsetHeadView(UserBean userBean) {
        if (userBean == null){
            userBean = PreferencesHelper.getInstance().getBean(UserBean.class);
        }
        if (userBean != null) {
            avatarHelper.initAvatarNoClick(mContext, mToggleIv, userBean.getMiniAvatar(),userBean.getRole());
        }
    }

    /**
     * A "net" flag selects page 1, and any other flag, including null, selects page 0. The posted
     * runnable checks the pager again and moves only when the adapter has more than one page, so a
     * one-tab layout ignores "net".
     */
    @Override
    public void onTabClick(int index, String flag) {
        LogUtil.i("ResourceTabFragment", "onTabClick index = " + index + " flag = " + flag);
        if (index == 3) { // 切换到资源页时按 flag 选择子页
            final int finalPos;
            if ("net".equals(flag)) {
                finalPos = 1;
            } else {
                finalPos = 0;
            }
            // The 500 ms delayed runnable is posted to the looper of the thread calling
            // onTabClick.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
                        mViewPager.setCurrentItem(finalPos);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
