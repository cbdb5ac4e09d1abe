/*
 * Shows one student's learning situation: a header with name, avatar and total score, three score
 * tabs for task, sync and network work, and a two-column grid of activity items for the chosen
 * tab. In the student app it loads data for the signed-in user. Elsewhere it needs a
 * SituationItemBean in the params1 extra, loads that student, and also offers a grade-set button.
 * Data arrives through setData as three scores plus a map of item lists keyed "task", "sync" and
 * "net"; tab clicks only point the single adapter at another list. onCreate must read the extra
 * before initView and call requestData after it. operaterSuccess repeats the request so the scores
 * refresh after a grade change.
 */
package com.lanvono.face2facecommon.studysituation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseActivity;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.ScrollGridLayoutManager;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.factory.bean.DictionaryBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.entity.OperateGradeRequest;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.face2facecommon.factory.studysituation.SituationItemBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import rx.functions.Action3;

/**
 * Opened by the router under this name, with its presenter bound by the annotation below. Outside
 * the student app, the params1 extra decides whose data is shown.
 */
@Route("mystudysituationactivity")
@RequiresPresenter(StudentlearnSituationPresenter.class)
public class StudentLearnSituationActivity extends BaseActivity<StudentlearnSituationPresenter> implements View.OnClickListener {

    private ImageView mToggleIv;
    private TextView mPercentTv;
    private SimpleDraweeView mPersonalIamge;
    private SituationView mMySituationView;
    private TextView mTitleRank;
    private TextView mTitleTv;
    private ImageView mTitleMore;
    private RelativeLayout rlTask;
    private TextView tvTaskScore;
    private TextView tvTaskName;
    private View vTaskLine;
    private RelativeLayout rlSync;
    private TextView tvSyncScore;
    private TextView tvSyncName;
    private View vSyncLine;
    private RelativeLayout rlNet;
    private TextView tvNetScore;
    private TextView tvNetName;
    private View vNetLine;
    private RecyclerView recyclerView;
    // 1 任务，2 同步，3 网络
    private int tabType = 1;
    private OnionRecycleAdapter<ActivityItemType> onionRecycleAdapter;
    /**
     * Null in the student app, or when params1 is missing or is not a SituationItemBean; the
     * non-student paths check it before use.
     */
    SituationItemBean situationItemBean;
    private StudentStudySituation studentStudySituation;
    /**
     * setData stores the same map in both fields, and only resultMap is read in this class.
     */
    private Map<String, List<ActivityItemType>> map;
    private Map<String, List<ActivityItemType>> resultMap;

    @Override
    protected boolean isBlackFontStatusEnabled() {
        return true;
    }

