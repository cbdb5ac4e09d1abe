/*
 * Lists the class's picture-wall activities. onCreate sets up the list and asks the presenter for
 * data, which comes back through setPicWallList. Each row shows the name, an optional
 * course-and-date line and a fixed "去参与" label. Taps hand the tapped item to the app-wide option
 * object.
 */
package com.lanvono.face2facecommon.picwall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.TViewUtil;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's picture-wall activities; a tap opens one through the app (AppSettingOption.onViewClick).
 */
@RequiresPresenter(PicWallDirectoryPresenter.class)
public class PicWallDirectoryActivity extends BaseActivity<PicWallDirectoryPresenter> {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ActivityBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initTitleText("照片墙");
        mRecyclerView = findViewById(R.id.rv_record_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<ActivityBean>(R.layout.item_record, new ArrayList<ActivityBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityBean item) {
                helper.setText(R.id.tv_record_name, item.getName());
                String course = TextUtils.isEmpty(item.getCourseName()) ? "" : item.getCourseName() + "  ";
                // With course "语文" the line reads "语文  " followed by the date. An empty course
                // leaves only the date, and a null date leaves only the course part.
                helper.setText(R.id.tv_record_time, course + (item.getCreateDate() == null ? "" : item.getCreateDate()));
                helper.setText(R.id.tv_record_value, "去参与");
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
                // Without an option object set on the application, a tap does nothing.
                if (option != null) {
                    option.onViewClick(PicWallDirectoryActivity.this, view, mAdapter.getItem(position));
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        getPresenter().getPicWallList();
    }

    public void setPicWallList(List<ActivityBean> list) {
        // A null or empty answer binds the "暂无照片墙" empty view instead of replacing the adapter's
        // data.
        if (list == null || list.isEmpty()) {
            TViewUtil.EmptyViewBuilder.getInstance(this).setEmptyText("暂无照片墙").bindView(mRecyclerView);
        } else {
            mAdapter.setNewData(list);
        }
    }
}
