/*
 * Shows the class integral ranking screen: a list of ranked members under a header view holding
 * the user's own rank and integral plus task entries that each open another screen. On creation it
 * binds views, builds the adapter and header, hands a load-more helper to the presenter, shows a
 * loading dialog and calls loadData. loadData asks the presenter for the ranking, the personal
 * integral and the recommended tasks, and the presenter answers through loadRankingSuccess,
 * showHeadView and loadTaskSuccess. The activity stays registered on the default EventBus from
 * initView until onDestroy and closes itself when a JumpToResourceBus event arrives.
 */
package com.lanvono.firststudent.business.integral;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.frescophotowall.frescohelper.utils.DensityUtil;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.DividerItemDecoration;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.IntegralFormatUtils;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.PreferencesUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.eventbus.JumpToResourceBus;
import com.lanvono.face2facecommon.factory.integral.IntegralTaskBean;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.face2facecommon.factory.integral.TaskBean;
import com.lanvono.face2facecommon.picwall.PicWallDirectoryActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.group.SpeakListActivity;
import com.lanvono.firststudent.business.studysituation.StudyListActivity;
import com.lanvono.firststudent.utils.AvatarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

@RequiresPresenter(IntegralSortPresenter.class)
public class IntegralSortActivity extends BaseActivity<IntegralSortPresenter>  implements View.OnClickListener {
    /**
     * Passed only to the load-more helper in initView; the rows the adapter shows come from the
     * list field below.
     */
    ArrayList<RankingBean> List = new ArrayList<>();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @BindView(R.id.right_tv)
    TextView tvRight;
    @BindView(R.id.title_tv)
    TextView tvTitle;
    /**
     * Ranking rows for the adapter; created in initView before the adapter is built, then cleared
     * and refilled by loadRankingSuccess.
     */
    ArrayList<RankingBean> list;
    OnionRecycleAdapter<RankingBean> onionRecycleAdapter;
    /**
     * Both live in the header view, are looked up in initView and are written by showHeadView.
     */
    TextView tvIntegral;
    TextView tvSort;

    /**
     * Two alternative entries in the header, of which one is visible at a time: chosen first from
     * the cached user avatar in initView, then again from the task data in loadTaskSuccess.
     */
    RelativeLayout set_head;
    RelativeLayout set_ev;



    /**
     * Header rows for the posting, photo-wall and listening tasks; loadTaskSuccess hides a row
     * when its task is absent.
     */
    private View selectLayout1;
    private View selectLayout2;
    private View selectLayout3;
    /**
     * Task name labels (tv_topN) and reward labels (tv_N): index 0 belongs to the avatar task, 1
     * to 3 to the rows above, 4 to the evaluation task.
     */
    TextView tv_top0;
    TextView tv_top1;
    TextView tv_top2;
    TextView tv_top3;
    TextView tv_top4;
    TextView tv_0;
    TextView tv_1;
    TextView tv_2;
    TextView tv_3;
    TextView tv_4;

