/*
 * Shows every reply under one comment, with the comment as the list header. Paging goes through an
 * OpenLoadMoreDefault that the activity and its nested presenter share. The activity creates
 * loadMore over its replies list and gives it to the presenter before the first getReplyList,
 * because the presenter reads its paging fields and writes pages through it. Sending uses the
 * inherited addCommentRequest. On success the activity clears the input, reloads replies from the
 * first page and asks for the comment again; that answer redraws the header and sets the result.
 */
package com.lanvono.firststudent.business.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.Reply1;
import com.lanvono.firststudent.factory.bean.group.Reply2;
import com.lanvono.firststudent.factory.bean.group.Reply2ListBean;
import com.lanvono.firststudent.utils.AvatarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * All replies under one comment (params1 Reply1, params2 the post id); the user replies to the
 * comment or, after tapping a reply, to its author. After a reply the comment, reloaded, goes back
 * as params1 with RESULT_OK.
 */
@RequiresPresenter(Reply2Activity.Reply2Presenter.class)
public class Reply2Activity extends BaseActivity<Reply2Activity.Reply2Presenter> {

    private Reply1 reply1;
    private long topicId;
    /**
     * Owned by the activity but filled through loadMore; the adapter and the row click handler
     * both read it.
     */
    private final List<Reply2> replies = new ArrayList<>();
    private BaseQuickAdapter<Reply2> adapter;
    private View headView;
    private EditText etInput;
    /** Author of the tapped reply, null to answer the comment. */
    private UserBean replyTo;
    private final AvatarHelper avatarHelper = new AvatarHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakdetail);
        initTitle("回复");
        // Without the comment there is nothing to show or to reply to, so the screen closes at
        // once.
        reply1 = (Reply1) getIntent().getSerializableExtra("params1");
        // 0 when the extra is missing; it is then sent as the post id of any reply.
        topicId = getIntent().getLongExtra("params2", 0);
        if (reply1 == null) {
            finish();
            return;
        }
        RecyclerView rvReply = (RecyclerView) findViewById(R.id.rv_reply);
        rvReply.setLayoutManager(new LinearLayoutManager(this));
        // The header uses the same row layout and the same bindReply as the comment rows on the
        // post screen.
        headView = View.inflate(this, R.layout.item_reply1, null);
        Replay1ListAdapter.bindReply(headView, reply1);
        adapter = new BaseQuickAdapter<Reply2>(R.layout.item_reply1, replies) {
            @Override
            protected void convert(BaseViewHolder helper, Reply2 item) {
                UserBean from = item.getFromUser();
                if (from != null) {
                    avatarHelper.initAvatar((SimpleDraweeView) helper.getView(R.id.reply_avatar), from.getMiniAvatar(),
                            String.valueOf(from.getIdentification()), String.valueOf(TApplication.getInstance().getClazzId()), from.getRole());
                }
                helper.setText(R.id.reply_name, Replay1ListAdapter.nameOf(from));
                helper.setText(R.id.reply_date, item.getCreateDate());
                UserBean to = item.getToUser();
                // A reply aimed at a user reads "回复 B：text"; one with no to-user shows only its
                // text.
                helper.setText(R.id.reply_content, to == null ? item.getContent()
                        : "回复 " + Replay1ListAdapter.nameOf(to) + "：" + item.getContent());
            }
        };
        adapter.addHeaderView(headView);
        OpenLoadMoreDefault<Reply2> loadMore = new OpenLoadMoreDefault<>(this, replies);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                getPresenter().getReplyList(reply1.getIdentification());
            }
        });
        // Must be set before any getReplyList, since the presenter takes pagerAble from it and its
        // callbacks write pages through it.
        getPresenter().loadMore = loadMore;
        adapter.setLoadMoreContainer(loadMore);
        rvReply.setAdapter(adapter);
        // Tapping a reply makes its author the target. position indexes replies directly, matching
        // how the adapter's data is handled.
        adapter.setOnRecyclerViewItemClickListener((view, position) -> setReplyTo(replies.get(position).getFromUser()));
        // Tapping the header goes back to answering the comment itself.
        headView.setOnClickListener(v -> setReplyTo(null));
        etInput = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                reload();
            }
        });
        // Requests the first page; later pages are asked for by the load-more handler.
        getPresenter().getReplyList(reply1.getIdentification());
    }

    private void setReplyTo(UserBean user) {
        replyTo = user;
        // The hint names who will receive the reply: the comment's author when user is null,
        // otherwise the tapped reply's author.
        etInput.setHint(user == null ? "回复 " + Replay1ListAdapter.nameOf(reply1.getUser()) : "回复 " + Replay1ListAdapter.nameOf(user));
        ScreenUtils.openKeybord(etInput, this);
    }

    private void send() {
        try {
            String content = StrUtils.checkEditString(etInput, "请输入回复内容");
            // Allows up to 500 characters; 501 characters throw InputNullException, whose message
            // is shown as a toast.
            StrUtils.checkString(content.length() < 501, "回复不能超过500字");
            // Without a tapped reply, the reply goes to the comment's author; if the comment has
            // no user either, -1 is sent as the target id.
            UserBean to = replyTo != null ? replyTo : reply1.getUser();
            getPresenter().addCommentRequest(topicId, content, to == null ? -1L : to.getIdentification(), reply1.getIdentification());
        } catch (InputNullException e) {
            showToast(e.getMessage());
        }
        // The keyboard closes whether or not the input passed the checks.
        ScreenUtils.closeKeybord(this);
    }

    private void reload() {
        // refresh resets the paging, so the request that follows asks for the first page again.
        getPresenter().loadMore.refresh();
        getPresenter().getReplyList(reply1.getIdentification());
    }

    /** The page is in the list. */
    public void updateList() {
        if (mPtrFrame != null) {
            // mPtrFrame may be null; refreshComplete stops a pull-to-refresh spinner that this
            // load ended.
            mPtrFrame.refreshComplete();
        }
        adapter.notifyDataSetChanged();
    }

    public void addCommentSuccess() {
        showToast("回复成功");
        etInput.getText().clear();
        // The target is reset with the hint, so the next reply goes to the comment unless a reply
        // is tapped again.
        replyTo = null;
        etInput.setHint("说点什么...");
        reload();
        // The comment is fetched again so the header, and the comment handed back, match the new
        // reply count.
        getPresenter().getReply1(reply1.getIdentification());
    }

    /** The comment reloaded after a reply; handed back to the post screen. */
    public void updateReply1(Reply1 reply) {
        // Later sends and reloads use the reloaded comment.
        reply1 = reply;
        Replay1ListAdapter.bindReply(headView, reply);
        // RESULT_OK is set only after a reply succeeded and the comment came back; leaving without
        // that keeps the default canceled result.
        setResult(RESULT_OK, new Intent().putExtra("params1", reply));
    }

    /**
     * Replies of a comment, page by page, and the reply to it.
     */
    public static class Reply2Presenter extends CommentAndLikePresenter<Reply2Activity> {
        private final int REQUEST_LIST = 1;
        private final int REQUEST_REPLY1 = 2;
        /**
         * Left package-private so the activity can assign it in onCreate.
         */
        OpenLoadMoreDefault<Reply2> loadMore;
        private MultipartBody listBody;
        private MultipartBody reply1Body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<Reply2ListBean>>>() {
                @Override
                public Observable<OpenResponse<Reply2ListBean>> call() {
                    return TApplication.getServerAPI().getComment2List(listBody);
                }
            }, new NetCallBack<Reply2Activity, Reply2ListBean>() {
                @Override
                public void callBack(Reply2Activity view, Reply2ListBean data) {
                    // Same pairing as in SpeakBasePresenter: the page goes into the activity's
                    // replies list, then updateList redraws it.
                    loadMore.fixNumAndClear();
                    loadMore.loadMoreFinish(data == null ? null : data.getList());
                    view.updateList();
                }
            }, new BaseToastNetError<Reply2Activity>() {
                @Override
                public void call(Reply2Activity view, Throwable throwable) {
                    super.call(view, throwable);
                    // no page came: the load ends with no rows added, and the spinner stops
                    loadMore.loadMoreFinish(null);
                    view.updateList();
                }
            });
            restartableFirst(REQUEST_REPLY1, new Func0<Observable<OpenResponse<Reply1>>>() {
                @Override
                public Observable<OpenResponse<Reply1>> call() {
                    return TApplication.getServerAPI().getComment(reply1Body);
                }
            }, new NetCallBack<Reply2Activity, Reply1>() {
                @Override
                public void callBack(Reply2Activity view, Reply1 data) {
                    // A null answer leaves the header and the result unchanged.
                    if (data != null) {
                        view.updateReply1(data);
                    }
                }
            });
        }

        void getReplyList(long commentId) {
            // The paging fields come from loadMore, so its state decides which page is requested.
            Map<String, String> page = loadMore.pagerAble;
            // parentId selects the replies that belong to this comment.
            listBody = getBuilder(page).addFormDataPart("parentId", String.valueOf(commentId)).build();
            start(REQUEST_LIST);
        }

        void getReply1(long commentId) {
            // id selects the comment to fetch again after a reply.
            reply1Body = getBuilder().addFormDataPart("id", String.valueOf(commentId)).build();
            start(REQUEST_REPLY1);
        }

        @Override
        public void addCommentCallView(Reply2Activity view, OpenResponse openResponse) {
            // Only tells the activity; clearing the input and both reloads start from
            // addCommentSuccess.
            view.addCommentSuccess();
        }

        /** Replies are not liked here. */
        @Override
        public void likeCallView(Reply2Activity view, OpenResponse openResponse) {
        }
    }
}
