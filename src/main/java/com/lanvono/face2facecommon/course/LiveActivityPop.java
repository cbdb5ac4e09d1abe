/*
 * Shows a bottom-anchored dialog that lists the activities of one course inside a live room and
 * routes a tap on an activity to its screen. The constructor sets up the window with full width
 * and a caller-given height. It also binds an adapter that maps each item's status and type to a
 * label, colour and icon. activityList sends the course id, plus the current user's uid, token and
 * class id when a LivingCenterController is present, and on success replaces the adapter data. The
 * dialog is shown only after data arrives, and only when the live view is not in landscape.
 */
package com.lanvono.face2facecommon.course;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;
import com.lanvono.face2facecommon.live.LiveDialogManager;
import com.lanvono.live.base.LivingCenterController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveActivityPop extends Dialog {

    List<ActivityBean> activityBeanList = new ArrayList<>();
    Activity mActivity;
    OnionRecycleAdapter<ActivityBean> onionRecycleAdapter;
    LivingCenterController centerController;
    private TextView noDataText;
    private View anthorView;

    /**
     * height becomes the window height; the width always matches the parent.
     */
    public LiveActivityPop(final Activity context, LivingCenterController centerController, int height) {
        super(context, R.style.CustomProgressDialog);

        this.centerController = centerController;
        mActivity = context;
        setContentView(R.layout.layout_activity_list);
        noDataText = (TextView) findViewById(R.id.noDataText);

        //设置Dialog样式
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Bottom gravity together with the window animation style makes the list appear from the
        // bottom edge.
        attr.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.MyPopwindow_anim_style);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                height);
        this.setCanceledOnTouchOutside(true);


        RecyclerView activity_rl = (RecyclerView) findViewById(R.id.activity_rl);
        activity_rl.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter starts over activityBeanList. Later results replace its data through
        // setAllNewData rather than by changing this list.
        onionRecycleAdapter = new OnionRecycleAdapter<ActivityBean>(R.layout.layout_live_activity_list_item, activityBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, ActivityBean item) {
                super.convert(helper, item);
                TextView title = (TextView) helper.getView(R.id.title);

                TextView note = (TextView) helper.getView(R.id.note);
                ImageView img = (ImageView) helper.getView(R.id.img);
                // Stays 0 for any type the switch below does not match, so setImageResource(0)
                // then shows no image.
                int recImg = 0;

                note.setText(item.getTitle());
                TextView activityStatusView = (TextView) helper.getView(R.id.activity_status);

                // Kept final so the click listener created below uses this item's status as it was
                // at bind time.
                final String status = item.getStudentActivityStatus();
                if ("OVERDUE".equals(status)) {
                    //已逾期 #666666
                    activityStatusView.setText("已过期");

                    activityStatusView.setTextColor(Color.parseColor("#666666"));
                } else if ("ATTEND".equals(status)) {
                    //参与 #06CA96
                    activityStatusView.setText("去参与");
                    activityStatusView.setTextColor(Color.parseColor("#06CA96"));
                } else if ("NOTSTARTE".equals(status)) {
                    //参与未开始 #666666
                    activityStatusView.setText("未开始");
                    activityStatusView.setTextColor(Color.parseColor("#666666"));
                } else if ("FINISH".equals(status)) {
                    //已完成 #666666
                    if("EXAM".equals(item.getType())){
                        // For an EXAM, the reviewed label shows only when getReviewState is
                        // exactly 1. A null or any other value shows the not-reviewed label.
                        if(item.getReviewState() != null && item.getReviewState() == 1) {
                            activityStatusView.setText("已批阅");
                        } else {
                            activityStatusView.setText("未批阅");
                        }
                    } else {
                        activityStatusView.setText("已完成");
                    }
                    activityStatusView.setTextColor(Color.parseColor("#666666"));
                }

                //活动类型
                switch (item.getType()) {
                    case "EVALUATION":
                        //评价
                        recImg = R.mipmap.img_classactivity_evaluate_p2;
                        title.setText("评价");
                        break;
                    case "VOTE":
                        //投票
                        recImg = R.mipmap.img_classactivity_vote_p2;
                        title.setText("投票");
                        break;
                    case "INTROSPECTION":
                        //反思
                        recImg = R.mipmap.img_classactivity_reflect_p2;
                        title.setText("反思");
                        break;
                    case "HOMEWORK":
                        //作业
                        recImg = R.mipmap.img_classactivity_work_p2;
                        title.setText("作业");
                        break;
                    case "QUESTIONNAIRE":
                        //问卷
                        recImg = R.mipmap.img_classactivity_questionnaire_p2;
                        title.setText("问卷");
                        break;
                    // EXAM reuses the questionnaire icon and differs only in its title.
                    case "EXAM":
                        //考试
                        recImg = R.mipmap.img_classactivity_questionnaire_p2;
                        title.setText("考试");
                        break;
                }
                img.setImageResource(recImg);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Overdue and not-started items only show a toast and keep the dialog
                        // open. Any other status, including one the binding did not label,
                        // dismisses the dialog and navigates.
                        if (status.equals("OVERDUE")) {
                            ToastUtils.showShort("已过期活动");
                            return;
                        }

                        if (status.equals("NOTSTARTE")) {
                            ToastUtils.showShort("未开始活动");
                            return;
                        }

                        dismiss();
                        // A finished homework opens WorkDetailActivity directly. It passes the
                        // activity id, the logged-in uid from app settings and the item's user id
                        // as params1 to params3, then leaves the live room activity. Every other
                        // case goes to LiveDialogManager with the type, id and course id.
                        if (item.getType().equals("HOMEWORK") && "FINISH".equals(status)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("params1", item.getIdentification() + "");
                            String uidCurren = BaseApplication.getInstance().getAppSettingOption().getUid();
                            bundle.putString("params2", uidCurren);
                            bundle.putString("params3", item.getUserId());
                            Router.build("WorkDetailActivity")
                                    .with(bundle).go(mActivity);
                            centerController.getLiView().exitLivingRoomActivity();
                        } else {
                            LiveDialogManager.startIntentActivity(context, centerController, item.getType(), item.getIdentification() + "", item.getCourseId() + "");
                        }
                    }
                });
            }
        };
        activity_rl.setAdapter(onionRecycleAdapter);

    }

    /**
     * The dialog is not shown here; it appears from the response callback once the list has
     * loaded.
     */
    public void showLiveActivityList(View anthorView, String courseId) {
        this.anthorView = anthorView;
        activityList(courseId);
    }

    /**
     * Can also be called directly to reload the list. Each call shows the network loading view,
     * and each subscriber callback (next, error or completed) dismisses it.
     */
    public void activityList(String courseId) {

        DialogManager.getInstance().showNetLoadingView(mActivity);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("courseId", courseId);

        // Without a controller, only courseId is sent. With one, the token key gets
        // getCurrentUserToken and the uid key gets getCurrentUid.
        if (null != centerController) {
            String uidCurren = centerController.getLiPresenter().getCurrentUserToken();
            String uidPCurren = centerController.getLiPresenter().getCurrentUid();
            String clazzIdCurren = centerController.getLiPresenter().getCurrentClassId();
            maps.put("uid", uidPCurren);
            maps.put("token", uidCurren);
            maps.put("clazzId", clazzIdCurren);
        }

        FormBody body = HttpMethods.getInstance().signForm(maps);
        // HttpResponseFunc turns the server response into the activity list before the subscriber
        // sees it. The request runs on an io thread and results are delivered on the main thread,
        // so the adapter and views are updated only on the UI thread.
        HttpMethods.getInstance().getCommonServerAPI()
                .activityList(body)
                .map(new HttpResponseFunc<List<ActivityBean>>())//对结果进行预处理
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ActivityBean>>() {
                    @Override
                    public void onCompleted() {
                        DialogManager.getInstance().dismissNetLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {

                        DialogManager.getInstance().dismissNetLoadingView();

                    }

                    @Override
                    public void onNext(List<ActivityBean> studentActivityBeen) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        // View updates are skipped once the host activity is finishing.
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        onionRecycleAdapter.setAllNewData(studentActivityBeen);
                        // Counting after setAllNewData makes the empty-state text follow the new
                        // data. INVISIBLE keeps the text's layout space when it is hidden.
                        if (onionRecycleAdapter.getItemCount() <= 0) {
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.INVISIBLE);
                        }

                        // In landscape the data is refreshed but the dialog is not shown. With no
                        // controller, the dialog is always shown.
                        if (centerController == null || !centerController.getLiView().isOrientationLand()) {
                            show();
                        }

                    }
                });


    }

}
