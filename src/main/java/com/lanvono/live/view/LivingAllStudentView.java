package com.lanvono.live.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvono.live.adapter.AllStudentListAdapter;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.model.LivingUserInfo;

import java.util.List;

/**
 * Student page of a member list (a pager page): the students with their link status and the
 * operations on them. Data may be set before the page view exists.
 */
public class LivingAllStudentView {
    private final Context mContext;
    private final AllStudentListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public LivingAllStudentView(Context context, LivingCenterController centerController) {
        mContext = context;
        mAdapter = new AllStudentListAdapter(context, centerController);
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

    public void setAllStudentData(List<LivingUserInfo> students) {
        if (students != null) {
            mAdapter.refreshNewDataList(students, null);
        }
    }

    /**
     * Re-reads the status of the students shown.
     */
    public void updateSourceData() {
        mAdapter.refreshNewDataList(null, null);
    }

    /**
     * A student came, went or changed.
     */
    public void updateSourceData(LivingUserInfo user) {
        mAdapter.updateSourceData(user);
    }
}
