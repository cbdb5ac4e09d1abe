package com.renlarel.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Scrollable tab strip bound to a ViewPager: one tab per title, a short indicator under the
 * selected tab that follows the paging (its left edge moved by the start interpolator, its right
 * edge by the end one, so it stretches between tabs), and tab texts shrunk to the min scale the
 * further they are from the selected page.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mIndicatorWidth;
    private final float mIndicatorHeight;
    private ViewPager mViewPager;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mTextsize = 14;
    private float mMinScale = 1;
    private int mMaxLength;
    private int mCurrentTab;
    private float mCurrentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorWidth = 20 * density;
        mIndicatorHeight = 3 * density;
        mIndicatorPaint.setColor(Color.parseColor("#2A7DF6"));
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStartInterpolator(Interpolator interpolator) {
        mStartInterpolator = interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        mEndInterpolator = interpolator;
    }

    /**
     * @param textsize in sp
     */
    public void setTextsize(float textsize) {
        mTextsize = textsize;
        updateTabStyles();
    }

    /**
     * Scale of the texts of tabs away from the selected one; 1 keeps them all the same size.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
        updateTabStyles();
    }

    /**
     * Most characters a tab shows; longer titles end in an ellipsis.
     */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        updateTabStyles();
    }

    /**
     * Gives the pager an adapter over the fragments (in the activity's fragment manager) with the
     * titles, then binds the tabs to it.
     */
    public void setViewPager(ViewPager viewPager, String[] titles, FragmentActivity activity, List<Fragment> fragments) {
        viewPager.setAdapter(new InnerPagerAdapter(activity.getSupportFragmentManager(), fragments, titles));
        setViewPager(viewPager, titles);
    }

    /**
     * Binds the tabs to a pager whose adapter is already set: one tab per title.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mTabsContainer.removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; titles != null && i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextsize);
            if (mMaxLength > 0) {
                tab.setMaxEms(mMaxLength);
            }
            // 1 for the selected page, sliding to 0 for the pages beside it
            float nearness = 0;
            if (i == mCurrentTab) {
                nearness = 1 - mCurrentOffset;
            } else if (i == mCurrentTab + 1) {
                nearness = mCurrentOffset;
            }
            float scale = mMinScale + (1 - mMinScale) * nearness;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
            tab.setTextColor(nearness > 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null) {
            return;
        }
        float left = center(current) - mIndicatorWidth / 2;
        float right = left + mIndicatorWidth;
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentOffset > 0) {
            float move = center(next) - center(current);
            left += move * mStartInterpolator.getInterpolation(mCurrentOffset);
            right += move * mEndInterpolator.getInterpolation(mCurrentOffset);
        }
        float bottom = getHeight();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    private static float center(View tab) {
        return (tab.getLeft() + tab.getRight()) / 2f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentOffset = positionOffset;
        updateTabStyles();
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // keeps the selected tab near the middle of a strip wider than the screen
            smoothScrollTo((int) (center(tab) - getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // a jump without scrolling (setCurrentItem before layout) still moves the selection
        if (mCurrentOffset == 0) {
            mCurrentTab = position;
            updateTabStyles();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private static class InnerPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments;
        private final String[] mTitles;

        InnerPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mFragments = fragments;
            mTitles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
