/*
 * Shows one question with its answers and lets the user post an answer. The question arrives
 * either as a serialized bean in the intent or is fetched by the presenter, which then calls
 * initBroadSpeak. Both paths run initView and then request the answer list. The adapter and a
 * load-more helper are built over the same answer list, and the helper is shared with the
 * presenter as loadMoreDefault. Its paging anchor and direction decide how updateList refreshes
 * the screen. Posting goes through addAnswer, and addCommentSuccess clears the input and triggers
 * a refresh.
 */
package com.lanvono.firststudent.business.question;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreGroupRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.TwoFrontPagerAble;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.OpenLoadMoreSpeak;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.question.QuestionAnswerBean;
import com.lanvono.firststudent.factory.bean.question.QuestionBean;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(QuestionDetailPresenter.class)
public class QuestionDetailActivity extends BaseActivity<QuestionDetailPresenter> {

    QuestionBean questionBean;
    RecyclerView rv_reply;
    /**
     * 自己评论的输入框
     */
    private EditText et_input;
    /**
     * 发送键
     */
    private TextView btn_send;
    private View headView = null;
    private UserInfoCommonAdapter<QuestionAnswerBean> adapter;
    /**
     * The adapter and the load-more helper both hold this list, so it has to be changed in place.
     * Replacing the field would leave both of them on the old list.
     */
    private List<QuestionAnswerBean> questionAnswerBeans = new ArrayList();
    private TextView tv_see_more_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speakdetail);
        questionBean = (QuestionBean) getIntent().getSerializableExtra("params1");
        // With a bean the screen is built at once. Without one, the ids (each -1 if missing) go to
        // the presenter, and the screen waits behind a loading dialog until initBroadSpeak runs.
        if (questionBean != null) {
            getPresenter().setQuestion(questionBean);
            initView();
            getListData();
        } else {
            long params2 = getIntent().getLongExtra("params2", -1);
            long questionId = getIntent().getLongExtra("params3", -1);
            long intentCourseId = getIntent().getLongExtra("intentCourseId", -1);
            getPresenter().getQuestion(questionId, intentCourseId, params2);
            DialogManager.getInstance().showNetLoadingView(this);
        }
    }

    /**
     * Callback for a fetched question: dismisses the loading dialog shown in onCreate, then loads
     * the answers just as the bean path does.
     */
    public void initBroadSpeak(QuestionBean broadSpeakBean) {
        this.questionBean = broadSpeakBean;
        initView();
        DialogManager.getInstance().dismissNetLoadingView();
        getListData();
    }


    private void initList() {
        rv_reply = (RecyclerView) findViewById(R.id.rv_reply);
        rv_reply.setLayoutManager(new LinearLayoutManager(this));
        // The header is inflated once here. setHeadViewData and addCommentSuccess later look up
        // its child views.
        headView = View.inflate(this, R.layout.open_question_detail_headview, null);
        tv_see_more_up = (TextView) headView.findViewById(R.id.tv_see_more_up);
        long orderId = getIntent().getLongExtra("orderId", 0);
        adapter = new UserInfoCommonAdapter(R.layout.item_que_answer, questionAnswerBeans);
        OpenLoadMoreSpeak loadSpeak = new OpenLoadMoreSpeak(this, questionAnswerBeans, tv_see_more_up, orderId) {
            // This footer shows an empty-state message and icon, and it starts hidden with GONE.
            @Override
            public void useDefaultFooter() {
                LoadMoreGroupRecyclerView defaultLoadMoreView = new LoadMoreGroupRecyclerView(QuestionDetailActivity.this);
                defaultLoadMoreView.updateEmptyView("暂时没有数据", R.mipmap.noting_icon);
                defaultLoadMoreView.setVisibility(View.GONE);
                setLoadMoreView(defaultLoadMoreView);
                setLoadMoreUIHandler(defaultLoadMoreView);
            }
        };
        // Every load-more trigger requests the answer list again; the paging state stays in the
        // helper, which the presenter also holds.
        loadSpeak.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getListData();
            }
        });
        getPresenter().loadMoreDefault = loadSpeak;
        adapter.setLoadMoreContainer(loadSpeak);
        adapter.openLoadAnimation();
        adapter.addHeaderView(headView);
        // A blank view 15dp tall is added as a second header, after the question header, to space
        // the question from the answers.
        View speakView = new View(this);
        speakView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(this, 15)));
        adapter.addHeaderView(speakView);
        rv_reply.setAdapter(adapter);
        // Each touch is still passed to the list itself and also closes the keyboard. Returning
        // true marks the event as consumed.
        rv_reply.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                ScreenUtils.closeKeybord(QuestionDetailActivity.this);
                return true;
            }
        });
        loadSpeak.onLoading();
    }

    private void getListData() {
        getPresenter().getAnswerList();
    }

    private void setHeadViewData() {
        SimpleDraweeView top_pic = (SimpleDraweeView) headView.findViewById(R.id.top_pic);
        AvatarHelper avatarHelper = new AvatarHelper();
        avatarHelper.initAvatar(top_pic, questionBean.getAvatar(),
                questionBean.getUserId(), TApplication.getInstance().getClazzId() + "", questionBean.getRole());
        TextView top_name_tv = (TextView) headView.findViewById(R.id.top_name_tv);
        top_name_tv.setText(questionBean.getUserName());
        TextView top_role_tv = (TextView) headView.findViewById(R.id.top_role_tv);
        top_role_tv.setText(questionBean.getRole());
        TextView top_date_tv = (TextView) headView.findViewById(R.id.top_date_tv);
        top_date_tv.setText(questionBean.getDate());
        TextView contentTv = (TextView) headView.findViewById(R.id.content_content_tv);
        contentTv.setText(questionBean.getContent());
        // Integer.MAX_VALUE removes any line limit, so the full question text shows.
        contentTv.setMaxLines(Integer.MAX_VALUE);
        TextView titleTv = (TextView) headView.findViewById(R.id.content_title_tv);
        titleTv.setText(questionBean.getTitle());
        CommityUtils.setRole(top_role_tv, questionBean.getRole());
        List<ImageInfo> list = questionBean.getImageList();
        NineGridView nineGridView = headView.findViewById(R.id.content_ngv);
        // With no pictures the grid is hidden with GONE and takes no space.
        if (list == null || list.isEmpty()) {
            nineGridView.setVisibility(View.GONE);
        } else {
            nineGridView.setVisibility(View.VISIBLE);
            nineGridView.setAdapter(new NineGridViewClickAdapter(mContext, list));
        }
        TextView tv_answernum = headView.findViewById(R.id.tv_answernum);
        // For example, an answer count of 3 displays "3人回答".
        tv_answernum.setText(questionBean.getAnswerCount() + "人回答");

    }


    private void initView() {
        initTitle("问题");
        // The list, adapter and headers are built only on the first call. Later calls only refresh
        // the header data and the input wiring.
        if (rv_reply == null) {
            initList();
        }
        setHeadViewData();
        initPullRefresh();
        et_input = (EditText) findViewById(R.id.et_input);
        btn_send = (TextView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(onClickListener);
    }

    private void initPullRefresh() {
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // A pull-to-refresh clears the paging anchor before requesting, so the request
                // carries no anchor from earlier paging.
                getPresenter().loadMoreDefault.pagerAble.anchor = null;
                getListData();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_send) {// 发送按钮
                try {
                    String s = StrUtils.checkEditString(et_input, "请输入发帖内容");
                    // The check is "< 501", so 500 characters pass and 501 throw. An input error
                    // only shows a toast, and the keyboard is closed in either case.
                    StrUtils.checkString(s.length() < 501, "发帖不能超过500字");
                    getPresenter().addAnswer(s);
                    DialogManager.getInstance().showNetLoadingView(QuestionDetailActivity.this);
                } catch (InputNullException inputNullException) {
                    showToast(inputNullException.getMessage());
                }
                ScreenUtils.closeKeybord(QuestionDetailActivity.this);
            }
            // Click tracking runs for every click that reaches this listener, not only for the
            // send button.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    public void updateList() {
        OpenLoadMoreSpeak loadMoreDefault = getPresenter().loadMoreDefault;
        // In the UP direction the list is notified and then scrolls to updateSize + 1; for
        // example, an updateSize of 10 scrolls to position 11. Otherwise the refresh indicator is
        // finished first, and then the data is notified.
        if (loadMoreDefault.pagerAble.direction == TwoFrontPagerAble.Direction.UP) {
            adapter.notifyDataSetChanged();
            rv_reply.smoothScrollToPosition(loadMoreDefault.updateSize + 1);
        } else {
            mPtrFrame.refreshComplete();
            adapter.notifyDataSetChanged();
        }

    }

    public void addCommentSuccess() {
        showToast("回复成功 ");
        // autoRefresh runs the pull-to-refresh action, which clears the anchor and reloads the
        // answers. The answer count shown is whatever the bean's answerCount field holds at this
        // moment.
        mPtrFrame.autoRefresh();
        et_input.getText().clear();
        TextView tv_answernum = headView.findViewById(R.id.tv_answernum);
        tv_answernum.setText(questionBean.answerCount + "人回答");
        // Scrolling to position 1 brings the view back toward the question header and the newest
        // refresh.
        rv_reply.smoothScrollToPosition(1);
    }


}
