/*
 * Shows a feed of posts under a header that holds the user's integral and rank, their subgroup, a
 * live-course entry and a photo wall, with pull-to-refresh over the whole list. Each onResume
 * calls loadData, which sends four presenter requests. The results land in onSccessd,
 * setPhotoWallTop, onSueecssForSwitch, onSuccessForLivingState and onNewCount, which fill the
 * header views and the post adapter. onActivityCreated must run initView before addEvent,
 * initImmersionBar and rsetHeadView, because all three use views that initView binds. Returns from
 * the post detail screen come back through onActivityResult, and like changes from the picture
 * viewer come back through picWallLikeUpdate.
 */
package com.lanvono.firststudent.business.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.SkidRightLayoutManager;
import com.renlarel.common.view.TouchRecyclerView;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.ImageUtils;
import com.renlarel.utils.IntegralFormatUtils;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.TitlebarUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.immersionbar.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.adapter.PicWallChangeListener;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;
import com.lanvono.face2facecommon.factory.picturewall.TopPhotoWall;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.integral.GroupintegrailListActivity;
import com.lanvono.face2facecommon.picwall.PicWallCommPcitureActivity;
import com.lanvono.face2facecommon.picwall.PicWallDirectoryActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseFragment;
import com.lanvono.firststudent.business.integral.IntegralSortActivity;
import com.lanvono.firststudent.business.main.MainActivity;
import com.lanvono.firststudent.factory.bean.DiscoveryBean;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * getPresenter() in every request below returns a FragmentSpeakListPresenter, the type bound to
 * BaseFragment here.
 */
@RequiresPresenter(FragmentSpeakListPresenter.class)
public class SpeakListFragment extends BaseFragment<FragmentSpeakListPresenter> implements View.OnClickListener, PicWallChangeListener {

    TextView toolbar_title;
    /**
     * Post last opened in SpeakDetailActivity; onActivityResult looks it up in the adapter data to
     * swap in the copy the detail screen returns. It is null until the first open and is never
     * cleared afterwards.
     */
    BroadSpeak currentSpeak = null;
    /**
     * Request codes matched in onActivityResult; SPEAK_DETAIL is started by both post click paths
     * in initView, while CREATE_SPEAK is never started from this class.
     */
    public final int CREATE_SPEAK = 3;
    final int SPEAK_DETAIL = 4;
    View mTitleLayout;
    private TextView mJifenTv;
    private TextView mMingciTv;
    private TextView mSubgroupNameTv;
    private TextView mSubgroupNameLeaderTv;
    private View mLineV;

