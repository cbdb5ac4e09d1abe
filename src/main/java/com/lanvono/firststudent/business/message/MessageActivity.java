/*
 * Lists replies to the user's posts, one per row with the date beneath. onCreate sets up the list
 * and asks MessagePresenter for the data. The presenter builds a request body, starts its
 * restartable request and passes the result's list to loadSucess, which fills the adapter and
 * shows or hides the empty view. A tap on a row opens SpeakDetailActivity for that reply's topic.
 */
package com.lanvono.firststudent.business.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.SpeakDetailActivity;
import com.lanvono.firststudent.factory.bean.group.Reply;
import com.lanvono.firststudent.factory.bean.group.ReplyListBean;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 消息中心: the comments others wrote on my posts; a tap opens the post.
 */
@RequiresPresenter(MessageActivity.MessagePresenter.class)
public class MessageActivity extends BaseActivity<MessageActivity.MessagePresenter> {

    private OnionRecycleAdapter<Reply> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("消息中心");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        // This callback binds each row: the sender's name, then the text, with the date in the
        // second line.
        adapter.setCallBack((holder, item) -> {
            // Content is preferred, and remind text is the fallback when content is empty; for
            // example, content "" with a remind text shows the remind text.
            String text = TextUtils.isEmpty(item.getContent()) ? item.getRemindContent() : item.getContent();
            // The "name：" prefix is added only when a sender is present; with no sender the row
            // shows the bare text, and a null text becomes "".
            String from = item.getFromUser() == null ? "" : item.getFromUser().getName() + "：";
            holder.setText(R.id.tv_title, from + (text == null ? "" : text));
            holder.setText(R.id.tv_sub, item.getCreateDate());
        });
        adapter.setOnRecyclerViewItemClickListener((view, position) -> {
            Intent intent = new Intent(this, SpeakDetailActivity.class);
            // The topic id of the tapped reply is passed under "params2".
            intent.putExtra("params2", adapter.getItem(position).getTopicId());
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        getPresenter().getMessageList();
    }

    public void loadSucess(List<Reply> list) {
        adapter.setNewData(list);
        // The empty check reads the adapter's data after setNewData, so it reflects what the
        // adapter now holds, not the argument.
        findViewById(R.id.no_data_view).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static class MessagePresenter extends BasePresenter<MessageActivity> {
        private static final int REQUEST_LIST = 1;
        /**
         * The request factory reads this field only when the request starts, so getMessageList has
         * to set it before calling start.
         */
        private MultipartBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            // Registering with restartableFirst sends nothing yet; the request runs only on
            // start(REQUEST_LIST).
            restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<ReplyListBean>>>() {
                @Override
                public Observable<OpenResponse<ReplyListBean>> call() {
                    return TApplication.getServerAPI().topicComments(body);
                }
            }, new NetCallBack<MessageActivity, ReplyListBean>() {
                @Override
                public void callBack(MessageActivity view, ReplyListBean data) {
                    // A null response is passed on as a null list, which loadSucess hands to the
                    // adapter.
                    view.loadSucess(data == null ? null : data.getList());
                }
            }, new BaseToastNetError<MessageActivity>());
        }

        public void getMessageList() {
            // The body is rebuilt on each call and carries only the fields getBuilder adds; no
            // paging or filter fields are set here.
            body = getBuilder().build();
            start(REQUEST_LIST);
        }
    }
}
