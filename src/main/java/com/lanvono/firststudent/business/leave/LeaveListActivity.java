/*
 * Lists the current user's leave requests and opens either the form to create one or the detail
 * screen for one. init sets up the title button, the RecyclerView adapter and the item click
 * handler, then asks LeaveListPresenter for the list. The presenter reports back through onSucceed
 * or onFailed. Both the create form and the detail screen are started with the same request code,
 * so returning from either with result code 401 or 301 reloads the list.
 */
package com.lanvono.firststudent.business.leave;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.TextViewUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 请假列表
 */
@RequiresPresenter(LeaveListPresenter.class)
public class LeaveListActivity extends BaseActivity<LeaveListPresenter> {

    /**
     * The adapter starts with mLeaveList as its data; onSucceed passes each new list in through
     * setNewData.
     */
    private BaseQuickAdapter<LeaveBean> mAdapter;
    private List<LeaveBean> mLeaveList;
    @BindView(R.id.leave_recyclerView)
    RecyclerView mRecyclerView;
    private String TAG = "LeaveListActivity";
    /**
     * Shared by the create and detail launches, so onActivityResult cannot tell which screen
     * returned.
     */
    public static final int REQUEST_CREATE_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        initTitleText("请假");
        setTitleRightText(getResources().getString(R.string.apply_leave), view -> {
            TongjiUtil.tongJiOnEvent(TApplication.getInstance().getApplicationContext(), "id_leaveList_leave_click");
            startActivityForResult(new Intent(LeaveListActivity.this, CreateLeaveActivity.class), REQUEST_CREATE_CODE);
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLeaveList = new ArrayList<>();
        // Each row shows the status text on a status-specific background, the date range, the time
        // type, the content and the picture count.
        mAdapter = new BaseQuickAdapter<LeaveBean>(R.layout.stu_leave_item, mLeaveList) {
            @Override
            protected void convert(BaseViewHolder helper, LeaveBean item) {
                TextView stateTv = helper.getView(R.id.state_tv);
                TextView spaceDateTv = helper.getView(R.id.leave_space_date_tv);
                TextView spaceTv = helper.getView(R.id.leave_space_tv);
                TextView contentTv = helper.getView(R.id.leave_content_tv);
                TextView picTv = helper.getView(R.id.leave_pic_tv);
                String status = item.getAskForLeaveStatus();
                int res = getPresenter().getStatusRes(status);
                stateTv.setText(CommonUtils.getLeaveState(status));
                stateTv.setBackgroundResource(res);
                String beginDate = item.getBeginDate();
                // A single-day leave shows one date, and a range shows the begin and end dates
                // joined by a dash; a missing begin date shows only the dash.
                if (!TextUtils.isEmpty(beginDate)) {
                    if (beginDate.equals(item.getEndDate())) {
                        String  text = BaseApplication.getInstance().getResources().getString(R.string.leave_date, item.getBeginDate());
                        spaceDateTv.setText(TextViewUtils.getLabelSpan(text, 5, text.length(), R.color.text_3, 0, 5));
                    } else {
                        String  text = BaseApplication.getInstance().getResources().getString(R.string.leave_date, item.getBeginDate()+" — "+item.getEndDate());
                        spaceDateTv.setText(TextViewUtils.getLabelSpan(text, 5, text.length(), R.color.text_3, 0, 5));
                    }
                }else {
                    String  text = BaseApplication.getInstance().getResources().getString(R.string.leave_date," — ");
                    spaceDateTv.setText(TextViewUtils.getLabelSpan(text, 5, text.length(), R.color.text_3, 0, 5));
                }
                // CommonUtils.getSpace turns the stored time type into the text placed in the
                // label.
                String space = BaseApplication.getInstance().getResources().getString(R.string.leave_space, CommonUtils.getSpace(item.getTimeType()));
                spaceTv.setText(TextViewUtils.getLabelSpan(space, 5, space.length(), R.color.text_3, 0, 5));
                contentTv.setText(item.getContent());
                ArrayList pictureList = item.getPictureList();
                // A null or empty picture list shows a fixed word in place of a count; otherwise
                // the count fills the label, for example "3" for three pictures.
                if (pictureList != null && !pictureList.isEmpty()) {
                    String pic = BaseApplication.getInstance().getResources().getString(R.string.leave_pic, pictureList.size()+"");
                    picTv.setText(TextViewUtils.getLabelSpan(pic, 5, pic.length(), R.color.text_3, 0, 5));
                }else {
                    String pic = BaseApplication.getInstance().getResources().getString(R.string.leave_pic,"无");
                    picTv.setText(TextViewUtils.getLabelSpan(pic, 5, pic.length(), R.color.text_3, 0, 5));
                }
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LeaveListActivity.this, LeaveDetailStuActivity.class);
                // The tapped bean goes to the detail screen as "params1" and its identification as
                // "params2".
                LeaveBean item = mAdapter.getData().get(position);
                intent.putExtra("params1",item);
                intent.putExtra("params2",item.getIdentification());
                startActivityForResult(intent,REQUEST_CREATE_CODE);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The first load runs as soon as the screen is set up, keyed by the uid that TApplication
        // holds.
        getPresenter().getLeaveList(TApplication.getInstance().getUid());
    }

    /**
     * A null list keeps the data already shown, since only a non-null list replaces mLeaveList.
     * When EmptyUtil reports the argument empty, a full-size no-data view with a fixed message
     * becomes the adapter's empty view.
     */
    public void onSucceed(List<LeaveBean> list) {
        LogUtil.i(TAG, "onSucceed = " + (list == null ? 0 : list.size()));
        if (list != null) {
            mLeaveList = list;
        }
        mAdapter.setNewData(mLeaveList);
        if (EmptyUtil.isEmpty(list)) {
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.no_data_view, null);
            LinearLayout empty = emptyView.findViewById(R.id.no_data_view);
            emptyView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.VISIBLE);
            TextView textView = (TextView) empty.findViewById(R.id.tv_empty);
            textView.setText("暂时没有数据哦~");
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.setEmptyView(true, emptyView);
        }

        mAdapter.notifyDataSetChanged();
    }

    public void onFailed(String message){
        Toast.makeText(LeaveListActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG,"onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
        // Only the shared request code with result 401 or 301 reloads; any other result, including
        // a cancelled screen, keeps the current list.
        if(requestCode == REQUEST_CREATE_CODE && (resultCode == 401 || resultCode == 301)){
            //刷新列表
            getPresenter().getLeaveList(TApplication.getInstance().getUid());
        }
    }
}
