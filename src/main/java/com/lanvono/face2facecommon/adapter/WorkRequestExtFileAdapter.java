/*
 * Binds a work request's ExtfileEntity attachments into a RecyclerView list, each row showing a
 * type icon, the name, an optional download icon and a divider, optionally over a fixed background
 * colour. Binding and clicks follow the same flow as ExtFileAdapter, but taps go to an
 * OnWorkRequestExtClickListener. Its onExtDownloadClick fires from the icon with id extfileDelete.
 * The listener must be set before rows are bound for taps to be wired.
 */
package com.lanvono.face2facecommon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ExtfileEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

public class WorkRequestExtFileAdapter extends OnionRecycleAdapter<ExtfileEntity> {

    private OnWorkRequestExtClickListener onListClickListener;
    /**
     * Taken from the constructor argument named canBeDelete. True shows the icon that triggers the
     * download callback.
     */
    private boolean canBeDownload;//是否可下载
    /**
     * Zero means the layout's own background is kept. Because 0 is also fully transparent ARGB,
     * that colour cannot be requested here.
     */
    private int itemColor = 0;//item的背景颜色

    public WorkRequestExtFileAdapter(Context mContext, boolean canBeDelete) {
        super(R.layout.item_workrequest_ext_file, null);
        this.mContext = mContext;
        this.canBeDownload = canBeDelete;
    }

    /**
     * Same as the two-argument form, plus an ARGB colour applied to every row's root layout on
     * each bind.
     */
    public WorkRequestExtFileAdapter(Context mContext, boolean canBeDelete, int color) {
        super(R.layout.item_workrequest_ext_file, null);
        this.mContext = mContext;
        this.canBeDownload = canBeDelete;
        this.itemColor = color;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtfileEntity item) {
        super.convert(helper, item);
        if (itemColor != 0) {
            LinearLayout extfileItemLayout = helper.getView(R.id.ext_item_layout);
            extfileItemLayout.setBackgroundColor(itemColor);
        }
        ImageView extfileIcon = helper.getView(R.id.extfileIcon);
        TextView extfileName = helper.getView(R.id.extfileName);
        extfileIcon.setImageResource(getRecourceByType(item.getType()));
        ImageView extfileDeleteImageView = helper.getView(R.id.extfileDelete);
        View lineView = helper.getView(R.id.extLine);
        extfileName.setText(item.getName());
        extfileDeleteImageView.setVisibility(canBeDownload ? View.VISIBLE : View.GONE);
        // Only the final row hides its divider. In a 2-item list, for example, position 1 equals
        // getItemCount() - 1.
        if (getItemCount() - 1 == helper.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // If no listener is set at bind time, this row gets no click handlers until it is rebound.
        if (null != onListClickListener) {
            View convertView = helper.getConvertView();
            if (convertView != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onListClickListener.onExtClick(helper.getAdapterPosition(), v, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                extfileDeleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // This icon view keeps the extfileDelete id but fires the download
                        // callback. The position is read at click time, not bind time.
                        onListClickListener.onExtDownloadClick(helper.getAdapterPosition(), v, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Every row is rebound after the removal so that the divider on the new last row is hidden.
     */
    public void deleteItem(int pos) {
        remove(pos);
        notifyDataSetChanged();
    }

    public void setListItemClickListener(OnWorkRequestExtClickListener listener) {
        this.onListClickListener = listener;
    }

    /**
     * Exact, case-sensitive match on WORD, PPT or VIDEO. Null or anything else gets the failure
     * icon.
     */
    private int getRecourceByType(String type) {
        int resId;
        if ("WORD".equals(type)) {
            resId = R.drawable.img_makework_word;
        } else if ("PPT".equals(type)) {
            resId = R.drawable.img_makework_ppt;
        } else if ("VIDEO".equals(type)) {
            resId = R.drawable.img_makework_vidio;
        }  else {
            resId = R.drawable.img_makework_fail;
        }
        return resId;
    }
}
