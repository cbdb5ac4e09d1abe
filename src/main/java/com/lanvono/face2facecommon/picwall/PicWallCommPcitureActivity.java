/*
 * Full-screen pager over the picture-wall items passed in the intent, with the current item's text
 * and like count shown below. Page changes and the initial index both go through showPicture,
 * which draws the counter title and the like state. A like tap asks the presenter to toggle the
 * current item. likeSuccess then updates that item in place, redraws it and forwards it through
 * the static listener, which is cleared when the screen is destroyed.
 */
package com.lanvono.face2facecommon.picwall;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.FrecoFactory;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.adapter.PicWallChangeListener;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through picture-wall pictures ("wallList", starting at index "params2") with their text
 * and likes. A like or unlike is told to picWallChangeListener, which the opener sets before
 * starting this screen.
 */
@RequiresPresenter(PicWallLikePresenter.class)
public class PicWallCommPcitureActivity extends BaseActivity<PicWallLikePresenter> {

    /**
     * Static so the opener can set it before starting this screen. onDestroy nulls it, so each
     * setting lasts for one showing only.
     */
    public static PicWallChangeListener picWallChangeListener;

    private List<PhotoWallBean> mWallList;
    private ViewPager mPager;
    private TextView mContentTv;
    private TextView mLikeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_wall_picture);
        // A missing extra becomes an empty list, which gives zero pages; the like tap then does
        // nothing and showPicture returns at once.
        mWallList = (List<PhotoWallBean>) getIntent().getSerializableExtra("wallList");
        if (mWallList == null) {
            mWallList = new ArrayList<>();
        }
        mPager = findViewById(R.id.pic_wall_pager);
        mContentTv = findViewById(R.id.pic_wall_content_tv);
        mLikeTv = findViewById(R.id.pic_wall_like_tv);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mWallList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView picture = new SimpleDraweeView(container.getContext());
                picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // Each page is a fresh drawee that fits the item's transUrl image inside the
                // pager, and destroyItem removes it again.
                FrecoFactory.getInstance().disPlay(picture, mWallList.get(position).getTransUrl());
                container.addView(picture);
                return picture;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPicture(position);
            }
        });
        mLikeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mWallList.isEmpty()) {
                    PhotoWallBean bean = mWallList.get(mPager.getCurrentItem());
                    // The wanted state is the opposite of the current flag: flag 1 asks to unlike,
                    // and any other value asks to like.
                    getPresenter().like(bean, bean.getLikeFlag() != 1);
                }
            }
        });
        int index = getIntent().getIntExtra("params2", 0);
        mPager.setCurrentItem(index, false);
        // Called directly because selecting index 0 on a new pager changes nothing and so fires no
        // page-selected callback.
        showPicture(index);
    }

    private void showPicture(int position) {
        if (position < 0 || position >= mWallList.size()) {
            return;
        }
        // The title counts from 1, so position 2 of 5 items shows "3/5".
        initTitleText((position + 1) + "/" + mWallList.size());
        PhotoWallBean bean = mWallList.get(position);
        mContentTv.setText(bean.getContent());
        mLikeTv.setText("赞 " + bean.getLikeCount());
        // Liked items show the count in orange, others in white.
        mLikeTv.setTextColor(bean.getLikeFlag() == 1 ? Color.parseColor("#FF6A00") : Color.WHITE);
    }

    /** The like of bean is now like (true) or taken back. */
    public void likeSuccess(PhotoWallBean bean, boolean like) {
        bean.setLikeFlag(like ? 1 : 0);
        // The count moves by one and never drops below zero: liking at 4 gives 5, and unliking at
        // 0 stays 0.
        bean.setLikeCount(Math.max(0, bean.getLikeCount() + (like ? 1 : -1)));
        showPicture(mPager.getCurrentItem());
        if (picWallChangeListener != null) {
            picWallChangeListener.picWallLikeUpdate(bean);
        }
    }

    @Override
    protected void onDestroy() {
        picWallChangeListener = null;
        super.onDestroy();
    }
}