    @Override
    protected boolean isFitSystemEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView uses it outside the student app. There it reads
        // name and avatar when this extra is present.
        // the online-course tab's route passes params1 as a flag, not a student
        java.io.Serializable params1 = getIntent().getSerializableExtra("params1");
        // instanceof is false for a missing extra, so the cast never runs on null and the field is
        // simply left null.
        situationItemBean = params1 instanceof SituationItemBean ? (SituationItemBean) params1 : null;
        setContentView(R.layout.activity_student_learn_situation);
        initView();
        // requestData runs last so the tab and score views that setData fills already exist when
        // results come back.
        requestData();
    }

    /**
     * The student app always asks for the signed-in user's uid. Elsewhere the request and its
     * loading dialog happen only when a SituationItemBean was passed, so without one the screen
     * stays empty. operaterSuccess calls this again to reload.
     */
    private void requestData() {
        if (getPresenter().isStudentApp()) {
            DialogManager.getInstance().showNetLoadingView(this);
            getPresenter().userLearnStatisticsByUserId(BaseApplication.getInstance().getAppSettingOption().getUid());
        } else {
            if (situationItemBean != null) {
                DialogManager.getInstance().showNetLoadingView(this);
                getPresenter().userLearnStatisticsByUserId(situationItemBean.userId + "");
            }
        }
    }

    private void initView() {

        mToggleIv = (ImageView) findViewById(R.id.toggle_iv);
        mToggleIv.setOnClickListener(this);

        mPercentTv = (TextView) findViewById(R.id.percent_tv);

        // 默认使用学生端登录时用户名称
        TextView nameTv = (TextView) findViewById(R.id.name_tv);
        if (getPresenter().isStudentApp()) {
            nameTv.setText(BaseApplication.getInstance().getAppSettingOption().getUserName());
        } else if (situationItemBean != null) {
            nameTv.setText(situationItemBean.name);
        }

        mPersonalIamge = (SimpleDraweeView) findViewById(R.id.personal_iamge);
        // The avatar is set only for a non-empty address; otherwise the image keeps whatever the
        // layout gives it.
        String url = null;
        if (getPresenter().isStudentApp()) {
            url = BaseApplication.getInstance().getAppSettingOption().getUserMiniAvatar();
        } else {
            if (situationItemBean != null && !TextUtils.isEmpty(situationItemBean.avatar)) {
                url = situationItemBean.avatar;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            mPersonalIamge.setImageURI(Uri.parse(url));
        }


        TextView gradeSetBtn = (TextView) findViewById(R.id.gradeSetBtn);

        rlTask = (RelativeLayout) findViewById(R.id.rl_student_study_situation_task);
        rlTask.setOnClickListener(this);
        tvTaskScore = (TextView) findViewById(R.id.tv_student_study_situation_task_score);
        tvTaskName = (TextView) findViewById(R.id.tv_student_study_situation_task_name);
        vTaskLine = findViewById(R.id.v_student_study_situation_task_line);

        rlSync = (RelativeLayout) findViewById(R.id.rl_student_study_situation_sync);
        tvSyncScore = (TextView) findViewById(R.id.tv_student_study_situation_sync_score);
        tvSyncName = (TextView) findViewById(R.id.tv_student_study_situation_sync_name);
        vSyncLine = findViewById(R.id.v_student_study_situation_sync_line);
        rlSync.setOnClickListener(this);

        rlNet = (RelativeLayout) findViewById(R.id.rl_student_study_situation_net);
        tvNetScore = (TextView) findViewById(R.id.tv_student_study_situation_net_score);
        tvNetName = (TextView) findViewById(R.id.tv_student_study_situation_net_name);
        vNetLine = findViewById(R.id.v_student_study_situation_net_line);
        rlNet.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two items per row in the activity grid.
        ScrollGridLayoutManager scrollGridLayoutManager = new ScrollGridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(scrollGridLayoutManager);

        // 区分学生端和教师端，根据类型切换顶部工具栏
        if (getPresenter().isStudentApp()) {
            // Only the student app looks up and wires the title, rank and rules views, so those
            // fields stay null elsewhere. The rank and rules branches in onClick can therefore
            // only fire in the student app.
            mTitleTv = (TextView) findViewById(R.id.title_tv);
            mTitleMore = (ImageView) findViewById(R.id.iv_student_learn_situation_more);
            mTitleRank = (TextView) findViewById(R.id.tv_student_learn_situation_rank);
            mTitleTv.setText("我的学情");
            mTitleMore.setVisibility(View.VISIBLE);
            mTitleRank.setVisibility(View.VISIBLE);
            mTitleMore.setOnClickListener(this);
            mTitleRank.setOnClickListener(this);
            gradeSetBtn.setVisibility(View.GONE);
        } else {
            gradeSetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps until setData has delivered the situation, since the dialog
                    // starts from its total grade.
                    if (studentStudySituation == null) return;
                    GradeSetDialog gradeSetDialog = new GradeSetDialog();
                    gradeSetDialog.setGrade(studentStudySituation.totalGrade, new Action3<Integer, DictionaryBean, DictionaryBean>() {
                        @Override
                        public void call(Integer type, DictionaryBean resonSelect, DictionaryBean personSelect) {
                            if (situationItemBean == null) return;
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            // The user id is cast to int, and the selected person value must be a
                            // decimal integer or parseInt throws. The final flag is true only when
                            // the dialog reports type 0.
                            OperateGradeRequest operateGradeRequest = new OperateGradeRequest((int) situationItemBean.userId, Integer.parseInt(personSelect.getValue()), resonSelect.getValue(), type == 0);
                            getPresenter().operaterGrade(operateGradeRequest);
                            gradeSetDialog.dismiss();
                        }
                    });
                    gradeSetDialog.show(getSupportFragmentManager(), "gradeSetDialog");
                }
            });
        }
    }

    /**
     * Highlights the chosen tab in the main color and shows its underline, turns the other two
     * black with their underlines hidden, then stores the tab and refreshes the grid.
     */
    private void onClickTab(int type) {
        switch (type) {
            case 1:
                // 任务
                tvTaskScore.setTextColor(getResources().getColor(R.color.main_color));
                tvTaskName.setTextColor(getResources().getColor(R.color.main_color));
                vTaskLine.setVisibility(View.VISIBLE);
                // 同步
                tvSyncScore.setTextColor(getResources().getColor(R.color.black));
                tvSyncName.setTextColor(getResources().getColor(R.color.black));
                vSyncLine.setVisibility(View.GONE);
                // 网络
                tvNetScore.setTextColor(getResources().getColor(R.color.black));
                tvNetName.setTextColor(getResources().getColor(R.color.black));
                vNetLine.setVisibility(View.GONE);
                break;
            case 2:
                // 同步
                tvSyncScore.setTextColor(getResources().getColor(R.color.main_color));
                tvSyncName.setTextColor(getResources().getColor(R.color.main_color));
                vSyncLine.setVisibility(View.VISIBLE);
                // 任务
                tvTaskScore.setTextColor(getResources().getColor(R.color.black));
                tvTaskName.setTextColor(getResources().getColor(R.color.black));
                vTaskLine.setVisibility(View.GONE);
                // 网络
                tvNetScore.setTextColor(getResources().getColor(R.color.black));
                tvNetName.setTextColor(getResources().getColor(R.color.black));
                vNetLine.setVisibility(View.GONE);
                break;
            case 3:
                // 网络
                tvNetScore.setTextColor(getResources().getColor(R.color.main_color));
                tvNetName.setTextColor(getResources().getColor(R.color.main_color));
                vNetLine.setVisibility(View.VISIBLE);
                // 任务
                tvTaskScore.setTextColor(getResources().getColor(R.color.black));
                tvTaskName.setTextColor(getResources().getColor(R.color.black));
                vTaskLine.setVisibility(View.GONE);
                // 同步
                tvSyncScore.setTextColor(getResources().getColor(R.color.black));
                tvSyncName.setTextColor(getResources().getColor(R.color.black));
                vSyncLine.setVisibility(View.GONE);
                break;
        }
        // tabType must be set before upDataAdapter runs, because upDataAdapter reads it to pick
        // the list.
        tabType = type;
        upDataAdapter();
    }

    /**
     * The header and tab scores use two decimals, and the header shows their sum. For example,
     * 12.5, 30 and 7.25 give a header of 49.75分 above tabs showing 12.50, 30.00 and 7.25.
     */
    public void setData(StudentStudySituation studentStudySituation, Map<String, List<ActivityItemType>> map, float taskScore, float syncScore, float netScore) {
        this.studentStudySituation = studentStudySituation;
        this.map = map;
        resultMap = map;

        DecimalFormat df = new DecimalFormat("0.00");
        float toalScore = taskScore + syncScore + netScore;
        mPercentTv.setText(df.format(toalScore) + "分");
        tvTaskScore.setText(df.format(taskScore));
        tvSyncScore.setText(df.format(syncScore));
        tvNetScore.setText(df.format(netScore));
        upDataAdapter();
    }

    /**
     * Does nothing until setData has run. The first call builds one adapter for the current tab's
     * list and attaches it; later calls, from tab clicks or fresh data, only swap its data with
     * setNewData.
     */
    private void upDataAdapter() {
        if (resultMap == null) return;
        if (onionRecycleAdapter == null) {
            // Tabs 1, 2 and 3 select the lists keyed task, sync and net; the same mapping is used
            // below for later refreshes.
            switch (tabType) {
                case 1:
                    onionRecycleAdapter = new StudentSituationLearnAdapter(this, resultMap.get("task"));
                    break;
                case 2:
                    onionRecycleAdapter = new StudentSituationLearnAdapter(this, resultMap.get("sync"));
                    break;
                case 3:
                    onionRecycleAdapter = new StudentSituationLearnAdapter(this, resultMap.get("net"));
                    break;
            }
            recyclerView.setAdapter(onionRecycleAdapter);
            // Set once, together with the adapter. It reads the adapter's data at click time, so
            // it follows tab switches. The id passed is the signed-in uid in the student app and
            // the viewed student's id elsewhere.
            onionRecycleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ActivityItemType clickItem = onionRecycleAdapter.getData().get(position);
                    if (getPresenter().isStudentApp()) {
                        getPresenter().clickItem(clickItem, StudentLearnSituationActivity.this.mContext, BaseApplication.getInstance().getAppSettingOption().getUid());
                    } else {
                        getPresenter().clickItem(clickItem, StudentLearnSituationActivity.this.mContext, situationItemBean.userId + "");
                    }
                }
            });
        } else {
            switch (tabType) {
                case 1:
                    onionRecycleAdapter.setNewData(resultMap.get("task"));
                    break;
                case 2:
                    onionRecycleAdapter.setNewData(resultMap.get("sync"));
                    break;
                case 3:
                    onionRecycleAdapter.setNewData(resultMap.get("net"));
                    break;
            }
        }
    }


    // 跳转到详细的学情
    public void intActList(Context context, String params1Value, String params3Value, ActivityItemType activityItemType) {
        Bundle extras = new Bundle();
        extras.putString("params1", params1Value);
        extras.putSerializable("params2", activityItemType);

        // params3 has a different type in each app: an int 1 in the student app and the given
        // string otherwise. The target screen must read it with the getter that matches each app.
        if (getPresenter().isStudentApp()) {
            extras.putInt("params3", 1);
        } else {
            extras.putString("params3", params3Value);
        }

        Router.build("studylistactivity").with(extras).go(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toggle_iv) {
            // 返回
            finish();
        } else if (id == R.id.rl_student_study_situation_task) {
            // 任务
            onClickTab(1);
        } else if (id == R.id.rl_student_study_situation_sync) {
            // 同步
            onClickTab(2);
        } else if (id == R.id.rl_student_study_situation_net) {
            // 网络
            onClickTab(3);
        } else if (id == R.id.tv_student_learn_situation_rank) {
            // 排行榜
            Router.build("StudySitustionListActivity").go(mContext);
        } else if (id == R.id.iv_student_learn_situation_more) {
            // the class's assessment rules
            Router.build("LearnRulesActivity").go(mContext);
        }
    }

    /**
     * Reloads everything after a grade change so the header and tab scores show the new values.
     * The existing adapter is reused and only receives the new list.
     */
    public void operaterSuccess() {
        requestData();
    }
}
