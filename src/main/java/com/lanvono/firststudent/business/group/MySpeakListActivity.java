/*
 * Shows the signed-in user's class-circle posts in a plain list. onResume asks the nested
 * presenter for the list. The presenter builds a request body and starts the restartable request.
 * On an answer, the presenter hands the post list to loadSucess, which replaces the adapter's rows
 * and shows or hides the empty view. The body lives in a presenter field because the request
 * factory reads it only when the request runs, so getMySpeakList must set it before calling start.
 */
package com.lanvono.firststudent.business.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.BroadSpeakListBean;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 我的帖子: my posts in the class circle; a tap opens the post. Reloaded on return, since the
 * post may have been changed or deleted there.
 */
@RequiresPresenter(MySpeakListActivity.MySpeakListPresenter.class)
public class MySpeakListActivity extends BaseActivity<MySpeakListActivity.MySpeakListPresenter> {

    /**
     * Created in onCreate and used by loadSucess and the click listener, so it exists before the
     * first onResume triggers a load.
     */
    private OnionRecycleAdapter<BroadSpeak> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("我的帖子");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; data arrives only through setNewData in loadSucess.
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        adapter.setCallBack((holder, item) -> {
            holder.setText(R.id.tv_title, item.getContent());
            // Second line holds the like and comment counts, plus the date after two spaces when
            // there is one; e.g. 3 likes, 1 comment and no date give "赞 3  评论 1".
            holder.setText(R.id.tv_sub, "赞 " + item.getLikeCount() + "  评论 " + item.getCommentCount()
                    + (item.getCreateDate() == null ? "" : "  " + item.getCreateDate()));
        });
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            Intent intent = new Intent(this, SpeakDetailActivity.class);
            // The tapped BroadSpeak is handed to the detail screen as params1, looked up by the
            // clicked position in the adapter's current data.
            intent.putExtra("params1", adapter.getItem(position));
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show, so onCreate needs no separate load.
        getPresenter().getMySpeakList();
    }

    public void loadSucess(List<BroadSpeak> list) {
        adapter.setNewData(list);
        // The list may be null when the answer had no body, so emptiness is read from the
        // adapter's data rather than from list.
        findViewById(R.id.no_data_view).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class MySpeakListPresenter extends BasePresenter<MySpeakListActivity> {
        private static final int REQUEST_LIST = 1;
        /**
         * Written by getMySpeakList just before start and read by the request factory; it carries
         * only what getBuilder adds, with no paging fields.
         */
        private MultipartBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<BroadSpeakListBean>>>() {
                @Override
                public Observable<OpenResponse<BroadSpeakListBean>> call() {
                    return TApplication.getServerAPI().getMySpeakList(body);
                }
            }, new NetCallBack<MySpeakListActivity, BroadSpeakListBean>() {
                @Override
                public void callBack(MySpeakListActivity view, BroadSpeakListBean data) {
                    // A missing answer reaches loadSucess as a null list.
                    view.loadSucess(data == null ? null : data.getList());
                }
            }, new BaseToastNetError<MySpeakListActivity>());
        }

        public void getMySpeakList() {
            body = getBuilder().build();
            start(REQUEST_LIST);
        }
    }
}
