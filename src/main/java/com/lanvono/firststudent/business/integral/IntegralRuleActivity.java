/*
 * Lists points tasks in two sections, system tasks and class tasks. Each section is one outer row
 * that contains its own nested RecyclerView. Data reloads on every onResume through the presenter,
 * which calls showUI with index 0 holding system tasks and index 1 holding class tasks. The outer
 * adapter picks the header text, layout manager and child adapter by row position. The child
 * adapters map each task's bizType to the screen where it can be done, or open the task's
 * description page when one is given.
 */
package com.lanvono.firststudent.business.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.TextViewDrawable;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.DividerItemDecoration;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.IntegralFormatUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.exam.StudyExamActivity;
import com.lanvono.face2facecommon.factory.eventbus.JumpToResourceBus;
import com.lanvono.face2facecommon.factory.integral.TaskBean;
import com.lanvono.face2facecommon.picwall.PicWallDirectoryActivity;
import com.lanvono.face2facecommon.resource.WebViewActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.group.SpeakListActivity;
import com.lanvono.firststudent.business.log.MyLogActivity;
import com.lanvono.face2facecommon.sign.StudySignRecoderActivity;
import com.lanvono.firststudent.business.studysituation.StudyListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @备注: 积分任务
 * 系统、互动
 */
@RequiresPresenter(IntegralRulePresenter.class)
public class IntegralRuleActivity extends BaseActivity<IntegralRulePresenter> {
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  OnionRecycleAdapter<List<TaskBean>> onionRecycleAdapter;
  /**
   * Backing list shared by reference with onionRecycleAdapter. showUI mutates it in place rather
   * than replacing it, so the adapter keeps seeing the same list.
   */
  ArrayList<List<TaskBean>> allList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_integral_rule);
    ButterKnife.bind(this);
    initView();
  }

  /**
   * Reloading on every resume refreshes each task's finish state after the user returns from a
   * task screen.
   */
  @Override protected void onResume() {
    super.onResume();
    DialogManager.getInstance().showNetLoadingView(IntegralRuleActivity.this);
    getPresenter().getData();
  }

  private void initView() {
    initTitle("积分任务");
    allList = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    onionRecycleAdapter = new OnionRecycleAdapter<List<TaskBean>>(R.layout.integral_rule_item, allList) {

      @Override
      protected void convert(BaseViewHolder holder, List<TaskBean> taskBeans) {
        super.convert(holder, taskBeans);
        TextViewDrawable tvCourseName = holder.getView(R.id.tv_course_name);
        RecyclerView recyclerView1 = holder.getView(R.id.recyclerView);

        // Only positions 0 and 1 are handled, matching the two lists the presenter supplies. Row 0
        // gets a two-column grid and row 1 gets a single-column list with the gray band shown.
        switch (holder.getAdapterPosition()) {
          case 0:
            tvCourseName.setText("系统积分");
            recyclerView1.setLayoutManager(new GridLayoutManager(IntegralRuleActivity.this, 2));
            break;

          case 1:
            holder.getView(R.id.gray_layout).setVisibility(View.VISIBLE);
            tvCourseName.setText("学习积分");
            recyclerView1.setLayoutManager(new LinearLayoutManager(IntegralRuleActivity.this));

            break;
        }
        // Outer row views are recycled and convert runs again on each rebind. This count check
        // keeps rebinds from stacking one more divider on the nested list every time.
        if (recyclerView1.getItemDecorationCount() == 0) {
          recyclerView1.addItemDecoration(new DividerItemDecoration(IntegralRuleActivity.this, LinearLayoutManager.VERTICAL));
        }

        // A new child adapter is built on every bind. Row 0 uses the icon layout with a finish
        // button; every other row uses the description layout.
        if (holder.getAdapterPosition() == 0) {
          recyclerView1.setAdapter(new OnionRecycleAdapter<TaskBean>(R.layout.integral_rule_child_item1, taskBeans) {
            @Override
            protected void convert(BaseViewHolder holder, TaskBean taskBean) {
              super.convert(holder, taskBean);
              final String bizType = taskBean.bizType;
              holder.setText(R.id.title_tv, taskBean.name);
              TextView rule_ts = holder.getView(R.id.tv_rule);
              // Prefixes the formatted reward with "+", so a reward that formats to "5" shows as
              // "+5".
              holder.setText(R.id.tv_integral_value, "+" + IntegralFormatUtils.getIntegral(taskBean.rewards));
              SimpleDraweeView imgPic = holder.getView(R.id.imgPic);
              // Concatenating with "" turns a null icon into the string "null" rather than passing
              // null to setImageURI.
              imgPic.setImageURI("" + taskBean.icon);
              // finish == 0 means the task is not yet done. In that case the label becomes an
              // orange action button with a click handler. Any other value shows a grey completed
              // label with no background.
              if (taskBean.finish == 0) {
                rule_ts.setText("去设置");
                rule_ts.setTextColor(getResources().getColor(R.color.main_color));
                rule_ts.setBackgroundResource(R.drawable.shap_orange_round_bg);
                rule_ts.setOnClickListener(new View.OnClickListener() {
                  @Override @SensorsDataInstrumented public void onClick(View view) {
                    // Appending "" turns a null bizType into "null", so the String switch falls
                    // through instead of throwing a NullPointerException.
                    switch (bizType + "") {
                      // LOGIN and LAUNCH do nothing except the click tracking below; only
                      // CHANGE_AVATOR opens a screen.
                      case "LOGIN":
                        break;
                      case "CHANGE_AVATOR":
                        TongjiUtil.tongJiOnEvent(IntegralRuleActivity.this, "id_creditstask_changehead");
                        Intent intent = new Intent(IntegralRuleActivity.this, SetHeadActivity.class);
                        startActivity(intent);
                        break;
                      case "LAUNCH":

                        break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                  }
                });
              } else {
                rule_ts.setText("已完成");
                rule_ts.setTextColor(getResources().getColor(R.color.text_9));
                rule_ts.setBackgroundResource(0);
              }
            }
          });
        } else {
          recyclerView1.setAdapter(new OnionRecycleAdapter<TaskBean>(R.layout.integral_rule_child_item, taskBeans) {
            @Override
            protected void convert(BaseViewHolder holder, TaskBean taskBean) {
              super.convert(holder, taskBean);
              final String bizType = taskBean.bizType;
              holder.setText(R.id.title_tv, taskBean.name);
              holder.setText(R.id.tv_rule, taskBean.itemDescription);
              TextView rule_ts = holder.getView(R.id.tv_rule_status);
              holder.setText(R.id.tv_integral_value, "+" + IntegralFormatUtils.getIntegral(taskBean.rewards));
              // The label only changes text: "查看" for LEAVEMESSAGE and ROLLCALL, "做任务" for
              // everything else. Click handling is chosen separately below.
              if ("LEAVEMESSAGE".equals(bizType + "") || "ROLLCALL".equals(bizType + "")) {
                rule_ts.setText("查看");
              } else {
                rule_ts.setText("做任务");
              }
              final String descriptionPageUrl = taskBean.descriptionPageUrl;
              // With no description URL, the tap navigates by bizType. With a URL, the tap opens
              // that page in a web view regardless of bizType.
              if (EmptyUtil.isEmpty(descriptionPageUrl)) {
                rule_ts.setOnClickListener(new View.OnClickListener() {
                  @Override @SensorsDataInstrumented public void onClick(View view) {
                    TongjiUtil.tongJiOnEvent(IntegralRuleActivity.this, "id_creditstask_finishtask");
                    switch (bizType + "") {
                      case "TOPIC":
                        Intent intent = new Intent(IntegralRuleActivity.this, SpeakListActivity.class);
                        startActivity(intent);
                        break;
                      // VOTE, HOMEWORK, REVIEWHOMEWORK, EVALUATION, INTROSPECTION and
                      // QUESTIONNAIRE all open StudyListActivity, passing the bizType string as
                      // "params1".
                      case "VOTE":
                        Intent intent1 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent1.putExtra("params1", "VOTE");
                        startActivity(intent1);
                        break;
                      case "HOMEWORK":
                        Intent intent2 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent2.putExtra("params1", "HOMEWORK");
                        startActivity(intent2);
                        break;
                      case "REVIEWHOMEWORK":
                        Intent intent3 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent3.putExtra("params1", "REVIEWHOMEWORK");
                        startActivity(intent3);
                        break;
                      case "EVALUATION":
                        Intent intent4 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent4.putExtra("params1", "EVALUATION");
                        startActivity(intent4);
                        break;
                      case "INTROSPECTION":
                        Intent intent5 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent5.putExtra("params1", "INTROSPECTION");
                        startActivity(intent5);
                        break;
                      case "QUESTIONNAIRE":
                        Intent intent6 = new Intent(IntegralRuleActivity.this, StudyListActivity.class);
                        intent6.putExtra("params1", "QUESTIONNAIRE");
                        startActivity(intent6);
                        break;
                      case "SIGN":
                        Intent intent7 = new Intent(IntegralRuleActivity.this, StudySignRecoderActivity.class);
                        startActivity(intent7);
                        break;
                      case "PHOTOWALL":
                        Intent intent8 = new Intent(IntegralRuleActivity.this, PicWallDirectoryActivity.class);
                        startActivity(intent8);
                        break;
                      case "RESOURCE":
                        // Instead of starting an activity, RESOURCE posts a JumpToResourceBus
                        // event and closes this screen.
                        EventBus.getDefault().post(new JumpToResourceBus("res"));
                        finish();
                        break;
                      case "USER_LOG":
                        TongjiUtil.tongJiOnEvent(IntegralRuleActivity.this, "id_creditstask_finishtask");
                        Intent intent9 = new Intent(IntegralRuleActivity.this, MyLogActivity.class);
                        startActivity(intent9);
                        break;
                      case "EXAM":
                        Intent intent10 = new Intent(IntegralRuleActivity.this, StudyExamActivity.class);
                        startActivity(intent10);
                        break;
                      // Any bizType not listed, including a null one turned into "null", only
                      // shows a toast asking the user to upgrade.
                      default:
                        ToastUtils.showShort("请升级版本查看");
                        break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                  }
                });
              } else {
                rule_ts.setOnClickListener(new View.OnClickListener() {
                  @Override @SensorsDataInstrumented public void onClick(View view) {

                    TongjiUtil.tongJiOnEvent(IntegralRuleActivity.this, "id_cresitstask_log");
                    // Opens the task's description page, passing its URL in "params1", with the
                    // share button suppressed and "params6" set to false.
                    Intent intent = new Intent(IntegralRuleActivity.this, WebViewActivity.class);
                    intent.putExtra("params1", descriptionPageUrl);
                    intent.putExtra("notShowShareBtn", true);
                    intent.putExtra("params6", false);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                  }
                });
              }
            }
          });

        }
      }
    };
    recyclerView.setAdapter(onionRecycleAdapter);
  }

  /**
   * Presenter success callback. It dismisses the loading dialog opened in onResume, replaces the
   * shared list's contents and redraws every row. The caller must keep the order system tasks then
   * class tasks, because convert picks each section by position.
   */
  public void showUI(List<List<TaskBean>> obtain) {
    DialogManager.getInstance().dismissNetLoadingView();
    allList.clear();
    allList.addAll(obtain);
    onionRecycleAdapter.notifyDataSetChanged();
  }
}
