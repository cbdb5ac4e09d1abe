/*
 * Shows the class's groups in the order the server returns them, numbering each row from its
 * position and showing its leader and the average of its members' points. The nested presenter
 * signs an empty form, starts its one request and hands the list to loadSucess, which replaces the
 * adapter data and shows or hides the empty view.
 */
package com.lanvono.firststudent.business.integral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.IntegralFormatUtils;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.factory.subgroup.StudentsBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import rx.Observable;
import rx.functions.Func0;

/**
 * 小组排行: the class's groups in the order the server ranks them (getGroupRank), each with its
 * leader and its members' average points. Opened by the rank of a group's points screen.
 */
@Route("groupranklistactivity")
@RequiresPresenter(GroupRankListActivity.GroupRankPresenter.class)
public class GroupRankListActivity extends BaseActivity<GroupRankListActivity.GroupRankPresenter> {

    private OnionRecycleAdapter<GroupItemBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("小组排行");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without data; rows appear when loadSucess sets them.
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        adapter.setCallBack((holder, item) -> {
            // The rank is the item's index in the data plus one, e.g. the third group reads "3
            // name"; it is computed at bind time, so it follows the server's order.
            holder.setText(R.id.tv_title, (adapter.getData().indexOf(item) + 1) + "  " + item.name);
            // An empty or null leader name shows "暂无".
            holder.setText(R.id.tv_sub, "组长：" + (TextUtils.isEmpty(item.leaderName) ? "暂无" : item.leaderName)
                    + "  平均积分 " + IntegralFormatUtils.getIntegral(average(item)));
        });
        recyclerView.setAdapter(adapter);
        getPresenter().getGroupRank();
    }

    private static double average(GroupItemBean group) {
        // A null or empty member list gives 0 instead of dividing by zero.
        if (group.students == null || group.students.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (StudentsBean student : group.students) {
            sum += student.integral;
        }
        // Example: members with 10, 20 and 35 points give 65 / 3, about 21.67, before
        // IntegralFormatUtils formats it.
        return sum / group.students.size();
    }

    public void loadSucess(List<GroupItemBean> list) {
        adapter.setNewData(list);
        // Reads the adapter's data after setNewData, so the empty view matches what the adapter
        // holds.
        findViewById(R.id.no_data_view).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class GroupRankPresenter extends BasePresenter<GroupRankListActivity> {
        private static final int REQUEST_LIST = 1;
        /**
         * Built by getGroupRank and read by the request factory when the request runs.
         */
        private FormBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<List<GroupItemBean>>>>() {
                @Override
                public Observable<OpenResponse<List<GroupItemBean>>> call() {
                    return TApplication.getServerAPI().getGroupRank(body);
                }
            }, new NetCallBack<GroupRankListActivity, List<GroupItemBean>>() {
                @Override
                public void callBack(GroupRankListActivity view, List<GroupItemBean> data) {
                    view.loadSucess(data);
                }
            }, new BaseToastNetError<GroupRankListActivity>());
        }

        public void getGroupRank() {
            // signForm gets an empty map, so the request carries only what signForm itself adds.
            body = signForm(new HashMap<String, String>());
            start(REQUEST_LIST);
        }
    }
}