    private TextView mLiveStateIv;
    private LinearLayout mLiveLayout;
    private View mLiveLayoutLine;
    private FrameLayout picWallRootLayout;
    RecyclerView rv_group;
    SpeakListAdapter speakListadapter;
    SimpleDraweeView iv_toggle;
    private LayoutInflater layoutInflater;
    RankingBean rankingBean;
    GroupItemBean groupItemBean;
    private View mHeadView;
    TextView tv_newCount;
    ImageView new_point;
    PopupWindow popupwindow;
    private RelativeLayout rlTxq;
    private LinearLayout rlPaiming;
    private LinearLayout rlXiaozu;
    /**
     * Full photo-wall list from the latest setPhotoWallTop; getRandomPhotoWall shuffles it in
     * place and updatePhotoWallBean patches its entries, so its order changes between renders.
     */
    private List<PhotoWallBean> photoWallBeanList;
    private TopPhotoWall topPhotoWall;
    /**
     * Most pictures shown on one page of the photo wall, and the size the list must exceed before
     * the change button can appear.
     */
    private final int maxPagePicCount = 10;
    private SkidRightLayoutManager mSkidRightLayoutManager;
    /**
     * Horizontal picture list of the multi-picture wall, registered with the sliding menu as an
     * ignored view and read by checkCanRefresh; it keeps its last value when the wall is rebuilt
     * with zero or one picture.
     */
    private TouchRecyclerView mTouchRecieveView;
    private PicWallIndexAdapter picWallIndexAdapter;
    private AvatarHelper avatarHelper = new AvatarHelper();
    /**
     * Consumes every toolbar menu click after reporting it to the analytics helper; no menu action
     * runs.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public boolean onMenuItemClick(MenuItem item) {
            SensorsDataAutoTrackHelper.trackMenuItem(item);
            return true;
        }
    };

    /**
     * Uses the given user, or the UserBean stored in preferences when it is null; nothing happens
     * if both are null or if initView has not yet bound iv_toggle.
     */
    public void rsetHeadView(UserBean userBean) {
        if (userBean == null) {
            userBean = PreferencesHelper.getInstance().getBean(UserBean.class);
        }
        if (userBean != null) {
            if(iv_toggle!=null) {
                avatarHelper.initAvatarNoClick(mContext, iv_toggle, userBean.getMiniAvatar(), userBean.getRole());
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown, loads posts and photo wall once when both BaseFragment flags allow it;
        // initDate clears mIsFirstLoad, so later shows skip this.
        if (!hidden) {
            if (mIsFirstLoad && mIsPrepared) {
                initDate();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: views are bound first, then the prepared flag is set, then listeners,
        // status bar and avatar, all of which touch views from initView.
        super.onActivityCreated(savedInstanceState);
        initView();
        mIsPrepared = true;
        addEvent();
        initImmersionBar();
        rsetHeadView(((MainActivity) getActivity()).getUserInfo());
    }

    /**
     * Runs on every onResume, so coming back from any screen reloads posts, photo wall, live
     * switch and live state.
     */
    @Override
    public void loadData() {
        getPresenter().getSpeakList(this);
        getPresenter().getPicTopWall(this);
        getPresenter().getLiveSwitch();
        getPresenter().getClazzIsLiving();
    }

    /**
     * Lighter first-show load that fetches only posts and photo wall and marks the first load
     * done.
     */
    private void initDate() {
        mIsFirstLoad = false;
        getPresenter().getSpeakList(this);
        getPresenter().getPicTopWall(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void initView() {
        // The title-bar views come from the fragment layout; the header views below come from a
        // separately inflated layout that is added to the adapter as its header.
        new_point = (ImageView) getView().findViewById(R.id.new_point);
        mLineV = getView().findViewById(R.id.line_v);
        mTitleLayout = getView().findViewById(R.id.rl_headtop);
        mLineV.setVisibility(View.GONE);
        layoutInflater = LayoutInflater.from(getActivity());

        // Inflated with no parent and attached only by addHeaderView further down, so the header
        // views exist before any data arrives.
        mHeadView = layoutInflater.inflate(R.layout.findheaderlayout, null);
        rlPaiming = (LinearLayout) mHeadView.findViewById(R.id.rl_paiming);
        rlXiaozu = (LinearLayout) mHeadView.findViewById(R.id.rl_xiaozu);
        rlTxq = (RelativeLayout) mHeadView.findViewById(R.id.rl_txq);
        mJifenTv = (TextView) mHeadView.findViewById(R.id.jifen_tv);
        mMingciTv = (TextView) mHeadView.findViewById(R.id.mingci_tv);
        mSubgroupNameTv = (TextView) mHeadView.findViewById(R.id.subgroup_name_tv);
        mSubgroupNameLeaderTv = (TextView) mHeadView.findViewById(R.id.subgroup_leader_name_tv);
        mLiveLayout = (LinearLayout) mHeadView.findViewById(R.id.live_courses_layout);
        mLiveLayoutLine = mHeadView.findViewById(R.id.live_layout_line);
        mLiveStateIv = (TextView) mHeadView.findViewById(R.id.home_live_state_iv);
        picWallRootLayout = mHeadView.findViewById(R.id.picWallRootLayout);


        // The live-course entry only reports the click to analytics.
        mLiveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Tapping the avatar toggles MainActivity's side menu, so this fragment relies on being
        // hosted by MainActivity.
        iv_toggle = (SimpleDraweeView) getView().findViewById(R.id.toggle_iv);
        iv_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((MainActivity) getActivity()).toggle();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        toolbar_title = (TextView) getView().findViewById(R.id.title_tv);
        toolbar_title.setText("发现");

        rv_group = (RecyclerView) getView().findViewById(R.id.rv_group);

        rv_group.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Per-row bindings: item is captured at bind time, so each like or comment click acts on
        // the post that row showed when it was bound.
        speakListadapter = new SpeakListAdapter(null) {
            @Override
            protected void onConvert(BaseViewHolder helper, BroadSpeak item) {
                super.onConvert(helper, item);
                helper.setOnClickListener(R.id.imgSupport, (view) -> {
                    TongjiUtil.tongJiOnEvent(getActivity(), "id_thumbs_click");
                    // Passes the row's like-count TextView to the presenter along with the post.
                    getPresenter().viewLike(item, (TextView) helper.getView(R.id.imgSupportText));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                helper.setOnClickListener(R.id.imgComment, (view) -> {
                    TongjiUtil.tongJiOnEvent(getActivity(), "id_commont_click");
                    // Posts without a user open no detail screen, but the click is still tracked.
                    if (item.getUser() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SpeakDetailActivity.class);
                    // Remembered so onActivityResult can find this post's index when the detail
                    // screen returns.
                    currentSpeak = item;
                    intent.putExtra("params1", currentSpeak);
                    startActivityForResult(intent, SPEAK_DETAIL);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
        };
        speakListadapter.isNeedShowCrowdName = false;

        rv_group.setAdapter(speakListadapter);
        speakListadapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes getData directly; entries of type 136 open the full post list,
                // and entries with no user are ignored.
                BroadSpeak speak = speakListadapter.getData().get(position);
                // item type of the trailing "more" entry
                if (136 == speak.getItemType()) {
                    Intent intent = new Intent(getActivity(), SpeakListActivity.class);
                    startActivity(intent);
                    TongjiUtil.tongJiOnEvent(mContext, "id_circle_allpost");
                    return;
                }
                if (speak.getUser() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SpeakDetailActivity.class);
                currentSpeak = speak;
                intent.putExtra("params1", currentSpeak);
                startActivityForResult(intent, SPEAK_DETAIL);
            }
        });
        // Refresh handler: with posts present it asks for a count of new posts keyed on the first
        // post's order list, then reloads posts and photo wall; on an empty list there is no first
        // post, so the count request is skipped.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!speakListadapter.getData().isEmpty()) {
                    getPresenter().getNewCount(speakListadapter.getData().get(0).getOrderList());
                }
                getPresenter().getSpeakList(SpeakListFragment.this);
                getPresenter().getPicTopWall(SpeakListFragment.this);
            }
        });

        // Header added after the adapter is set, so it sits above the posts as the list's first
        // view.
        speakListadapter.addHeaderView(mHeadView);
        rv_group.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fades the title bar according to the vertical scroll delta.
                TitlebarUtils.setTitlebarGradual(getActivity().getApplicationContext(), recyclerView, dy, mTitleLayout, toolbar_title, null);
            }
        });
        // Horizontal drags, such as swiping the photo-wall pictures, do not start a refresh;
        // checkCanRefresh adds a second guard for that list.
        mPtrFrame.disableWhenHorizontalMove(true);
        // Keeps the content in place while the refresh header is pulled.
        mPtrFrame.setPinContent(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a post is created: reload the list, start the refresh animation and scroll to the
        // top so the newest posts are visible.
        if (requestCode == CREATE_SPEAK && resultCode == Activity.RESULT_OK) {
            getPresenter().getSpeakList(this);
            mPtrFrame.autoRefresh();
            rv_group.smoothScrollToPosition(0);

        }  else if (requestCode == SPEAK_DETAIL && currentSpeak != null && data != null) {
            BroadSpeak mSpeak = (BroadSpeak) data.getSerializableExtra("params1");
            List<BroadSpeak> list = speakListadapter.getData();
            if (mSpeak != null && list != null) {
                int p = list.indexOf(currentSpeak);
                if (p >= 0 && p < list.size()) {
                    list.remove(p);
                    list.add(p, mSpeak);
                    speakListadapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Builds a full-width, focusable popup holding one centred TextView on the main colour;
     * onNewCount creates it on first use and reuses it after that.
     */
    public void initmPopupWindowView() {


        tv_newCount = new TextView(getActivity());
        tv_newCount.setPadding(0, 10, 0, 10);
        tv_newCount.setGravity(Gravity.CENTER);
        tv_newCount.setBackgroundColor(getResources().getColor(R.color.main_color));
        tv_newCount.setTextColor(Color.WHITE);
        popupwindow = new PopupWindow(tv_newCount, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);


    }

    /**
     * Shows the new-post count under the title and dismisses it after 1000 ms; for example,
     * newCount 3 puts 3 into the text before the popup drops down.
     */
    public void onNewCount(int newCount) {
        if (popupwindow == null) {
            initmPopupWindowView();
        }
        tv_newCount.setText("刷新了" + newCount + "条新贴");
        popupwindow.showAsDropDown(toolbar_title);
        // The no-argument Handler binds to the calling thread's looper, so this method must be
        // called from a looper thread, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupwindow.dismiss();
            }
        }, 1000);
    }

    /**
     * Ignored until initView has bound the dot.
     */
    public void setRedPotinVisiblity(int visiblity) {
        if (new_point != null) {
            new_point.setVisibility(visiblity);
        }

    }

    /**
     * Must run after initView, since all three targets live in the inflated header.
     */
    private void addEvent() {
        rlTxq.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SpeakListActivity.class);
                startActivity(intent);
                TongjiUtil.tongJiOnEvent(mContext, "id_circle_all");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rlPaiming.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The rank card does nothing except track until onSccessd has stored a
                // rankingBean; the subgroup card below follows the same rule with groupItemBean.
                if (rankingBean != null) {
                    Intent intent = new Intent(getActivity(), IntegralSortActivity.class);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rlXiaozu.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (groupItemBean != null) {
                    Intent intent = new Intent(getActivity(), GroupintegrailListActivity.class);
                    intent.putExtra("groupId", groupItemBean.groupId);
                    intent.putExtra("groupName", groupItemBean.name);
                    startActivity(intent);
                    TongjiUtil.tongJiOnEvent(mContext, "id_group_entrance");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Fills the header from the discovery result and replaces the whole post list; the rankingBean
     * and groupItemBean stored here gate the card clicks in addEvent.
     */
    public void onSccessd(DiscoveryBean discoveryBean) {
        List<BroadSpeak> topicList = discoveryBean.topicList;
        groupItemBean = discoveryBean.group;
        rankingBean = discoveryBean.userIntegral;
        // Without ranking data, the integral and rank texts keep whatever they showed before.
        if (rankingBean != null) {
            String jifens = getString(R.string.jifen, IntegralFormatUtils.getIntegral(rankingBean.getIntegral()));
            mJifenTv.setText(new SpannableHelper(jifens)
                    .partTextViewColor(rankingBean.getIntegral() + "", getResources
                            ().getColor(R.color.main_color)));
            String mingci = getString(R.string.mingci, rankingBean.getRank());
            mMingciTv.setText(new SpannableHelper(mingci)
                    .partTextViewColor(rankingBean.getRank(), getResources
                            ().getColor(R.color.main_color)));
        }
        // A missing group shows placeholder texts; a group with no leader name gets a placeholder
        // leader line, otherwise the leader prefix is drawn in a fixed accent colour.
        if (EmptyUtil.isEmpty(groupItemBean)) {
            mSubgroupNameTv.setText("小组");
            mSubgroupNameLeaderTv.setText("暂时没有小组");
        } else {
            mSubgroupNameTv.setText(groupItemBean.name);
            if (EmptyUtil.isEmpty(groupItemBean.leaderName)) {
                mSubgroupNameLeaderTv.setText("组长：暂无");
            } else {
                SpannableHelper sh = new SpannableHelper("组长：" + groupItemBean.leaderName);
                sh.partTextViewColor("组长：", Color.parseColor("#FF7E00"));
                mSubgroupNameLeaderTv.setText(sh);
            }

        }
        // An empty or null topic list installs the no-data view as the adapter's empty view.
        if (EmptyUtil.isEmpty(topicList)) {
            View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_view, null);
            LinearLayout layout = (LinearLayout) noDataView.findViewById(R.id.no_data_view);
            noDataView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            TextView tvNodata = (TextView) layout.findViewById(R.id.tv_empty);
            tvNodata.setText("没有人发帖哦~");
            speakListadapter.setEmptyView(true, noDataView);
        } else if(topicList.size() >= 10 && (!"SPEAK_MORE".equals(topicList.get(topicList.size() - 1).getExtType()))){
            BroadSpeak broadSpeakMore = new BroadSpeak();
            broadSpeakMore.setExtType("SPEAK_MORE");
            topicList.add(broadSpeakMore);
        }
        // setNewData always receives a list; a null result becomes an empty one after the empty
        // view was set above.
        if (topicList == null){
            topicList = new ArrayList<>();
        }
        speakListadapter.setNewData(topicList);
        speakListadapter.notifyDataSetChanged();
        // Ends the refresh indicator whether or not this load began with a pull.
        mPtrFrame.refreshComplete();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_speaklist;
    }

    private void getIntentData() {

    }

    private void setViewData() {
    }

    /**
     * Both callbacks are empty, so a failed or empty load leaves the current list and header as
     * they were.
     */
    public void onFailed() {

    }

    public void onEmptyView() {

    }

    /**
     * Needs mTitleLayout, so it runs after initView; the title bar is padded for a status bar
     * drawn at 0.2 alpha.
     */
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarAlpha(0.2f);
        mImmersionBar.titleBar(mTitleLayout).init();
    }

    private void setStatusFontBlack() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    private void setStatusFontWrite() {
        mImmersionBar.statusBarDarkFont(false).init();
    }

    /**
     * Value 1 shows the live marker; any other value hides it but keeps its space.
     */
    public void onSuccessForLivingState(int onLiving) {
        LogUtil.i("SpeakListFragment", "onSuccessForLivingState = " + onLiving);
        if (null != mLiveStateIv) {
            if (1 == onLiving) {
                mLiveStateIv.setVisibility(View.VISIBLE);
            } else {
                mLiveStateIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Value 1 shows the live entry and its divider; any other value removes both from the layout.
     * Nothing changes until initView has bound both views.
     */
    public void onSueecssForSwitch(int onSwitch) {
        LogUtil.i("SpeakListFragment", "onSueecssForSwitch type = " + onSwitch);
        if (1 == onSwitch) {
            if (null != mLiveLayout && null != mLiveLayoutLine) {
                mLiveLayout.setVisibility(View.VISIBLE);
                mLiveLayoutLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mLiveLayout && null != mLiveLayoutLine) {
                mLiveLayout.setVisibility(View.GONE);
                mLiveLayoutLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapter for the paged photo wall; it starts empty and binds each picture's cover image and
     * content text.
     */
    public class PicWallIndexAdapter extends OnionRecycleAdapter<PhotoWallBean> {

        public PicWallIndexAdapter() {
            super(R.layout.item_pic_wall_index_rec, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoWallBean item) {
            SimpleDraweeView wallImageCover = (SimpleDraweeView) helper.getView(R.id.wallImageCover);
            TextView wallDesc = (TextView) helper.getView(R.id.wallDesc);
            ImageUtils.displayImage(mContext, wallImageCover, item.getTransUrl());
            wallDesc.setText(item.getContent());
        }
    }

    /**
     * Rebuilds the photo wall from scratch on every call and picks one of three layouts by picture
     * count: none, exactly one, or the paged list; topPhotoWalls must not be null.
     */
    public void setPhotoWallTop(TopPhotoWall topPhotoWalls) {
        topPhotoWall = topPhotoWalls;
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mContext);
        }
        photoWallBeanList = topPhotoWall.getContent();
        // Clearing the root and unregistering the old horizontal list first means repeated calls
        // neither stack layouts nor leave stale ignored views on the sliding menu.
        picWallRootLayout.removeAllViews();
        if (mTouchRecieveView != null) {
            ((MainActivity) getActivity()).getSlidingMenu().removeIgnoredView(mTouchRecieveView);
        }
        // Zero pictures: both views of the empty layout open the directory through onClick.
        if (photoWallBeanList == null || (photoWallBeanList != null && photoWallBeanList.isEmpty())) {
            //null view
            View noneView = layoutInflater.inflate(R.layout.speak_pic_wall_none_layout, null);
            picWallRootLayout.addView(noneView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            noneView.findViewById(R.id.nonePicWallLayout).setOnClickListener(this);
            noneView.findViewById(R.id.nonePicWallLayoutBtn).setOnClickListener(this);
        } else {
            // One picture: tapping the cover opens the viewer at index 0, and the surrounding
            // layout opens the directory.
            if (photoWallBeanList.size() == 1) {
                //one view
                View picWallLayout = layoutInflater.inflate(R.layout.speak_pic_wall_one_layout, null);
                PhotoWallBean bean = photoWallBeanList.get(0);
                SimpleDraweeView picWallImgCover = (SimpleDraweeView) picWallLayout.findViewById(R.id.picWallOnePic);
                TextView picWallImgDesc = (TextView) picWallLayout.findViewById(R.id.picWallOneDesc);
                picWallImgDesc.setText(bean.getContent());
                FrecoFactory.getInstance().disPlay(picWallImgCover, bean.getTransUrl() );
                picWallRootLayout.addView(picWallLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                picWallLayout.findViewById(R.id.nonePicWallLayout).setOnClickListener(this);
                picWallLayout.findViewById(R.id.picWallOnePic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, PicWallCommPcitureActivity.class);
                        // Stores this fragment in the viewer's static field so likes made there
                        // reach picWallLikeUpdate; the field keeps the reference until it is
                        // reassigned.
                        PicWallCommPcitureActivity.picWallChangeListener = SpeakListFragment.this;
                        // The viewer gets the whole list as wallList and the start index as
                        // params2.
                        intent.putExtra("wallList", (ArrayList) photoWallBeanList);
                        intent.putExtra("params2", 0);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                //normal view
                View picWallLayout = layoutInflater.inflate(R.layout.speak_pic_wall_rec_layout, null);
                // The adapter is reused across rebuilds, while its click listener is reattached
                // each time.
                if (picWallIndexAdapter == null) {
                    picWallIndexAdapter = new PicWallIndexAdapter();
                }
                picWallIndexAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The adapter position also indexes photoWallBeanList, because the adapter
                        // always shows the first entries of that list after it is shuffled.
                        TongjiUtil.tongJiOnEvent(getActivity(), getResources().getString(R.string.id_classphoto_look));
                        Intent intent = new Intent(mContext, PicWallCommPcitureActivity.class);
                        PicWallCommPcitureActivity.picWallChangeListener = SpeakListFragment.this;
                        intent.putExtra("wallList", (ArrayList) photoWallBeanList);
                        intent.putExtra("params2", position);
                        startActivity(intent);
                    }
                });
                final ImageView changeOther = picWallLayout.findViewById(R.id.changeOther);
                // Left container size is set from the screen width by setHeightWidthRatio, using
                // the same 0.85 ratio as the layout manager.
                mTouchRecieveView = picWallLayout.findViewById(R.id.recyclerView);
                //设置左边的容器大小
                setHeightWidthRatio(picWallLayout.findViewById(R.id.contextLayout), picWallLayout.findViewById(R.id.leftBtnLayout), 0.85f);

                // A fresh layout manager on each rebuild; the change button below uses this field
                // to scroll and to read the current position.
                mSkidRightLayoutManager = new SkidRightLayoutManager(0.85f, 0.85f);
                mTouchRecieveView.setLayoutManager(mSkidRightLayoutManager);
                mTouchRecieveView.setAdapter(picWallIndexAdapter);
                SkidRightLayoutManager layoutManager = (SkidRightLayoutManager) mTouchRecieveView.getLayoutManager();
                // Called as the pages move, so the change button visibility follows the current
                // position and direction.
                layoutManager.setOnRightLayoutListener(new SkidRightLayoutManager.OnRightLayoutListener() {
                    @Override
                    public void scrollCurrentPosition(int currentPosition, int direction) {
                        //设置刷新按钮可见性
                        setPagerBtnVisible(changeOther, currentPosition, direction);
                    }
                });
                picWallRootLayout.addView(picWallLayout);
                // First page: a shuffled selection of at most 10 pictures.
                picWallIndexAdapter.setAllNewData(getRandomPhotoWall());
                // Passing -1 hides the change button; it appears only later, when the layout
                // listener reports direction 0.
                setPagerBtnVisible(changeOther, layoutManager.getCurrentPosition(), -1);
                //设置侧滑栏事件拦截
                if (mTouchRecieveView != null) {
                    ((MainActivity) getActivity()).getSlidingMenu().removeIgnoredView(mTouchRecieveView);
                }
                ((MainActivity) getActivity()).getSlidingMenu().addIgnoredView(mTouchRecieveView);
                // Change button: reshuffles and shows a new selection, or shows a toast and hides
                // the button when the list comes back empty.
                changeOther.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //点击刷新按钮
                        List<PhotoWallBean> list = getRandomPhotoWall();
                        if (list == null || list.isEmpty()) {
                            ToastUtils.show(mContext, "没有更多推荐啦");
                            changeOther.setVisibility(View.INVISIBLE);
                        } else {
                            picWallIndexAdapter.setNewData(list);
                            // Scrolls to the last index, for example position 9 for 10 items, then
                            // hides the button again through direction -1.
                            mSkidRightLayoutManager.scrollToPosition(picWallIndexAdapter.getItemCount() - 1);
                            setPagerBtnVisible(changeOther, mSkidRightLayoutManager.getCurrentPosition(), -1);
                        }
                        TongjiUtil.tongJiOnEvent(mContext, "id_photowalk_change");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Tapping the wall area outside the picture list opens the directory.
                picWallLayout.findViewById(R.id.picWallLayout).setOnClickListener(this);

            }
        }
    }

    /**
     * Copies like count and like flag into the first entry with an equal identification; nothing
     * happens if the list is null or has no match. Only the stored objects change, and no adapter
     * refresh is triggered here.
     */
    public void updatePhotoWallBean(PhotoWallBean wallBean) {
        if (photoWallBeanList != null) {
            for (PhotoWallBean wall : photoWallBeanList) {
                if (wall.getIdentification() == wallBean.getIdentification()) {
                    wall.setLikeCount(wallBean.getLikeCount());
                    wall.setLikeFlag(wallBean.getLikeFlag());
                    break;
                }
            }
        }
    }

    /**
     * Gives the content a height of 0.68 of the screen width and shrinks the left container by the
     * rest divided by ratio; a width of 0 leaves the layout params untouched.
     */
    private void setHeightWidthRatio(View contextView, FrameLayout layout, float ratio) {
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        if (screenWidth == 0) {
            return;
        }
        // Example: a 1080 px screen gives height 734; if the margin dimension resolves to 30 px,
        // width = 1080 - 704 / 0.85 ≈ 251.8, stored as 251.
        int height = (int) (screenWidth * 0.68f);
        float width = screenWidth - (height - getActivity().getResources().getDimension(R.dimen.speak_height_margin)) / ratio;
        layout.getLayoutParams().width = (int) width;
        contextView.getLayoutParams().height = height;
    }


    /**
     * The button is visible only when direction is 0, the list holds more than 10 pictures and the
     * current position is 1. For example, 12 pictures at position 1 with direction 0 show it,
     * while 10 pictures or any other direction hide it.
     */
    private void setPagerBtnVisible(View btnView, int currentPosition, int direction) {
        if (btnView == null) {
            return;
        }
        if (direction == 0) {
            if (photoWallBeanList.size() <= maxPagePicCount) {
                //不显示
                btnView.setVisibility(View.INVISIBLE);
            } else {
                if (currentPosition == 1) {
                    //显示
                    btnView.setVisibility(View.VISIBLE);
                } else {
                    btnView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            btnView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shuffles photoWallBeanList in place, so repeated calls change the stored order as well as
     * the returned selection.
     */
    private List<PhotoWallBean> getRandomPhotoWall() {
        Collections.shuffle(photoWallBeanList);
        if (photoWallBeanList.size() > maxPagePicCount) {
            // subList is a view backed by photoWallBeanList, not a copy; 15 pictures yield the
            // first 10 after the shuffle, and 7 yield the whole list.
            return photoWallBeanList.subList(0, maxPagePicCount);
        }
        return photoWallBeanList;
    }

    /**
     * Blocks pull-to-refresh while the photo-wall list reports a horizontal move; otherwise, or
     * when there is no such list, the base rule decides.
     */
    @Override
    protected boolean checkCanRefresh(PtrFrameLayout frame, View content, View header, View footer) {
        if (mTouchRecieveView == null) {
            return super.checkCanRefresh(frame, content, header, footer);
        }
        if (mTouchRecieveView.viewPagerMoveH()) {
            return false;
        } else {
            return super.checkCanRefresh(frame, content, header, footer);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The three photo-wall ids all open the directory; any other view is only tracked.
        switch (v.getId()) {
            case R.id.picWallLayout:
            case R.id.nonePicWallLayoutBtn:
            case R.id.nonePicWallLayout:
                startActivity(new Intent(getActivity(), PicWallDirectoryActivity.class));
                TongjiUtil.tongJiOnEvent(mContext, "id_photowall_all");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void picWallLikeUpdate(PhotoWallBean photoWallBean) {
        updatePhotoWallBean(photoWallBean);
    }
}
