/*
 * Fills each page of the photo-wall header banner from a PhotoWallBean. The cover image is loaded
 * from its transUrl and the caption from its content. A tap on the cover is passed to an optional
 * PagerClickListener and reported to the analytics helper. The listener may be set before or after
 * pages are bound, because it is looked up at click time.
 */
package com.lanvono.face2facecommon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renlarel.adapter.CardviewAdapter;
import com.renlarel.utils.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;

/**
 * 图片墙的头部图片滚动banner
 */

public class PicWallTopPagerAdapter extends CardviewAdapter<PhotoWallBean> {

    private Context mContext;
    private PagerClickListener pagerClickListener;

    public PicWallTopPagerAdapter(Context context) {
        super(R.layout.item_pic_wall_index, null);
        this.mContext = context;
    }

    public void setOnPagerClickListener(PagerClickListener pagerClickListener) {
        this.pagerClickListener = pagerClickListener;
    }

    @Override
    protected void convert(View view, final PhotoWallBean item, final int position) {
        SimpleDraweeView bannerCover = view.findViewById(R.id.wallImageCover);
        TextView bannerTitle = view.findViewById(R.id.wallDesc);

        ImageUtils.displayImage(mContext,bannerCover,item.getTransUrl());
        bannerTitle.setText(item.getContent());
        bannerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (pagerClickListener != null) {
                    // Hands over the whole page view rather than the tapped cover, along with the
                    // position captured when the page was bound.
                    pagerClickListener.onItemClick(view, item, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface PagerClickListener {

        void onItemClick(View view, PhotoWallBean photoWallBean, int position);

    }
}
