package com.lanvono.live.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.live.adapter.AllManagerListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.List;

/**
 * Manager page of a member list (a pager page): teacher and assistants, online or not. Data may
 * be set before the page view exists.
 */
public class LivingAllManagerView {
    private final Context mContext;
    private final AllManagerListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public LivingAllManagerView(Context context, LivingCenterController centerController) {
        mContext = context;
        mAdapter = new AllManagerListAdapter(context, centerController, false);
    }

    /**
     * The page view, built once.
     */
    public View createView() {
        if (mRecyclerView == null) {
            mRecyclerView = new RecyclerView(mContext);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
        } else if (mRecyclerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }
        return mRecyclerView;
    }

    public void setAllManagerData(List<LivingUserInfo> managers) {
        if (managers != null) {
            mAdapter.refreshNewDataList(managers, null);
        }
    }

    /**
     * Re-reads the status of the managers shown.
     */
    public void updateSourceData() {
        mAdapter.refreshNewDataList(null, null);
    }

    /**
     * A manager came, went or changed. One of this list's class, or one of the managers the list
     * was given, gets its row; any other is not this list's.
     */
    public void updateSourceData(LivingUserInfo user, boolean inThisClass, List<LivingUserInfo> managerList) {
        if (user == null) {
            return;
        }
        boolean listed = inThisClass;
        for (int i = 0; !listed && managerList != null && i < managerList.size(); i++) {
            listed = user.getUserId().equals(managerList.get(i).getUserId());
        }
        if (listed) {
            mAdapter.updateSourceData(user);
        }
    }
}
