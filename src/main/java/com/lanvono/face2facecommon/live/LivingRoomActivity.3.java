package com.lanvono.face2facecommon.live;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.util.LivingAnimationUtil;
import com.lanvono.live.view.PullFrameLayout;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Live room screen. It holds the three lower tabs (chat, class activities, course synopsis), the
 * online count, the portrait notice banner and the landscape danmaku overlay.
 */
@RequiresPresenter(LivingRoomPresenter.class)
public class LivingRoomActivity extends BaseLivingActivity<LivingRoomPresenter> implements LivingContract.LivingView {

    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mDanmakuParser;
    private DanmakuContext mDanmakuContext;

    private NoticeRunnable noticeRunnable;

    private View line_one, line_two, line_three;
    private TextView tab_one, tab_two, tab_three;

    private TextView tv_noData;
    private RelativeLayout rl_activity;
    private LinearLayout ll_im;
    private LinearLayout ll_synopsis;


    /**
     * This must run before switchStuTabView, which uses the views found here. One listener serves
     * all three tab containers.
     */
    private void initStuTabView() {
        tab_one = (TextView) findViewById(R.id.tv_live_room_tab_one);
        line_one = (View) findViewById(R.id.view_line_one);
        tab_two = (TextView) findViewById(R.id.tv_live_room_tab_two);
        line_two = (View) findViewById(R.id.view_line_two);
        tab_three = (TextView) findViewById(R.id.tv_live_room_tab_three);
        line_three = (View) findViewById(R.id.view_line_three);

        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (R.id.rl_live_room_tab_one == v.getId()) {

                    switchStuTabView(0);
                } else if (R.id.rl_live_room_tab_two == v.getId()) {
                    switchStuTabView(1);

                } else if (R.id.rl_live_room_tab_three == v.getId()) {
                    switchStuTabView(2);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        findViewById(R.id.rl_live_room_tab_one).setOnClickListener(mClickListener);
        findViewById(R.id.rl_live_room_tab_two).setOnClickListener(mClickListener);
        findViewById(R.id.rl_live_room_tab_three).setOnClickListener(mClickListener);

        activityRecyclerView = (RecyclerView) findViewById(R.id.rcv_live_activity);
        activityRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        tv_noData = (TextView) findViewById(R.id.noDataText);
        ll_im = (LinearLayout) findViewById(R.id.ll_live_room_im);
        rl_activity = (RelativeLayout) findViewById(R.id.rl_live_room_activity);
        ll_synopsis = (LinearLayout) findViewById(R.id.rl_live_room_synopsis);


    }

    private void showSynopsisView() {

        TextView courseDetailTitle = (TextView) findViewById(R.id.courseDetailTitle);
        TextView tv_course_teacher = (TextView) findViewById(R.id.tv_course_teacher);
        TextView tv_course_time = (TextView) findViewById(R.id.tv_course_time);
        TextView courseDetailType = (TextView) findViewById(R.id.courseDetailType);
        TextView courseDesc = (TextView) findViewById(R.id.courseDesc);


        LivingContract.LivingBusiness business = centerController.getLiPresenter();
        courseDetailType.setText(business.getCurrentCourseType());
        tv_course_time.setText(business.getCurrentCourseTime());
        // An empty teacher name shows a fixed placeholder instead of a bare label.
        tv_course_teacher.setText(TextUtils.isEmpty(business.getCurrentCourseTeacher()) ? "主讲人 : 暂无授课专家" : "主讲人 : " + business.getCurrentCourseTeacher());
        courseDetailTitle.setText(business.getCurrentCourseName());

        if (!TextUtils.isEmpty(business.getCurrentCourseDescription())) {

            courseDesc.setText("课程简介：" + business.getCurrentCourseDescription());
        } else {
            courseDesc.setText("课程简介：无");
        }
    }


    /**
     * Each case sets all three tabs, so the result does not depend on the previous tab. A position
     * outside 0–2 changes nothing.
     */
    private void switchStuTabView(int position) {
        switch (position) {
            case 0:

                tab_one.setTextColor(getResources().getColor(R.color.main_color));
                tab_one.getPaint().setFakeBoldText(true);
                ll_im.setVisibility(View.VISIBLE);
                line_one.setVisibility(View.VISIBLE);
                tab_two.setTextColor(getResources().getColor(R.color.black));
                tab_two.getPaint().setFakeBoldText(false);
                rl_activity.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                tab_three.setTextColor(getResources().getColor(R.color.black));
                tab_three.getPaint().setFakeBoldText(false);
                ll_synopsis.setVisibility(View.GONE);
                line_three.setVisibility(View.GONE);

                break;
            case 1:

                tab_one.setTextColor(getResources().getColor(R.color.black));
                tab_one.getPaint().setFakeBoldText(false);
                ll_im.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                tab_two.setTextColor(getResources().getColor(R.color.main_color));
                tab_two.getPaint().setFakeBoldText(true);
                // Every switch to the activity tab queries the activities again for the current
                // course.
                line_two.setVisibility(View.VISIBLE);
                rl_activity.setVisibility(View.VISIBLE);
//                获取课堂活动
                getPresenter().queryLivngActivity(centerController.getLiPresenter().getCourseId());
                tab_three.setTextColor(getResources().getColor(R.color.black));
                tab_three.getPaint().setFakeBoldText(false);
                ll_synopsis.setVisibility(View.GONE);
                line_three.setVisibility(View.GONE);

                break;
            case 2:
                tab_one.setTextColor(getResources().getColor(R.color.black));
                tab_one.getPaint().setFakeBoldText(false);
                ll_im.setVisibility(View.GONE);
                line_one.setVisibility(View.GONE);
                tab_two.setTextColor(getResources().getColor(R.color.black));
                tab_two.getPaint().setFakeBoldText(false);
                rl_activity.setVisibility(View.GONE);
                line_two.setVisibility(View.GONE);
                tab_three.setTextColor(getResources().getColor(R.color.main_color));
                tab_three.getPaint().setFakeBoldText(true);
                // The synopsis is refilled from the presenter each time the tab is shown.
                showSynopsisView();
                ll_synopsis.setVisibility(View.VISIBLE);
                line_three.setVisibility(View.VISIBLE);

                break;
        }
    }


    private RecyclerView activityRecyclerView;

    OnionRecycleAdapter<ActivityBean> onionRecycleAdapter;

    /**
     * A null or empty list hides the list and shows the no-data text. The adapter is built once
     * and later calls only replace its data.
     */
    public void showLivingActivityTab(List<ActivityBean> result) {
        if (result != null && result.size() != 0) {

            activityRecyclerView.setVisibility(View.VISIBLE);
            tv_noData.setVisibility(View.GONE);


            if (onionRecycleAdapter == null) {
                onionRecycleAdapter = new OnionRecycleAdapter<ActivityBean>(R.layout.layout_live_activity_list_item, result) {
                    @Override
                    protected void convert(BaseViewHolder helper, final ActivityBean item) {
                        super.convert(helper, item);
                        TextView title = helper.getView(R.id.title);
                        TextView note = helper.getView(R.id.note);
                        ImageView iv_img = (ImageView) helper.getView(R.id.img);
                        note.setText(item.getTitle());

                        TextView tv_status = helper.getView(R.id.activity_status);
                        final String status = item.getStudentActivityStatus();
                        // Status strings are matched exactly, including "NOTSTARTE".
                        if ("OVERDUE".equals(status)) {
//                       OVERDUE  已过期
                            tv_status.setText("已过期");
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        } else if ("ATTEND".equals(status)) {
//                           ATTEND：去参与
                            tv_status.setText("去参与");
                            tv_status.setTextColor(Color.parseColor("#FFFFFF"));
                        } else if ("NOTSTARTE".equals(status)) {
//                      NOTSTARTE：未开始
                            tv_status.setText("未开始");
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        } else if ("FINISH".equals(status)) {
                            // For a finished exam only a review state of exactly 1 shows as
                            // reviewed; null or any other value shows as not reviewed.
                            if ("EXAM".equals(item.getType())) {
                                //EXAM：已结束(考试活动已批阅，未批阅)
                                if (null != item.getReviewState() && item.getReviewState() == 1) {
                                    tv_status.setText("已批阅");
                                } else {
                                    tv_status.setText("未批阅");
                                }
                            } else {
                                //                           FINISH：已完成
                                tv_status.setText("已完成");
                            }
                            tv_status.setTextColor(Color.parseColor("#666666"));
                        }


                        int i = -1;

                        // The type string maps to an index that picks the title and icon. An
                        // unmatched type keeps −1, so neither title nor icon is set.
                        switch (item.getType()) {
                            case "EVALUATION":
//                                评价
                                i = 0;
                                break;
                            case "VOTE":
//                                投票
                                i = 1;
                                break;
                            case "INTROSPECTION":
//                                反思
                                i = 2;
                                break;
                            case "HOMEWORK":
//                               作业
                                i = 3;

                                break;
                            case "QUESTIONNAIRE":
//                               问卷
                                i = 4;
                                break;
//                            考试
                            case "EXAM":
                                i = 5;
                                break;
                        }

                        int imgId = 0;


                        switch (i) {

                            case 0:
                                imgId = R.mipmap.img_classactivity_evaluate_p2;
                                title.setText("评价");
                                break;
                            case 1:

                                title.setText("投票");
                                imgId = R.mipmap.img_classactivity_vote_p2;
                                break;
                            case 2:

                                title.setText("反思");
                                imgId = R.mipmap.img_classactivity_reflect_p2;
                                break;
                            case 3:

                                title.setText("作业");
                                imgId = R.mipmap.img_classactivity_work_p2;
                                break;
                            case 4:

                                title.setText("问卷");
                                imgId = R.mipmap.img_classactivity_questionnaire_p2;
                                break;
                            case 5:
//                                考试
                                title.setText("考试");
                                // Exams reuse the questionnaire icon.
                                imgId = R.mipmap.img_classactivity_questionnaire_p2;
                                break;
                        }

                        // With imgId 0 the image is cleared rather than left from a recycled row.
                        iv_img.setImageResource(imgId);


                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {

                                //    OVERDUE  已过期   ATTEND：去参与  NOTSTARTE：未开始  FINISH：已完成

                                if ("OVERDUE".equals(status)){
                                    // Overdue and not-yet-started activities only show a toast.
                                    // The click is still tracked before returning.
                                    ToastUtils.showShort("已过期活动");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                if ("NOTSTARTE".equals(status)){
                                    ToastUtils.showShort("未开始活动");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }

                                // A finished homework opens its detail page with the activity id,
                                // the current user's uid and the item's user id, then leaves the
                                // live room. Every other case goes to LiveDialogManager.
                                if (item.getType().equals("HOMEWORK") && "FINISH".equals(status)) {
                                    Bundle result = new Bundle();
                                    result.putString("params1", item.getIdentification() + "");
                                    String uid = BaseApplication.getInstance().getAppSettingOption().getUid();
                                    result.putString("params2", uid);
                                    result.putString("params3", item.getUserId());
                                    Router.build("WorkDetailActivity").with(result).go(mContext);
                                    centerController.getLiView().exitLivingRoomActivity();
                                } else {

                                    LiveDialogManager.startIntentActivity(mContext, centerController, item.getType(),
                                            item.getIdentification() + "", item.getCourseId() + "");
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }

                };


            } else {
                onionRecycleAdapter.setAllNewData(result);
            }
            activityRecyclerView.setAdapter(onionRecycleAdapter);
        } else {
            activityRecyclerView.setVisibility(View.GONE);
            tv_noData.setVisibility(View.VISIBLE);
        }


    }

    /**
     * This detaches a video view from its parent so it can be added elsewhere. The parent must be
     * a FrameLayout or the cast fails. A null view or a view with no parent is left alone.
     */
    private final void stripSurfaceView(View surfaceView) {
        if (null == surfaceView) {
            return;
        }
        ViewParent viewParent = surfaceView.getParent();
        if (null != viewParent) {
            FrameLayout viewGroup = (FrameLayout) viewParent;
            viewGroup.removeView(surfaceView);
        }
    }


    private RelativeLayout mSmallVideoViewDock;

    private RecyclerView landLineRecyclerView;
    private PullFrameLayout viewStubLandStu;


    @Override
    public void setSmallVideoGone() {
        if (mSmallVideoViewDock != null) {
            mSmallVideoViewDock.setVisibility(View.GONE);
        }
        if (landLineRecyclerView != null) {
            landLineRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public LivingContract.LivingBusiness getLivingPresenterImpl() {

        return getPresenter();
    }

    @Override
    public LivingContract.LivingController getLivingControllermpl() {

        // A new controller is built on every call, so callers do not share one instance.
        return new LivingControllerImpl();
    }


    private ImageView switchCameraBtn;
    private View livingTopLayout;
    private ImageView landManagerCamera;

    @Override
    public void broadcasterUI() {
        if (viewStubLandStu != null) {
            // The landscape pull layout is disabled while broadcasting and re-enabled in
            // audienceUI.
            viewStubLandStu.setEnable(false);
        }
        if (centerController.getLiPresenter().isAttendeeRole()) {
            switchCameraBtn.setVisibility(View.VISIBLE);

            // The top bar reopens only when its tag is present and false. A null tag leaves it as
            // it is, unlike the notice banner.
            if (livingTopLayout.getTag() != null && !(Boolean) livingTopLayout.getTag()) {
                LivingAnimationUtil.toTopOpen(livingTopLayout);
                livingTopLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (landManagerCamera != null) {
                landManagerCamera.setVisibility(View.VISIBLE);
            }

        }
        if (landStuToplayout != null) {
            if (landStuToplayout.getTag() != null && !(Boolean) landStuToplayout.getTag()) {
                LivingAnimationUtil.toTopOpen(landStuToplayout);
                landStuToplayout.setVisibility(View.VISIBLE);
            }

        }


    }


    @Override
    public void audienceUI() {
        if (viewStubLandStu != null)
            viewStubLandStu.setEnable(true);
        if (centerController.getLiPresenter().isAttendeeRole()) {
            // INVISIBLE keeps the camera button's space in the layout; the manager's camera button
            // is removed with GONE.
            switchCameraBtn.setVisibility(View.INVISIBLE);
        } else {
            if (landManagerCamera != null) {
                landManagerCamera.setVisibility(View.GONE);
            }
        }
    }

    private TextView landStuSum;
    private TextView landManSum;
    private View landStuToplayout;


    @Override
    public void setCurrentChannelSum(final int sum) {
        // This may be called off the UI thread, so text updates are posted. For a sum of 12 every
        // label reads "(12人观看)". The landscape labels may be null and are then skipped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onlineSum.setText("(" + sum + "人观看)");
                if (landStuSum != null) {
                    landStuSum.setText("(" + sum + "人观看)");
                }
                if (landManSum != null) {
                    landManSum.setText("(" + sum + "人观看)");
                }
            }
        });

    }

    private class NoticeRunnable implements Runnable {
        @Override
        public void run() {
            LivingAnimationUtil.toTopClose(livingNotice);
        }
    }

    @Override
    public void showNoticeView(final LivingMsgBean msg) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In portrait a notice goes to the banner. In landscape it goes to the message
                // list for option roles and to danmaku otherwise.
                if (!getOrientationUtils().isOrientationLand()) {
                    //竖屏显示公告
                    if (livingNotice.getTag() == null || !(Boolean) livingNotice.getTag()) {
                        LivingAnimationUtil.toTopOpen(livingNotice);
                        livingNotice.setVisibility(View.VISIBLE);
                    }

                    String context = msg.getContext();
                    SpannableHelper helper = new SpannableHelper("公告：" + context);
                    helper.partTextViewColor("公告：", Color.parseColor("#EFB256"));
                    livingNotice.setText(helper);

                    // One NoticeRunnable instance is reused so that removeCallbacks can cancel it.
                    // Each new notice restarts the 10-second timer before the banner closes.
                    if (noticeRunnable == null) {
                        noticeRunnable = new NoticeRunnable();
                    }
                    livingNotice.removeCallbacks(noticeRunnable);
                    livingNotice.postDelayed(noticeRunnable, 10000);
                } else {


                    if (centerController.getLiPresenter() != null && centerController.getLiPresenter().isOptionRole()) {
                        showMessage2List(msg);
                    } else {
                        showMessage2Danmaku(msg);
                    }
                }
            }
        });

    }


