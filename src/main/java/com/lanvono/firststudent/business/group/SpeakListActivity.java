/*
 * Lists the class's posts in a pull-to-refresh RecyclerView, paging through an OpenLoadMoreDefault
 * that shares this activity's list with the adapter and is handed to the presenter, which calls
 * updateList when a page is in. Scrolling to the end, pulling down and the first load each call
 * getSpeakList on the presenter; a pull also asks for the count of new posts when the list already
 * holds some. Row taps open the post detail, and a post written in GroupSpeakActivity starts an
 * automatic refresh on return.
 */
package com.lanvono.firststudent.business.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * All posts of the class, paged, with likes; "发帖" writes a new one.
 */
@RequiresPresenter(ActivitySpeakListPresenter.class)
public class SpeakListActivity extends BaseActivity<ActivitySpeakListPresenter> {

    /**
     * Request code for writing a post, matched in onActivityResult.
     */
    private static final int CREATE_SPEAK = 3;
    /** Shared by the adapter and the paging container. */
    private final ArrayList<BroadSpeak> list = new ArrayList<>();
    private SpeakListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaklist);
        initTitle("同学圈");
        setTitleRightText("发帖", new Action1<View>() {
            @Override
            public void call(View view) {
                startActivityForResult(new Intent(mContext, GroupSpeakActivity.class), CREATE_SPEAK);
            }
        });
        RecyclerView rvGroup = (RecyclerView) findViewById(R.id.rv_group);
        rvGroup.setLayoutManager(new LinearLayoutManager(this));
        // The subclass adds this screen's clicks on top of the shared binding: the like button
        // goes to the presenter's viewLike with the row's count text, and the comment button opens
        // the detail.
        adapter = new SpeakListAdapter(list) {
            @Override
            protected void onConvert(final BaseViewHolder helper, final BroadSpeak item) {
                super.onConvert(helper, item);
                helper.setOnClickListener(R.id.imgSupport, v ->
                        getPresenter().viewLike(item, (TextView) helper.getView(R.id.imgSupportText)));
                helper.setOnClickListener(R.id.imgComment, v -> openDetail(item));
            }
        };
        // This screen shows one class, so the class name above each post is hidden.
        adapter.isNeedShowCrowdName = false;
        OpenLoadMoreDefault<BroadSpeak> loadMore = new OpenLoadMoreDefault<>(this, list);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                getPresenter().getSpeakList();
            }
        });
        // Set before any getSpeakList call in this method, since the presenter and the pull
        // handler both reach the paging through this field.
        getPresenter().loadMoreDefault = loadMore;
        adapter.setLoadMoreContainer(loadMore);
        rvGroup.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener((view, position) -> openDetail(list.get(position)));
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // Counting new posts only runs when posts are already shown; refresh() is called
                // on the paging before the request for the new first page.
                if (!list.isEmpty()) {
                    getPresenter().getNewSpeakCount();
                }
                getPresenter().loadMoreDefault.refresh();
                getPresenter().getSpeakList();
            }
        });
        // The loading dialog is shown only for the first load, not for pulls.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getSpeakList();
    }

    private void openDetail(BroadSpeak speak) {
        // Posts that carry no user are not opened.
        if (speak.getUser() == null) {
            return;
        }
        Intent intent = new Intent(mContext, SpeakDetailActivity.class);
        // The whole post goes to the detail screen as the "params1" extra.
        intent.putExtra("params1", speak);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a new post: reload from the first page
        if (requestCode == CREATE_SPEAK && resultCode == RESULT_OK) {
            mPtrFrame.autoRefresh();
        }
    }

    /** The presenter put the page into the list. */
    public void updateList() {
        // Stops the pull header, then redraws all rows from the shared list.
        mPtrFrame.refreshComplete();
        adapter.notifyDataSetChanged();
    }

    public void onNewCount(int count) {
        // The count goes straight into the toast, e.g. 3 gives "刷新了3条新贴".
        showToast("刷新了" + count + "条新贴");
    }
}
