/*
 * Binds each HomeworkBean row in convert and gives the row a new click listener on every bind. The
 * listener reads myHomeWork and activityBean when tapped, not when bound, so calling setMyHomeWork
 * after the list is shown changes what a tap does without rebinding. The detail screen gets the
 * activity id, the author's user id and the activity's user id, all as string extras.
 */
package com.lanvono.firststudent.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.homework.HomeWorkGradleUtil;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.work.WorkDetailActivity;

import java.util.List;

/**
 * Classmates' submissions of a homework: author, date, grade, title, text, pictures and comment
 * count. A tap opens the submission's detail, once I have handed in my own work.
 */
public class WorkInCommonAdapter extends OnionRecycleAdapter<HomeworkBean> {

    /**
     * Used both for the picture grid adapter and to start the detail screen.
     */
    private final Context context;
    private HomeworkBean myHomeWork;
    private ActivityBean activityBean;

    public WorkInCommonAdapter(int layoutResId, List<HomeworkBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * My own submission (null while I have none) and the homework activity.
     */
    public void setMyHomeWork(HomeworkBean myHomeWork, ActivityBean activityBean) {
        this.myHomeWork = myHomeWork;
        this.activityBean = activityBean;
    }

    @Override
    protected void convert(BaseViewHolder holder, final HomeworkBean item) {
        // The base adapter's binding runs first; the lines below then set this row's own views.
        super.convert(holder, item);
        // Avatar and name come from the row's user and are set only when that user is present.
        if (item.getUser() != null) {
            FrecoFactory.getInstance().disPlay((SimpleDraweeView) holder.getView(R.id.work_item_avatar_sdv), item.getAvatar());
            holder.setText(R.id.work_item_name_tv, item.getUserName());
        }
        holder.setText(R.id.work_item_date_tv, DateUtil.getHHPMM(item.getDate()));
        HomeWorkGradleUtil.setGradleIcon(item.getScoreLevel(), item.getScoreStatus(), (TextView) holder.getView(R.id.work_item_grade_tv));
        holder.setText(R.id.work_item_title_tv, item.getTitle());
        holder.setText(R.id.work_item_content_tv, item.getContent());
        // Label text and count are joined with a space: 3 comments give "评论 3".
        holder.setText(R.id.work_item_comment_tv, "评论 " + item.getCommentCount());
        NineGridView ngv = holder.getView(R.id.work_item_ngv);
        // The grid shows only for a non-empty picture list, and each bind gives it a new adapter
        // over this row's pictures.
        if (item.getImageList() != null && !item.getImageList().isEmpty()) {
            ngv.setVisibility(View.VISIBLE);
            ngv.setAdapter(new NineGridViewClickAdapter(context, item.getImageList()));
        } else {
            ngv.setVisibility(View.GONE);
        }
        // Replaced on every bind, so the captured item always matches the row's current data.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without my own submission, a tap shows a toast and opens nothing.
                if (myHomeWork == null) {
                    ToastUtils.showShort("提交自己的作业后才能查看同学的作业");
                    return;
                }
                Intent intent = new Intent(context, WorkDetailActivity.class);
                // String concatenation turns the id into a string extra.
                intent.putExtra("params1", item.getActivityId() + "");
                // The author's user id, or an empty string when the row has no user.
                intent.putExtra("params2", item.getUser() == null ? "" : item.getUserId());
                // The activity's user id, or an empty string before setMyHomeWork supplied an
                // activity.
                intent.putExtra("params3", activityBean == null ? "" : activityBean.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
