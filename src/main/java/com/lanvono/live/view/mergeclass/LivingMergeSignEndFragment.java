/*
 * Shows the list of attendees once a sign-in session has ended, split into unsigned and signed
 * pages. The host must call setSignDetailBean and setCenterController before onActivityCreated,
 * because both the request and the view model lookup read those fields. onActivityCreated asks the
 * presenter for the session's user list. The callback then divides the users by their signed flag,
 * fills two tabs with their counts and hands each list to its own LivingSignDoingView. The tab bar
 * and the view pager each follow the other's selection.
 */
package com.lanvono.live.view.mergeclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.TouchViewPager;
import com.renlarel.common.view.tablayout.SegmentTabLayout;
import com.renlarel.common.view.tablayout.listener.OnTabSelectListener;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.view.LivingSignDoingView;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 签到已结束
 */
public class LivingMergeSignEndFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    private RecyclerView mRecyclerView;
    private TextView mSignTitle;
    private TextView mSignContext;
    private TextView mSignRemind;
    private LivingCenterController mCenterController;
    /**
     * The session whose users are shown; only its id is used, to request the user list in
     * initData.
     */
    private SignDetailBean data;
    private TouchViewPager mViewPager;

    private LivingSignDoingView signedView, unSignView;
    private SegmentTabLayout segmentTabLayout;
    private LivingMergeViewModel livingMergeViewModel;
    /**
     * Owner that scopes the shared LivingMergeViewModel; it comes from setCenterController and is
     * read in onActivityCreated.
     */
    private LivingMergeSignDialog livingMergeSignDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 设置SignDetailBean
     *
     * @param slicedetailbean
     */
    public void setSignDetailBean(SignDetailBean slicedetailbean) {
        this.data = slicedetailbean;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts before the views are looked up; it needs data and mCenterController
        // to be set already.
        initData();
        // Scoping to the dialog instead of this fragment means every fragment given the same
        // dialog gets one shared LivingMergeViewModel instance.
        livingMergeViewModel = ViewModelProviders.of(livingMergeSignDialog).get(LivingMergeViewModel.class);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSignTitle = (TextView) findViewById(R.id.signTitle);
        mSignTitle.setText("签到已结束");
        mSignContext = (TextView) findViewById(R.id.signContext);
        mSignRemind = (TextView) findViewById(R.id.signRemind);
        mSignRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the shared view model to switch sign mode with code 7, the same call the
                // start fragment makes when it closes or starts a session.
                livingMergeViewModel.switchSignModel(7);
            }
        });
        findViewById(R.id.signRemindLayout).setVisibility(View.GONE);


        segmentTabLayout = (SegmentTabLayout) findViewById(R.id.living_sign_commontablayout);
        mViewPager = (TouchViewPager) findViewById(R.id.fragmentPagerVp);
        mViewPager.addOnPageChangeListener(this);
        // Both views share the controller; unSignView backs pager page 0 and signedView backs page
        // 1.
        signedView = new LivingSignDoingView(mContext, mCenterController);
        unSignView = new LivingSignDoingView(mContext, mCenterController);
    }

    private void initData() {

        // The tabs and pages are built only inside this callback, so nothing is shown until the
        // presenter delivers the list.
        mCenterController.getLiPresenter().getSignUserList(data.getId(), new Action1<List<SignUserBean>>() {
            @Override
            public void call(List<SignUserBean> signUserBeans) {
                initSignListData(signUserBeans);
                initTabLayout();
            }
        });
    }


    @Override
    protected int createViewByLayoutId() {
        return R.layout.dialog_sign_doing;
    }


    public void setCenterController(LivingCenterController centerController, LivingMergeSignDialog livingMergeSignDialog) {
        this.mCenterController = centerController;
        this.livingMergeSignDialog = livingMergeSignDialog;
    }


    /**
     * Index 0 holds the unsigned title and index 1 the signed title, the same order as the pager
     * pages.
     */
    private final String[] mTitles = new String[2];
    private List<SignUserBean> mSignUserBeanList;
    private List<SignUserBean> signedList;
    private List<SignUserBean> unSignList;

    private void initTabLayout() {
        segmentTabLayout.setIndicatorColor(getResources().getColor(R.color.main_color));
        segmentTabLayout.setTextSelectColor(getResources().getColor(R.color.white));
        segmentTabLayout.setBarStrokeColor(getResources().getColor(R.color.text_c));
        segmentTabLayout.setTextUnselectColor(getResources().getColor(R.color.text_9));
        segmentTabLayout.setTextsize(14);
        mViewPager.setAdapter(new MyPagerAdapter());
        // The titles are still empty at this point; refreshTitle fills in the counts and pushes
        // them with updateTabText.
        segmentTabLayout.setTabData(mTitles);
        segmentTabLayout.setOnTabSelectListener(this);
        refreshTitle();
        showData();
    }

    /**
     * Two fixed pages built from the two sign views; instantiateItem returns the view itself, so
     * isViewFromObject can compare by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = unSignView.createView();
            } else {
                view = signedView.createView();
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private void refreshTitle() {
        // Each title is formatted with its list size, for example 3 unsigned and 7 signed users
        // give counts 3 and 7.
        mTitles[0] = getString(R.string.living_sigin_doing_unsign, unSignList.size());
        mTitles[1] = getString(R.string.living_sigin_doing_signed, signedList.size());
        segmentTabLayout.updateTabText(mTitles);
    }

    private void showData() {

        signedView.updateAllStudnetdata(signedList);
        unSignView.updateAllStudnetdata(unSignList);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted tab in step with swipes; onTabSelect does the reverse by moving
        // the pager.
        segmentTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds fresh lists on each call, so a second delivery replaces the old split rather than
     * appending to it. Order is kept, so 10 users with 7 flagged give signed 7 and unsigned 3 in
     * their original order.
     */
    private void initSignListData(List<SignUserBean> signUserBeanList) {
        mSignUserBeanList = signUserBeanList;
        signedList = new ArrayList<>();
        unSignList = new ArrayList<>();

        for (SignUserBean signUserBean : mSignUserBeanList) {
            if (signUserBean.isSignedFlag()) {
                signedList.add(signUserBean);
            } else {
                unSignList.add(signUserBean);
            }
        }
    }


    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Does nothing in this fragment.
     */
    public void refresh() {

    }
}
