/*
 * Shows one submitted homework and its comments in a single RecyclerView, with the work as the
 * header and the comments as rows. onCreate builds the header views, the comment adapter, a
 * load-more footer shared with the presenter and the send button, then shows a loading view and
 * asks the presenter for the work. showHeadView receives the loaded work, stores it in mHomework,
 * fills the header, decides whether the grade buttons show and fetches the first comment page.
 * Sending, grading and paging all read their ids from mHomework and do nothing before it is set. A
 * grade given here and a sent comment both set RESULT_OK for the caller.
 */
package com.lanvono.firststudent.business.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ExtfileEntity;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.adapter.OnWorkRequestExtClickListener;
import com.lanvono.face2facecommon.adapter.WorkRequestExtFileAdapter;
import com.lanvono.face2facecommon.homework.HomeWorkGradleUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One submitted homework: "params1" the homework activity id, "params2" the id of the student who
 * wrote it, "params3" the id of the user who grades it (the activity's publisher, or me when I am
 * asked to review it). Shows the work with its grade, pictures and attachments, then its comments
 * (paged); I can comment, and grade it when params3 is me.
 */
@Route("WorkDetailActivity")
@RequiresPresenter(WorkDetailPresenter.class)
public class WorkDetailActivity extends BaseActivity<WorkDetailPresenter> implements OnWorkRequestExtClickListener {

    /**
     * The same list instance is handed to the load-more helper, and showComment ignores its
     * argument and only redraws, so this list must already hold the new rows when showComment
     * runs.
     */
    private final List<HomeworkBean> mComments = new ArrayList<>();
    private OnionRecycleAdapter<HomeworkBean> mAdapter;
    /**
     * Null until showHeadView runs; every click handler and getCommentList check it first.
     */
    private HomeworkBean mHomework;
    private String mGraderId;
    /** Grade level last sent by doMark. */
    private String mMarkLevel;

    private SimpleDraweeView mAvatarSdv;
    private TextView mNameTv, mDateTv, mGradeTv, mTitleTv, mContentTv;
    private NineGridView mPictureNgv;
    private RecyclerView mExtRv;
    private View mMarkLayout;
    private EditText mCommentEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        initTitleText("作业详情");
        mGraderId = getIntent().getStringExtra("params3");
        // Inflated without a parent because it becomes the adapter's header view and scrolls
        // together with the comments.
        View head = LayoutInflater.from(this).inflate(R.layout.work_detail_head_view, null);
        mAvatarSdv = head.findViewById(R.id.work_detail_avatar_sdv);
        mNameTv = head.findViewById(R.id.work_detail_name_tv);
        mDateTv = head.findViewById(R.id.work_detail_date_tv);
        mGradeTv = head.findViewById(R.id.work_detail_grade_tv);
        mTitleTv = head.findViewById(R.id.work_detail_title_tv);
        mContentTv = head.findViewById(R.id.work_detail_content_tv);
        mPictureNgv = head.findViewById(R.id.work_detail_ngv);
        mExtRv = head.findViewById(R.id.work_detail_ext_rv);
        mExtRv.setLayoutManager(new LinearLayoutManager(this));
        mMarkLayout = head.findViewById(R.id.work_detail_mark_layout);
        // Each button sends its own level string to doMark; the same string is later shown as the
        // grade by setMarkIcon.
        initMarkButton(head, R.id.work_detail_excellent_tv, "EXCELLENT");
        initMarkButton(head, R.id.work_detail_pass_tv, "PASS");
        initMarkButton(head, R.id.work_detail_fail_tv, "FAIL");

