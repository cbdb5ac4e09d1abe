/*
 * Binds ExtfileEntity attachments into a RecyclerView list, one row each with a type icon, the
 * file name, an optional delete icon and a divider. The host passes the deletable flag at
 * construction, registers an OnExtFileClickListener before rows are bound, and calls deleteItem
 * after handling a delete tap. Row and icon taps go to that listener and are also reported to the
 * analytics helper.
 */
package com.lanvono.face2facecommon.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ExtfileEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;

public class ExtFileAdapter extends OnionRecycleAdapter<ExtfileEntity> {

    private OnExtFileClickListener onListClickListener;
    private boolean canBeDelete;//是否可删除

    /**
     * The list starts with no data, and items are supplied later through the base adapter.
     * canBeDelete is fixed for the adapter's lifetime.
     */
    public ExtFileAdapter(Context mContext, boolean canBeDelete) {
        super(R.layout.layout_ext_file, null);
        this.mContext = mContext;
        this.canBeDelete = canBeDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtfileEntity item) {
        super.convert(helper, item);
        ImageView extfileIcon = helper.getView(R.id.extfileIcon);
        TextView extfileName = helper.getView(R.id.extfileName);
        extfileIcon.setImageResource(getRecourceByType(item.getType()));
        ImageView extfileDeleteImageView = helper.getView(R.id.extfileDelete);
        View lineView = helper.getView(R.id.extLine);
        extfileName.setText(item.getName());

        extfileDeleteImageView.setVisibility(canBeDelete?View.VISIBLE:View.GONE);
        // Only the final row hides its divider. With 3 items, position 2 equals getItemCount() - 1
        // and loses its line, while positions 0 and 1 keep it.
        if (getItemCount() - 1 == helper.getAdapterPosition()){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }

        // Handlers are attached only if a listener was set before this row was bound. Setting one
        // later affects a row only once it is rebound.
        if (null != onListClickListener) {
            View convertView = helper.getConvertView();
            if (convertView != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it reflects moves and removals made since binding.
                        onListClickListener.onItemClick(helper.getAdapterPosition(), v, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                extfileDeleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onListClickListener.onItemDeleteClick(helper.getAdapterPosition(), v, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * A full refresh follows the removal so every row is rebound and the divider check runs again.
     * Without it, the new last row would keep its line.
     */
    public void deleteItem(int pos) {
        remove(pos);
        notifyDataSetChanged();
    }

    public void setListItemClickListener(OnExtFileClickListener listener) {
        this.onListClickListener = listener;
    }

    /**
     * Matches the type string exactly and case-sensitively. Null, lowercase or any other value
     * such as PDF falls back to the failure icon.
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
