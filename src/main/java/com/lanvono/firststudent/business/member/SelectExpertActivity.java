/*
 * Shows the current class's members of type PROFESSOR in a list and returns the one the user taps
 * to the calling screen. onCreate first fills the adapter from the local DBManager cache. It then
 * calls ChatGroupInfoUtil.getClassMemberList, and when the callback fires it runs the same cache
 * query again and swaps the adapter data. A tap on a row puts that ClazzMember in the result
 * intent under SELECT_EXPERT with result code RESULT_EXPERT and closes the activity.
 */
package com.lanvono.firststudent.business.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.RecyclerViewDecoration;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.ClazzMemberBase;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.ChatGroupInfoUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 选择专家界面
 */

public class SelectExpertActivity extends BaseActivity {

    /**
     * Result code passed to setResult when an expert is picked; the caller must check for 11, not
     * RESULT_OK, before reading the SELECT_EXPERT extra.
     */
    public static final int RESULT_EXPERT=11;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_view)
    LinearLayout no_data_view;
    /**
     * Created in onCreate before the adapter, because every row bound in convert uses this one
     * instance.
     */
    private AvatarHelper avatarHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectstudent_list);
        ButterKnife.bind(this);
        initTitleText("选择专家");
        avatarHelper=new AvatarHelper();

        //设置adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerViewDecoration());
        // The cache is filtered by member type and by the class id held in TApplication, and the
        // refresh callback repeats exactly this query.
        List<ClazzMember> clazzMembersFromDb = DBManager.selectClazzMemberWithType("PROFESSOR", TApplication.getInstance().getClazzId());
        // On a null or empty cache the empty view is shown and the adapter starts with an empty
        // list; the refresh callback below still loads the members from the server.
        if (clazzMembersFromDb == null || clazzMembersFromDb.isEmpty()) {
            no_data_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            clazzMembersFromDb = new ArrayList<ClazzMember>();
        }
        // The list handed over here is the adapter's first data, and it is non-null because the
        // empty case above replaced it.
        final OnionRecycleAdapter onionRecycleAdapter=new OnionRecycleAdapter<ClazzMember>(R.layout.selectexpert_item,clazzMembersFromDb){
            @Override
            protected void convert(BaseViewHolder helper, final ClazzMember item) {
                super.convert(helper, item);
                TextView member_name = (TextView) helper.getView(R.id.member_name);
                member_name.setText(item.nikeName);
                avatarHelper.initAvatar((SimpleDraweeView) helper.getView(R.id.member_icon), item.avatar, String.valueOf(item.memberid), "" + TApplication.getInstance().getClazzId(), item.getRole());
                View root_layout=helper.getView(R.id.root_layout);
                root_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The member is stored as a Parcelable, so the receiver must read it back
                        // under the same key.
                        bundle.putParcelable("SELECT_EXPERT", item);
                        intent.putExtras(bundle);
                        // setResult has to come before finish so that the result is delivered when
                        // the activity closes.
                        setResult(RESULT_EXPERT, intent);
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        recyclerView.setAdapter(onionRecycleAdapter);

        //加载一次数据，必要的情况下更新
        ChatGroupInfoUtil.getClassMemberList(new Action1<ClazzMemberBase>() {
            @Override
            public void call(ClazzMemberBase classMember) {
                // The ClazzMemberBase argument is not used, and the list is read from the cache
                // again, so this depends on the call having stored the members there first.
                List<ClazzMember> clazzMembersFromDb = DBManager.selectClazzMemberWithType("PROFESSOR", TApplication.getInstance().getClazzId());
                onionRecycleAdapter.setNewData(clazzMembersFromDb);
                // Unlike the first pass, this check switches the views in both directions: an
                // empty result shows the no-data view again, and a filled one hides it.
                boolean empty = clazzMembersFromDb == null || clazzMembersFromDb.isEmpty();
                no_data_view.setVisibility(empty ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
    }
}
