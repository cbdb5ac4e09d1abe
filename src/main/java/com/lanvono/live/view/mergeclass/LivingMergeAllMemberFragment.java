/*
 * Shows the members of one merged class in a two-tab ViewPager, with students on the first page
 * and managers on the second. Lists given before the page views exist are buffered in studentList
 * and managerList and applied in onActivityCreated. After that, lists are forwarded directly to
 * the views. Single-user updates are routed by role and class id: students refresh only when they
 * belong to this class, while managers always refresh with a flag saying whether the class
 * matches. setCenterController and setClassInfo should be called before onActivityCreated, which
 * reads both.
 */
package com.lanvono.live.view.mergeclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.tablayout.SlidingTabLayout;
import com.lanvono.live.R;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.util.LivingUtils;
import com.lanvono.live.view.LivingAllManagerView;
import com.lanvono.live.view.LivingAllStudentView;
import com.lanvono.live.view.viewmodel.LivingMergeViewModel;

import java.util.List;

public class LivingMergeAllMemberFragment extends BaseFragment {
    private final String[] mTitles = {"学员", "管理者"};
    private SlidingTabLayout slidingTabLayout;
    private LivingAllStudentView allStudentView;
    private LivingAllManagerView allManagerView;
    private LivingMergeViewModel livingMergeViewModel;
    private LivingCenterController mCenterController;
    private String className;
    private String clazzId;
    private TextView classNameTv;
    private List<LivingUserInfo> studentList;
    private List<LivingUserInfo> managerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the chat fragment that also switches through this view model
        // gets the same instance.
        livingMergeViewModel = ViewModelProviders.of(getActivity()).get(LivingMergeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setCenterController(LivingCenterController centerController) {
        this.mCenterController = centerController;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        slidingTabLayout = findViewById(R.id.livingTab);
        ViewPager vp = findViewById(R.id.fragmentPagerVp);
        classNameTv = findViewById(R.id.classNameTv);
        findViewById(R.id.backBtn).setOnClickListener(v->{
            // Asks the shared view model to switch with code 4 and no extra arguments.
            livingMergeViewModel.switchFragment(4,null,null);
        });
        // The page views are built here, before the pager is set, so the buffered lists are
        // applied before the first page is requested.
        allStudentView = new LivingAllStudentView(getContext(), mCenterController);
        allStudentView.setAllStudentData(studentList);
        allManagerView = new LivingAllManagerView(getContext(), mCenterController);
        allManagerView.setAllManagerData(managerList);
        vp.setAdapter(new AllMemberAdapter());
        slidingTabLayout.setViewPager(vp, mTitles);
        slidingTabLayout.setTextsize(16);
        classNameTv.setText(className);
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.layout_living_mergeclass_member;
    }

    //数据更新
    public void setMembersData(List<LivingUserInfo> studens, List<LivingUserInfo> managers) {
        // Each list goes either to its view or to its field, never both, so the fields keep the
        // last value given before the views existed.
        if (allStudentView != null) {
            allStudentView.setAllStudentData(studens);
        } else {
            this.studentList = studens;
        }
        if (allManagerView != null) {
            allManagerView.setAllManagerData(managers);
        } else {
            this.managerList = managers;
        }
    }


    public void refreshWaitAndOnlineList() {
        if (allStudentView != null) {
            allStudentView.updateSourceData();
        }
        if (allManagerView != null) {
            allManagerView.updateSourceData();
        }
    }

    public void refreshWaitAndOnlineList(LivingUserInfo user) {
        LivingUtils.printLog("refreshWaitAndOnlineList => clazzId = " + clazzId + " addUserClazzId = " + user
                .getClazzId());
        // The role must match "STUDENT" exactly; any other role, including null, takes the manager
        // branch.
        if ("STUDENT".equals(user.getRole())) {//学员
            // TextUtils.equals counts two nulls as equal, so a user with no class id matches while
            // clazzId is also unset.
            if (TextUtils.equals(clazzId, user.getClazzId())) {
                if (allStudentView != null) {
                    allStudentView.updateSourceData(user);
                }
            }
        } else {
            if (allManagerView != null) {
                if (TextUtils.equals(clazzId, user.getClazzId())) {
                    // managerList here is the buffered list described at setMembersData, not the
                    // latest one passed in.
                    allManagerView.updateSourceData(user, true, managerList);
                } else {
                    allManagerView.updateSourceData(user, false, managerList);
                }
            }
        }
    }

    public void setClassInfo(String className, String clazzId) {
        this.className = className;
        this.clazzId = clazzId;
    }

    private class AllMemberAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Position 0 is the student page and any other position is the manager page, matching
            // the order of mTitles.
            if (position == 0) {
                view = allStudentView.createView();
            } else {
                view = allManagerView.createView();
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match them.
            return view == o;
        }
    }
}
