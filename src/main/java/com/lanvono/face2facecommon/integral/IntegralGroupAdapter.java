/*
 * Binds each points group to the item_integral_group row, writing the group's reason name into its
 * text view. The adapter is built with the layout and a null data list, and the base convert runs
 * before the name is set.
 */
package com.lanvono.face2facecommon.integral;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.integral.IntegralGroupBean;

/**
 * My points grouped by reason: one row per reason, showing its name.
 */
public class IntegralGroupAdapter extends OnionRecycleAdapter<IntegralGroupBean> {

    public IntegralGroupAdapter() {
        super(R.layout.item_integral_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralGroupBean item) {
        super.convert(helper, item);
        helper.setText(R.id.integral_group_name, item.getIntegralReasonName());
    }
}