    private RankingBean rankingBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_sort);
        // Binding has to run before initView, which reads tvRight, tvTitle and recyclerView right
        // away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Pairs with the unregister in onDestroy; without it onJumpToResourceBus would never be
        // called.
        EventBus.getDefault().register(this);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("积分明细");
        tvTitle.setText("我的积分");
        list = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        /**添加分割线*/
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Pull-to-refresh reruns all three requests and ends the refresh animation at once, not
        // when the results come back.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                loadData();
                mPtrFrame.refreshComplete();
            }
        });
        onionRecycleAdapter = new OnionRecycleAdapter<RankingBean>(R.layout.itegral_sort_item,
                list) {
            @Override
            protected void convert(BaseViewHolder helper, RankingBean item) {
                super.convert(helper, item);
                RelativeLayout rlRoot = helper.getView(R.id.rl_root);
                ImageView ivAvatarHonour = helper.getView(R.id.iv_avatar_honour);
                ImageView ivSort = helper.getView(R.id.iv_sort);
                SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
                // The header view added later takes adapter position 0, so positions 1, 2 and 3
                // are the first three ranked rows, which show the img_no1 to img_no3 images plus
                // the honour and sort icons in place of a rank number. Every case sets the
                // visibility of all these views, so a recycled row does not keep the look of its
                // previous position.
                int position = helper.getAdapterPosition();
                switch (position) {
                    case 1:
                        ivAvatarHonour.setVisibility(View.VISIBLE);
                        ivSort.setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_number).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number).setVisibility(View.GONE);
                        helper.setBackgroundRes(R.id.iv_number, R.mipmap.img_no1);
                        rlRoot.setBackgroundColor(getResources().getColor(R.color.ob_color_white));
                        helper.setTextColor(R.id.tv_name, getResources().getColor(R.color
                                .text_3));
                        helper.setTextColor(R.id.tv_integral, getResources().getColor(R.color
                                .text_9));
                        break;
                    case 2:
                        ivAvatarHonour.setVisibility(View.VISIBLE);
                        ivSort.setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_number).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number).setVisibility(View.GONE);
                        helper.setBackgroundRes(R.id.iv_number, R.mipmap.img_no2);
                        rlRoot.setBackgroundColor(getResources().getColor(R.color.ob_color_white));
                        helper.setTextColor(R.id.tv_name, getResources().getColor(R.color
                                .text_3));
                        helper.setTextColor(R.id.tv_number, getResources().getColor(R.color
                                .text_9));
                        helper.setTextColor(R.id.tv_integral, getResources().getColor(R.color
                                .text_9));
                        break;
                    case 3:
                        ivAvatarHonour.setVisibility(View.VISIBLE);
                        ivSort.setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_number).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_number).setVisibility(View.GONE);
                        helper.setBackgroundRes(R.id.iv_number, R.mipmap.img_no3);
                        rlRoot.setBackgroundColor(getResources().getColor(R.color.ob_color_white));
                        helper.setTextColor(R.id.tv_name, getResources().getColor(R.color
                                .text_3));
                        helper.setTextColor(R.id.tv_number, getResources().getColor(R.color
                                .text_9));
                        helper.setTextColor(R.id.tv_integral, getResources().getColor(R.color
                                .text_9));
                        break;
                    default:
                        ivAvatarHonour.setVisibility(View.GONE);
                        ivSort.setVisibility(View.GONE);
                        helper.getView(R.id.iv_number).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.tv_number).setVisibility(View.VISIBLE);
                        // Parsing and printing drops leading zeros, e.g. rank "05" shows as "5"; a
                        // rank that is not a plain integer throws NumberFormatException here.
                        helper.setText(R.id.tv_number, Integer.parseInt(item.getRank()) + "");
                        // The current user's own row, matched by identification against the app's
                        // user id, is drawn in orange on a light background; other rows are reset
                        // to white and the standard colors so a recycled row loses that highlight.
                        if (item.getIdentification() == TApplication.getInstance().getUserId_2()) {
                            rlRoot.setBackgroundColor(Color.parseColor("#fffaf7"));
                            helper.setTextColor(R.id.tv_name, Color.parseColor("#FD7E23"));
                            helper.setTextColor(R.id.tv_number, Color.parseColor("#FD7E23"));
                            helper.setTextColor(R.id.tv_integral, Color.parseColor("#FD7E23"));
                        } else {
                            rlRoot.setBackgroundColor(getResources().getColor(R.color.ob_color_white));
                            helper.setTextColor(R.id.tv_name, getResources().getColor(R.color
                                    .text_3));
                            helper.setTextColor(R.id.tv_number, getResources().getColor(R.color
                                    .text_9));
                            helper.setTextColor(R.id.tv_integral, getResources().getColor(R.color
                                    .text_9));
                        }

                        break;

                }

                helper.setText(R.id.tv_name, item.getName());
                AvatarHelper avatarHelper = new AvatarHelper();
                // Besides the image address, the avatar loader gets the member's identification
                // and the class id, both as strings.
                avatarHelper.initAvatar(ivAvatar, item.getAvatar(), item.getIdentification()+"",TApplication.getInstance().getClazzId()+"", null);

                helper.setText(R.id.tv_integral, IntegralFormatUtils.getIntegral(item.getIntegral()));
            }
        };


        // The presenter keeps this helper, resetting and feeding it in its ranking callback; it
        // drops the reference again in its own onDestroy.
        OpenLoadMoreDefault openLoadMoreDefault = new OpenLoadMoreDefault<RankingBean>
                (this, List);
        openLoadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

            }
        });

        getPresenter().loadMoreDefault = openLoadMoreDefault;
        onionRecycleAdapter.setLoadMoreContainer(openLoadMoreDefault);
        // Inflated with no parent and added as the adapter header, so it scrolls together with the
        // ranking rows.
        View view = LayoutInflater.from(this).inflate(R.layout.integral_sort_head_view, null);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        set_head = (RelativeLayout) view.findViewById(R.id.set_head);
        set_head.setOnClickListener(this);
        tv_top1 = (TextView) view.findViewById(R.id.tv_top1);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_top2 = (TextView) view.findViewById(R.id.tv_top2);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_top3 = (TextView) view.findViewById(R.id.tv_top3);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_top4 = (TextView) view.findViewById(R.id.tv_top4);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        tv_top0 = (TextView) view.findViewById(R.id.tv_top0);
        tv_0 = (TextView) view.findViewById(R.id.tv_0);
        selectLayout1 = view.findViewById(R.id.rl_1);
        selectLayout1.setOnClickListener(this);
        selectLayout2 = view.findViewById(R.id.rl_2);
        selectLayout2.setOnClickListener(this);
        selectLayout3 = view.findViewById(R.id.rl_3);
        selectLayout3.setOnClickListener(this);
        view.findViewById(R.id.icon_more).setOnClickListener(this);
        set_ev = (RelativeLayout) view.findViewById(R.id.set_ev);
        set_ev.setOnClickListener(this);


        // Initial choice between the two entries: a user with a cached, non-empty avatar sees the
        // evaluation entry, anyone else the set-avatar entry; loadTaskSuccess may switch them once
        // task data arrives.
        UserBean userBean = PreferencesUtils.getInstance().getBean(UserBean.class);

        if (userBean != null && !TextUtils.isEmpty(userBean.getAvatar())) {
            set_head.setVisibility(View.GONE);
            set_ev.setVisibility(View.VISIBLE);
        }else {
            set_head.setVisibility(View.VISIBLE);
            set_ev.setVisibility(View.GONE);
        }
        tvSort = (TextView) view.findViewById(R.id.tv_sort);
        onionRecycleAdapter.addHeaderView(view);
        recyclerView.setAdapter(onionRecycleAdapter);
        // This dialog is closed by loadRankingSuccess or by a failure of the ranking or recommend
        // request; the personal integral request does not close it.
        DialogManager.getInstance().showNetLoadingView(this);
        loadData();
    }

    /**
     * Starts three separate presenter requests; each result comes back through its own callback on
     * this activity.
     */
    private void loadData() {
        getPresenter().getSort();
        getPresenter().getPersonIntegral();
        getPresenter().getRecommend();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refills the existing list in place with the server's ranking, redraws the rows and closes
     * the startup loading dialog.
     */
    public void loadRankingSuccess(List<RankingBean> list) {
        //加载数据改变
        this.list.clear();
        this.list.addAll(list);
        onionRecycleAdapter.notifyDataSetChanged();
        DialogManager.getInstance().dismissNetLoadingView();
    }

    public void showHeadView(RankingBean bean) {
        rankingBean=bean;
        // Builds "第N名" with the rank, or 0 when the rank is empty, and passes the same rank text
        // to partTextSize with 25dp converted to pixels; e.g. rank "12" gives "第12名" with "12"
        // marked for 25dp.
        tvSort.setText(new SpannableHelper("第" + (TextUtils.isEmpty(bean.getRank()) ? "0" : bean
                .getRank()) + "名").partTextSize(TextUtils.isEmpty(bean.getRank()) ? "0" : bean
                .getRank(), DensityUtil.dip2px(this, 25.0F)));
        // Same formatting as the integral column of the ranking rows.
        String integral = IntegralFormatUtils.getIntegral(bean.getIntegral());
        tvIntegral.setText(integral);
    }


    /**
     * Wired through the view binding class: the right title text logs an event and opens the
     * integral detail screen, the toggle icon closes this one.
     */
    @OnClick({R.id.right_tv, R.id.toggle_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                TongjiUtil.tongJiOnEvent(this, "id_credits_detail");
                Intent intent = new Intent(this, IntegralGroupActivity.class);

                startActivity(intent);
                break;
            case R.id.toggle_iv:
                finish();
                break;
        }
    }

    /**
     * Handles clicks on the header's entries; each branch logs a statistics event before acting,
     * and every click is reported to the Sensors tracker at the end, whichever branch ran.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //每周发帖
            case R.id.rl_1:
                TongjiUtil.tongJiOnEvent(this, "id_credits_post");
                intent = new Intent(this, SpeakListActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_2:
                TongjiUtil.tongJiOnEvent(this, "id_credits_photowalk");
                //发布照片墙
                intent = new Intent(this, PicWallDirectoryActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_3:
                TongjiUtil.tongJiOnEvent(this, "id_credits_resource");
                //听课得积分
                EventBus.getDefault().post(new JumpToResourceBus("res"));
                break;
            case R.id.icon_more:
                TongjiUtil.tongJiOnEvent(this, "id_credits_moretask");
                //了解更多积分
                intent = new Intent(this, IntegralRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.set_head:
                TongjiUtil.tongJiOnEvent(this, "id_credits_changehead");
                Intent intent2 = new Intent(this, SetHeadActivity.class);
                startActivity(intent2);
                break;
            case R.id.set_ev:
                TongjiUtil.tongJiOnEvent(this, "id_credits_comment");
                Intent intent3 = new Intent(this, StudyListActivity.class);
                // The evaluation entry opens the study list with params1 set to EVALUATION.
                intent3.putExtra("params1","EVALUATION");
                startActivity(intent3);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fills the task area from the recommend response: a task's name goes to its label and its
     * reward to a "+" prefixed label, e.g. rewards 5 shows "+5".
     */
    public void loadTaskSuccess(IntegralTaskBean task) {
        TaskBean changeAvatorItem=task.changeAvatorItem;
        if(changeAvatorItem!=null){
            // A finished avatar task (finish == 1) swaps in the evaluation entry, and an absent
            // avatar task does the same, so the set-avatar entry stays visible only while that
            // task is unfinished.
            if(changeAvatorItem.finish==1){
                set_head.setVisibility(View.GONE);
                set_ev.setVisibility(View.VISIBLE);
            }else {
                set_head.setVisibility(View.VISIBLE);
                set_ev.setVisibility(View.GONE);
            }
            tv_top0.setText(changeAvatorItem.name);
            tv_0.setText("+"+changeAvatorItem.rewards);
        }else {
            set_head.setVisibility(View.GONE);
            set_ev.setVisibility(View.VISIBLE);
        }


        // An absent posting, photo-wall or resource task hides its whole row.
        TaskBean topicItem=task.topicItem;
        if(topicItem!=null){
            tv_top1.setText(topicItem.name);
            tv_1.setText("+"+topicItem.rewards);
        }else {
            selectLayout1.setVisibility(View.GONE);
        }
        TaskBean photowallItem=task.photowallItem;
        if(photowallItem!=null){
            tv_top2.setText(photowallItem.name);
            tv_2.setText("+"+photowallItem.rewards);
        }else {
            selectLayout2.setVisibility(View.GONE);
        }

        TaskBean resourceItem=task.resourceItem;
        if(resourceItem!=null){
            tv_top3.setText(resourceItem.name);
            tv_3.setText("+"+resourceItem.rewards);
        }else {
            selectLayout3.setVisibility(View.GONE);
        }

        TaskBean evaluationItem=task.evaluationItem;
        // An absent evaluation task leaves its two labels as they were.
        if(evaluationItem!=null){
            tv_top4.setText(evaluationItem.name);
            tv_4.setText("+"+evaluationItem.rewards);
        }

    }

    /**
     * Runs on the main thread and closes this screen for any posted JumpToResourceBus, including
     * the one the resource task entry sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToResourceBus(JumpToResourceBus bus) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPtrFrame is cleared after the base teardown, and the EventBus registration made in
        // initView is removed.
        mPtrFrame = null;
        EventBus.getDefault().unregister(this);

    }
}
