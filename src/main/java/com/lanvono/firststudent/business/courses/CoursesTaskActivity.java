/*
 * onCreate sets up the list and adapter and then calls loadData, which asks the presenter for
 * tasks. The presenter's callback passes the reply to loadSucess, which joins its lists into one
 * and shows or hides the empty view. A tap hands the row's bean to TApplication's onViewClick, so
 * opening a task follows the app's own forwarding rules.
 */
package com.lanvono.firststudent.business.courses;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.factory.course.CoursesTaskBean;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks of a course (course id in "params1"), all kinds in one list; a tap opens the task.
 * Subclasses load another list by overriding loadData.
 */
@RequiresPresenter(CoursesTaskPresenter.class)
public class CoursesTaskActivity extends BaseActivity<CoursesTaskPresenter> {

    /**
     * Created in onCreate before loadData, because loadSucess writes the reply into it.
     */
    private OnionRecycleAdapter<ActivityBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_list);
        initTitleText("课程任务");
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; each row is filled by the callback below.
        adapter = new OnionRecycleAdapter<>(R.layout.item_two_line, null);
        adapter.setCallBack((holder, item) -> {
            holder.setText(R.id.tv_title, item.getName());
            // isFinish 1 means done and any other value means not done; an empty end time leaves
            // only that state, with no deadline.
            String state = item.getIsFinish() == 1 ? "已完成" : "未完成";
            holder.setText(R.id.tv_sub, TextUtils.isEmpty(item.getEndTime()) ? state : state + "  截止 " + item.getEndTime());
        });
        adapter.setOnRecyclerViewItemClickListener((view, position) ->
                TApplication.getInstance().onViewClick(this, view, adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
        // Runs last, once the adapter exists to receive the reply.
        loadData();
    }

    public void loadData() {
        // Without the extra, course id 0 is sent.
        getPresenter().getCoursesTaskList(getIntent().getLongExtra("params1", 0));
    }

    /**
     * Every list of the reply, one after another.
     */
    public void loadSucess(CoursesTaskBean bean) {
        List<ActivityBean> tasks = new ArrayList<>();
        if (bean != null) {
            // The lists are joined in this fixed order, general tasks first; a task present in two
            // lists appears twice, and null lists are skipped.
            for (List<ActivityBean> list : new List[]{bean.getTaskList(), bean.getHOMEWORK(), bean.getREVIEWHOMEWORK(),
                    bean.getEXAM(), bean.getQUESTIONNAIRE(), bean.getVOTE(), bean.getDISCUSS(), bean.getRESOURCE(),
                    bean.getPHOTOWALL(), bean.getUSERLOGTASK()}) {
                if (list != null) {
                    tasks.addAll(list);
                }
            }
        }
        adapter.setNewData(tasks);
        // A null reply or all-empty lists show the empty view.
        findViewById(R.id.no_data_view).setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
