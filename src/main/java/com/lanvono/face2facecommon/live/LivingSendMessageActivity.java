/*
 * Shows one student's live-speaking figures and a paged list of live courses, each with its
 * message count. onCreate reads the extras, fills the header, and builds an adapter and a
 * load-more helper that share the courses list. It then asks for the first page, and the load-more
 * handler asks for each later one. Both paths go through loadPage to the presenter, which stores a
 * request body and starts a restartable request whose answer comes back to showPage.
 */
package com.lanvono.face2facecommon.live;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.live.LivingListBean;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.live.base.model.StudentLiveDataBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import rx.Observable;
import rx.functions.Func0;

/**
 * A student's speaking in live lessons (直播发言): the item's figures from the learning-situation
 * screen (extra params2, an ActivityItemType) and, page by page, the student's live courses with
 * the number of messages sent in each. Extra params3 is the student's user id.
 */
@RequiresPresenter(LivingSendMessageActivity.SendMessagePresenter.class)
public class LivingSendMessageActivity extends BaseActivity<LivingSendMessageActivity.SendMessagePresenter> {
    private String userId;
    /**
     * One list shared by the adapter and loadMore, so the rows on screen and the empty check in
     * showPage both read whatever loadMore has put into it.
     */
    private final List<StudentLiveDataBean> courses = new ArrayList<>();
    private BaseQuickAdapter<StudentLiveDataBean> adapter;
    private OpenLoadMoreDefault<StudentLiveDataBean> loadMore;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_send_message);
        // Stays null when there are no extras. The summary is then hidden and the title falls back
        // to "直播发言", and userId also stays null, so it is later sent as an empty string.
        ActivityItemType itemType = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            itemType = (ActivityItemType) bundle.getSerializable("params2");
            userId = bundle.getString("params3");
        }
        findViewById(R.id.sendMsgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.sendMsgTitle);
        TextView summary = findViewById(R.id.sendMsgSummary);
        title.setText(itemType == null || itemType.itemName == null ? "直播发言" : itemType.itemName);
        if (itemType != null) {
            // Example: finishCount 3, totalCount 5, assessFlag 1 and itemGrade 2 give "发言次数：3/5
            // 得分：2". Any other assessFlag leaves the score out.
            String text = "发言次数：" + itemType.finishCount + "/" + itemType.totalCount;
            if (itemType.assessFlag == 1) {
                text += "    得分：" + itemType.itemGrade;
            }
            summary.setText(text);
        } else {
            summary.setVisibility(View.GONE);
        }
        emptyView = findViewById(R.id.sendMsgEmpty);

        RecyclerView list = findViewById(R.id.sendMsgList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<StudentLiveDataBean>(R.layout.item_living_send_message, courses) {
            @Override
            protected void convert(BaseViewHolder helper, StudentLiveDataBean item) {
                helper.setText(R.id.sendMsgCourseName, item.getName());
                int count = item.getDiscussMessageCount();
                // A count of 4 shows "发言4次"; zero or less shows "未发言".
                helper.setText(R.id.sendMsgCount, count > 0 ? "发言" + count + "次" : "未发言");
            }
        };
        loadMore = new OpenLoadMoreDefault<>(getApplicationContext(), courses);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadPage();
            }
        });
        adapter.setLoadMoreContainer(loadMore);
        list.setAdapter(adapter);
        loadPage();
    }

    private void loadPage() {
        // Paging state travels in loadMore, whose pagerAble the presenter reads when it builds the
        // form.
        getPresenter().getUserLiveCourseList(userId, loadMore);
    }

    /**
     * Called with each page answered.
     */
    void showPage(LivingListBean data) {
        // fixNumAndClear runs before loadMoreFinish receives the page's content, or null when the
        // answer has no data. The adapter is then told that the whole list may have changed.
        loadMore.fixNumAndClear();
        loadMore.loadMoreFinish(data == null ? null : data.getContent());
        adapter.notifyDataSetChanged();
        // Checked after the page is applied, so the empty view shows only while the shared list
        // holds no courses.
        emptyView.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the student's live courses page by page.
     */
    public static class SendMessagePresenter extends CommonPresenter<LivingSendMessageActivity> {
        private static final int REQUEST_COURSES = 1;
        /**
         * Written by getUserLiveCourseList just before start and read by the request factory when
         * the request runs, so each start sends the latest page's form.
         */
        private MultipartBody body;

        @Override
        protected void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            // Registered once in onCreate under REQUEST_COURSES. The answer goes to showPage, and
            // a failed request goes to BaseToastNetError.
            restartableFirst(REQUEST_COURSES, new Func0<Observable<OpenResponse<LivingListBean>>>() {
                @Override
                public Observable<OpenResponse<LivingListBean>> call() {
                    return HttpMethods.getInstance().getCommonServerAPI().getUserLiveCourseList(body);
                }
            }, new NetCallBack<LivingSendMessageActivity, LivingListBean>() {
                @Override
                public void callBack(LivingSendMessageActivity view, LivingListBean data) {
                    view.showPage(data);
                }
            }, new BaseToastNetError<LivingSendMessageActivity>());
        }

        void getUserLiveCourseList(String userId, OpenLoadMoreDefault<StudentLiveDataBean> loadMore) {
            MultipartBody.Builder builder = getBuilder(loadMore.pagerAble);
            // A null userId is sent as an empty form field rather than left out.
            builder.addFormDataPart("userId", userId == null ? "" : userId);
            // The body must be assigned before start, because the factory above reads this field
            // instead of taking the body as an argument.
            body = builder.build();
            start(REQUEST_COURSES);
        }
    }
}
