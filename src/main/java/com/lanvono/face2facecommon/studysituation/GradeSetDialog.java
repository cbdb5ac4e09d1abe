/*
 * A cancellable scoring dialog that hosts an add page and a deduct page, each a
 * GradeDialogFragment, in a ViewPager kept in step with a two-segment tab bar. The caller passes
 * the student's current grade and a callback through setGrade. On submit, the visible page's
 * reason and score are checked, and a deduction above the grade is refused. The page index, reason
 * and score then go to the callback. The overridden lifecycle hooks also report to the Sensors
 * Data analytics helper.
 */
package com.lanvono.face2facecommon.studysituation;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renlarel.common.view.tablayout.SegmentTabLayout;
import com.renlarel.common.view.tablayout.listener.OnTabSelectListener;
import com.renlarel.factory.bean.DictionaryBean;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action3;

public class GradeSetDialog extends DialogFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    private ImageView mBtnDialogCancle;
    private SegmentTabLayout mSegmentTabLayout;
    private ViewPager mViewPager;
    private TextView mBtnDialogSubmit;
    /**
     * The student's current grade. On the deduct page a score above it is refused, while additions
     * have no limit.
     */
    private double countGrade;
    /**
     * Receives the page index (0 for add, 1 for deduct), the chosen reason and the chosen score
     * when a submit passes every check.
     */
    private Action3<Integer, DictionaryBean, DictionaryBean> commitAction;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        // The back key can close the dialog, but a touch outside it can't.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.MyDialog2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_grade_parent, null);
        mBtnDialogCancle = ((ImageView) inflate.findViewById(R.id.btn_dialog_cancle));
        mSegmentTabLayout = ((SegmentTabLayout) inflate.findViewById(R.id.segmentTabLayout));
        mViewPager = ((ViewPager) inflate.findViewById(R.id.viewPager));
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The pager's height is half the screen height plus what dip2px returns for 30. The params
        // object is edited in place while the view is created, before layout.
        layoutParams.height = ScreenUtils.getScreenHeight(getContext()) / 2 + ScreenUtils.dip2px(getContext(), 30.0F);
        mBtnDialogSubmit = ((TextView) inflate.findViewById(R.id.btn_dialog_submit));
        return inflate;
    }

    public void setGrade(double countGrade, Action3<Integer, DictionaryBean, DictionaryBean> commitAction) {
        this.countGrade = countGrade;
        this.commitAction = commitAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBtnDialogCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Closing with the cancel button passes nothing to the callback.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Resources resources = getActivity().getResources();
        mSegmentTabLayout.setIndicatorColor(resources.getColor(R.color.main_color));
        mSegmentTabLayout.setTextSelectColor(resources.getColor(R.color.white));
        mSegmentTabLayout.setBarStrokeColor(resources.getColor(R.color.main_color));
        mSegmentTabLayout.setTextUnselectColor(resources.getColor(R.color.main_color));
        mSegmentTabLayout.setTextsize(15.0F);

        final String[] mTitles = {"加分", "减分"};
        /*初始化数据*/
        List<Fragment> mFragments = new ArrayList<>();
        /*加分*/
        final GradeDialogFragment addFragment = new GradeDialogFragment();
        mFragments.add(addFragment);
        /*减分*/
        final GradeDialogFragment deductFragment = new GradeDialogFragment();
        // The add page keeps the default type 0. The deduct page must get type 1 here, before its
        // view is set up, because type is read at that point.
        deductFragment.setType(1);
        mFragments.add(deductFragment);
        /*初始化adapter*/
        FragmentsPagerAdapter pagerAdapter = new FragmentsPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        mSegmentTabLayout.setTabData(mTitles);
        mSegmentTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
        /*确定*/
        mBtnDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The current page decides which fragment is read, and its index is also passed on
                // as the first callback argument.
                int currentItem = mViewPager.getCurrentItem();
                DictionaryBean reason;
                DictionaryBean grade;
                if (currentItem == 0) {
                    reason = addFragment.getSelectReson();
                    grade = addFragment.getSelectGlade();
                } else {
                    reason = deductFragment.getSelectReson();
                    grade = deductFragment.getSelectGlade();
                }
                // The checks run in order: reason, then score, then the deduction bound. Each
                // early return still records the click with the analytics helper.
                if (reason == null) {
                    ToastUtils.showShort("请选择原因");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (grade == null) {
                    ToastUtils.showShort("请选择分数");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The value is parsed as an integer whether it came from a fixed item or from
                // typed text. For example, with a grade of 2.0, deducting 3 is refused since 3 >
                // 2.0, while deducting 1 or adding 5 passes.
                int value = Integer.parseInt(grade.getValue());
                if (currentItem == 1 && value > countGrade) {
                    ToastUtils.showShort("减分值不能超过学员成绩");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This handler does not dismiss the dialog after calling back.
                commitAction.call(currentItem, reason, grade);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Tab and pager stay in sync both ways: this moves the pager, and onPageSelected moves the
        // tab.
        mViewPager.setCurrentItem(position);
    }

    /**
     * Reselecting the current tab, scrolling and scroll-state changes need no handling.
     */
    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mSegmentTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * These lifecycle overrides call the superclass first and then pass the same event to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Serves the fixed list of pages given at construction. Titles are indexed by the same
     * position as fragments, so both must have equal length.
     */
    private class FragmentsPagerAdapter extends FragmentStatePagerAdapter {
        private String[] mTitles;
        private List<Fragment> mFragments;

        public FragmentsPagerAdapter(FragmentManager manager, List<Fragment> mFragments, String[] mTitles) {
            super(manager);
            this.mFragments = mFragments;
            this.mTitles = mTitles;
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
}
