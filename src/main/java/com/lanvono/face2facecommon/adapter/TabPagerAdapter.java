/*
 * Serves a fixed list of fragments as ViewPager pages, with titles from a parallel array. The page
 * count comes from the fragment list alone.
 */
package com.lanvono.face2facecommon.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public  class  TabPagerAdapter extends FragmentPagerAdapter {

    private String[] mTabTitles;
    private List<Fragment> mFragments;

    public TabPagerAdapter(FragmentManager fm, String[] tabTitles, List<Fragment> fragments) {
        super(fm);
        this.mTabTitles = tabTitles;
        // A null list becomes an empty one, giving zero pages instead of failing in getCount.
        if (fragments != null) {
            this.mFragments = fragments;
        } else {
            mFragments = new ArrayList<>();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabTitles must be non-null and at least as long as the fragment list, because the same
        // index is used for both.
        return mTabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
