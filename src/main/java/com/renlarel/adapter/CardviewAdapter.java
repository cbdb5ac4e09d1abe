/*
 * Pages a list of items in a ViewPager, inflating a fresh view from one layout for each page and
 * handing it to the subclass's convert before attaching it. destroyItem removes it again, so views
 * are never reused.
 */
package com.renlarel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter showing one card per item, each inflated from the same layout and bound in
 * convert.
 */
public abstract class CardviewAdapter<T> extends PagerAdapter {

    private final int mLayoutResId;
    protected List<T> mData;

    public CardviewAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes an empty one, giving zero pages. A given list is held as is, so
        // later changes to it need notifyDataSetChanged.
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(View view, T item, int position);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(mLayoutResId, container, false);
        convert(view, mData.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