        mAdapter = new OnionRecycleAdapter<HomeworkBean>(R.layout.item_work_comment, mComments) {
            @Override
            protected void convert(BaseViewHolder holder, HomeworkBean item) {
                // Avatar and name are filled only when the comment carries a user; the date and
                // text are always set.
                if (item.getUser() != null) {
                    FrecoFactory.getInstance().disPlay((SimpleDraweeView) holder.getView(R.id.item_comment_avatar_sdv), item.getAvatar());
                    holder.setText(R.id.item_comment_name_tv, item.getUserName());
                }
                holder.setText(R.id.item_comment_date_tv, DateUtil.getHHPMM(item.getDate()));
                holder.setText(R.id.item_comment_content_tv, item.getContent());
            }
        };
        mAdapter.addHeaderView(head);
        // Wraps the same comment list, so pages it receives land in the list the adapter draws.
        OpenLoadMoreDefault<HomeworkBean> loadMore = new OpenLoadMoreDefault<>(this, mComments);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Scrolling to the footer asks for the next page; this does nothing until the work
                // has loaded.
                getCommentList();
            }
        });
        ((LoadMoreDefaultFooterRecyclerView) loadMore.getFooterView()).setEmptyMessage("还没有评论，快来抢沙发吧~");
        mAdapter.setLoadMoreContainer(loadMore);
        // The presenter keeps this helper, and showHeadView and setCommentEdt reset it through
        // that reference.
        getPresenter().loadMoreDefault = loadMore;
        RecyclerView recyclerView = findViewById(R.id.work_detail_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        mCommentEdt = findViewById(R.id.work_detail_comment_edt);
        findViewById(R.id.work_detail_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first so input made only of spaces counts as empty and gets the prompt
                // below.
                String content = mCommentEdt.getText().toString().trim();
                // Before the work has loaded, tapping send does nothing and shows no message.
                if (mHomework == null) {
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入评论内容");
                    return;
                }
                // The ids are turned into strings by appending ""; the order is activity id, work
                // id, course id, then the text.
                getPresenter().sendComment(mHomework.getActivityId() + "", mHomework.getIdentification() + "",
                        mHomework.getCourseId() + "", content);
            }
        });

        DialogManager.getInstance().showNetLoadingView(this);
        // The work is looked up by the homework activity id and the writer's id.
        getPresenter().getWorkById(getIntent().getStringExtra("params1"), getIntent().getStringExtra("params2"));
    }

    private void initMarkButton(View head, int id, final String level) {
        head.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHomework != null) {
                    // Remembered so that setMarkIcon can show the new grade at once without
                    // reloading the work.
                    mMarkLevel = level;
                    getPresenter().doMark(mHomework.getActivityId() + "", mHomework.getIdentification() + "",
                            mHomework.getCourseId() + "", level);
                }
            }
        });
    }

    public void showHeadView(HomeworkBean bean) {
        // Stored first, so the send, grade and comment paging actions work from this point on.
        mHomework = bean;
        if (bean.getUser() != null) {
            FrecoFactory.getInstance().disPlay(mAvatarSdv, bean.getAvatar());
            mNameTv.setText(bean.getUserName());
        }
        mDateTv.setText(DateUtil.getHHPMM(bean.getDate()));
        HomeWorkGradleUtil.setGradleIcon(bean.getScoreLevel(), bean.getScoreStatus(), mGradeTv);
        mTitleTv.setText(bean.getTitle());
        mContentTv.setText(bean.getContent());
        // The picture grid shows only for a non-empty image list; a null or empty list hides it.
        if (bean.getImageList() != null && !bean.getImageList().isEmpty()) {
            mPictureNgv.setVisibility(View.VISIBLE);
            mPictureNgv.setAdapter(new NineGridViewClickAdapter(this, bean.getImageList()));
        } else {
            mPictureNgv.setVisibility(View.GONE);
        }
        List<ExtfileEntity> extList = bean.getAttachmentList();
        if (extList != null && !extList.isEmpty()) {
            // A new attachment adapter is made on each call, with this activity receiving its item
            // clicks.
            WorkRequestExtFileAdapter extAdapter = new WorkRequestExtFileAdapter(this, false);
            extAdapter.setListItemClickListener(this);
            mExtRv.setAdapter(extAdapter);
            extAdapter.setAllNewData(extList);
            mExtRv.setVisibility(View.VISIBLE);
        } else {
            mExtRv.setVisibility(View.GONE);
        }
        // Someone else's ungraded work, when I am the one who grades it.
        String me = String.valueOf(TApplication.getInstance().getUserId_2());
        boolean mine = bean.getUser() != null && me.equals(bean.getUserId());
        // Example: my id "42", params3 "42", a work by user "7" with no grade gives false for all
        // three terms, so the buttons show; with scoreLevel "PASS", or with params3 "9", they are
        // hidden.
        setMarkIcon(mine || !me.equals(mGraderId) || !TextUtils.isEmpty(bean.getScoreLevel()));
        // The paging state is reset before the first comment page is requested.
        getPresenter().loadMoreDefault.refresh();
        getCommentList();
    }

    /**
     * True once the work is graded (or I may not grade it): the grade buttons go away and a
     * grade just given shows as the work's grade.
     */
    public void setMarkIcon(boolean marked) {
        mMarkLayout.setVisibility(marked ? View.GONE : View.VISIBLE);
        // mMarkLevel is set only after a grade button is tapped, so the first call from
        // showHeadView only hides the buttons and leaves the loaded grade and the result
        // untouched.
        if (marked && mMarkLevel != null) {
            // Only the level is known here, so the status argument is null.
            HomeWorkGradleUtil.setGradleIcon(mMarkLevel, null, mGradeTv);
            setResult(RESULT_OK);
        }
    }

    public void getCommentList() {
        // Shared by the first load and by load-more; it is a no-op while mHomework is null.
        if (mHomework != null) {
            getPresenter().getCommentList(mHomework.getActivityId() + "", mHomework.getIdentification() + "",
                    mHomework.getCourseId() + "");
        }
    }

    public void showComment(List<HomeworkBean> list) {
        mAdapter.notifyDataSetChanged();
    }

    public void setCommentEdt(String text) {
        // Puts the given text in the box, for instance an empty string to clear it after sending.
        mCommentEdt.setText(text);
        // A comment changes the count shown in the homework list.
        setResult(RESULT_OK);
        // Resets the paging state after a comment so the list starts again from its first page.
        getPresenter().loadMoreDefault.refresh();
    }

    @Override
    public void onExtClick(int pos, View view, ExtfileEntity item) {
        // Opened like any shared resource, by the app's forward listener.
        ActivityBean bean = new ActivityBean();
        // The attachment id serves both as the bean id and as its resource id.
        bean.setIdentification(item.getIdentification());
        bean.setBeanType(120);
        bean.setResourceType(item.getType());
        bean.setName(item.getName());
        bean.setLinkUrl(item.getLinkUrl());
        bean.setResourceId(item.getIdentification());
        // Attachments opened from here never show a share button.
        bean.setNotShowShareBtn(true);
        BaseApplication.getInstance().getAppSettingOption().onViewClick(this, view, bean);
    }

    @Override
    public void onExtDownloadClick(int pos, View view, ExtfileEntity item) {
        // Attachments are not downloaded in the app; the toast names the student website from the
        // string resources instead.
        showToast("请登录电脑端 " + getString(R.string.stu_domain_name) + " 下载附件");
    }
}
