package com.lanvono.face2facecommon.integral;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.integral.IntegralListSubData;

import java.util.List;

/**
 * The group's tasks: name, how many members finished, and for the teacher app a button that
 * reminds the members who have not (through GroupAdapterListener).
 */
public class GroupintegrailListAdapter extends OnionRecycleAdapter<IntegralListSubData> {

    private final Activity mActivity;
    private final boolean isStudent;
    /**
     * True hides the remind buttons.
     */
    private final boolean readOnly;
    private GroupAdapterListener mListener;
    /**
     * Row whose reminder was asked for last; -1 for none.
     */
    private int mRemindPos = -1;
    private boolean hasEmptyView;

    /**
     * groupId and recyclerView are not needed here (the screen sends the reminders for its group).
     */
    public GroupintegrailListAdapter(String groupId, Activity activity, RecyclerView recyclerView,
                                     BaseApplication.AppSettingOption settingOption, boolean readOnly) {
        super(R.layout.item_group_integrail_task, null);
        mActivity = activity;
        isStudent = settingOption != null && settingOption.isStudentApp();
        this.readOnly = readOnly;
    }

    /**
     * The empty hint is added with the first data, so it does not show while loading.
     */
    @Override
    public void setAllNewData(List<IntegralListSubData> data) {
        if (!hasEmptyView) {
            hasEmptyView = true;
            TextView empty = new TextView(mActivity);
            empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, 120, 0, 120);
            empty.setTextColor(0xFF999999);
            empty.setText("小组暂无任务");
            setEmptyView(true, empty);
        }
        super.setAllNewData(data);
    }

    public void setOnGroupListener(GroupAdapterListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final IntegralListSubData item) {
        super.convert(helper, item);
        helper.setText(R.id.group_task_name, item.getName());
        helper.setText(R.id.group_task_finish, "已完成 " + item.getFinishCount() + "/" + item.getTotalCount());
        TextView remindTv = helper.getView(R.id.group_task_remind);
        if (isStudent || readOnly || item.getFinishCount() >= item.getTotalCount()) {
            remindTv.setVisibility(View.GONE);
            return;
        }
        remindTv.setVisibility(View.VISIBLE);
        if (item.getRemindFlag() == 1) {
            remindTv.setText("已提醒");
            remindTv.setEnabled(false);
            remindTv.setOnClickListener(null);
            return;
        }
        remindTv.setText("提醒");
        remindTv.setEnabled(true);
        remindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
                int unfinished = item.getTotalCount() - item.getFinishCount();
                DialogManager.builderCommonDialog(mActivity, "提醒", "提醒未完成的" + unfinished + "位组员完成「" + item.getName() + "」？")
                        .setLeftBtnListener("取消", null)
                        .setRightBtnListener("提醒", new CustomDialog.DialogListener() {
                            @Override
                            public void doClickButton(Button button, CustomDialog dialog) {
                                if (mListener == null) return;
                                mRemindPos = pos;
                                // No time limit (null is left out of the request).
                                mListener.onSendNotifyClick("TASK_REMIND", null, "请尽快完成「" + item.getName() + "」",
                                        item.getTargetType(), item.getMemberAndStage());
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Marks a row as reminded; a null pos means the row whose reminder was asked for last.
     */
    public void sendRmindFinish(Integer pos) {
        int position = pos != null ? pos : mRemindPos;
        if (position < 0 || position >= getData().size()) return;
        getItem(position).setRemindFlag(1);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public interface GroupAdapterListener {
        void onSendNotifyClick(String msgType, String timeLimitMins, String remindContent, String targetType, String memberAndStage);
    }
}