    @Override
    public void showMessage2Danmaku(final LivingMsgBean msg) {
        // Danmaku shows only in landscape and only for attendees. A message with an empty class id
        // passes the class check; one with another class's id is dropped.
        if (!getOrientationUtils().isOrientationLand()) return;
        if (!centerController.getLiPresenter().isAttendeeRole()) return;
        if (!TextUtils.isEmpty(msg.getClassId()) && !getClassId().equals(msg.getClassId())) return;
        // Messages are skipped while the danmaku view is not shown, not queued.
        if (mDanmakuView != null && mDanmakuView.isShown()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addDanmaku(msg);
                }
            });
        }
    }

    private void addDanmaku(LivingMsgBean msg) {
        String context = msg.getContext();
        if (TextUtils.isEmpty(context)) return;
        // Notices and messages become right-to-left scrolling danmaku. The view and context must
        // already be set up, or nothing is added.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        danmaku.padding = 10;
        danmaku.priority = 8;
        danmaku.isLive = true;
        // The 200 ms lead puts the item just ahead of the view's clock, so it enters the screen
        // instead of starting partway across.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 200);
        // This doubles the factory's default duration so live messages stay readable longer.
        danmaku.setDuration(new Duration(danmaku.getDuration() * 2));
        // The size scales with screen density less 0.6. At a density of 3.0 that is 18 × 2.4 =
        // 43.2.
        danmaku.textSize = 18 * (mDanmakuParser.getDisplayer().getDensity() - 0.6f);
        // Item type 5 is a notice and type 3 is a role-tagged message; any other type is plain
        // white text. Both typed branches widen padding from 10 to 14 to make room for the icon.
        if (msg.getItemType() == 5) {
            //公告
            danmaku.textColor = Color.parseColor("#3adbd2");
            danmaku.text = createSpannable("公告：" + context, R.mipmap.img_live_notice);
            danmaku.textShadowColor = 0; // 图文混排时不设置描边
            danmaku.padding = 14;

        } else if (msg.getItemType() == 3) {
            danmaku.textColor = Color.parseColor("#F8E71C");
            if ("Broadcaster".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_upright_headmaster);
            } else if ("Assistant".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_upright_assistant);
            } else if ("Audience".equals(msg.getRole())) {
                danmaku.text = createSpannable(msg.getFromName() + "：" + context, R.mipmap.img_direct_tourist);
            } else {
                // A role outside the three known ones gets no icon.
                danmaku.text = msg.getFromName() + "：" + context;
            }
            danmaku.textShadowColor = Color.parseColor("#000000");
            danmaku.padding = 14;
        } else {
            danmaku.textColor = Color.WHITE;
            danmaku.text = msg.getFromName() + "：" + context;
            danmaku.textShadowColor = Color.parseColor("#000000");
        }
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * The image span covers the placeholder word "bitmap", so the icon is drawn in its place and
     * the text is appended after it.
     */
    private SpannableStringBuilder createSpannable(String text, int resourceId) {
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        Drawable drawable = getResources().getDrawable(resourceId);
        // An ImageSpan draws its drawable at its own bounds, so they are set to the drawable's
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan span = new ImageSpan(drawable);
        spannable.setSpan(span, 0, "bitmap".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append(text);
        return spannable;
    }

    private TextView livingNotice;
    private TextView onlineSum;

}
