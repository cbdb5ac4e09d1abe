/*
 * Shows one post (BroadSpeak) with its first-level replies, and lets the user like, collect,
 * report, copy, and comment on it. onCreate either takes the post from the intent and builds the
 * views at once, or asks the presenter to fetch it by id and waits for initBroadSpeak. initView
 * builds the list, adapter and load-more helper once, binds the header, and wires pull-to-refresh.
 * The presenter calls back into updateList, addCommentSuccess and refreshBroadSpeak. The list
 * reply1s and the presenter's loadMoreDefault pager are shared between this activity, the adapter
 * and the load-more helper.
 */
package com.lanvono.firststudent.business.group;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.common.view.MyPopWindow;
import com.renlarel.common.view.likebutton.LikeButton;
import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.DividerItemDecoration;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.TwoFrontPagerAble;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.InputNullException;
import com.renlarel.utils.OpenLoadMoreSpeak;
import com.renlarel.utils.ScreenUtils;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.face2facecommon.log.LogDetailActivity;
import com.lanvono.face2facecommon.view.SpeakVideoLayout;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.group.Reply1;
import com.lanvono.firststudent.helpers.CircleCommonHelper;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 动态详情Activity
 */
@RequiresPresenter(SpeakDetailPresenter.class)
public class SpeakDetailActivity extends BaseActivity<SpeakDetailPresenter> {
	/**
	 * Stays null until initList runs; initView tests it so the list, adapter and pager are built
	 * only once.
	 */
	RecyclerView                 rv_reply;             // 评论列表
	private BroadSpeak            broadSpeak;           // 当前的说说
	private Replay1ListAdapter    adapter;              // 评论适配器
	private ImageView             rightImageView;       // 标题栏右键
	private View                  headView       = null;// 列表头view
	private TextView              tv_see_more_up;       // 查看更多
	/**
	 * Toggled locally, then mirrored to CommityUtils and sent to the presenter in the title-button
	 * callback.
	 */
	boolean       isCollect = false;    // 收藏
	private EditText                  et_input;             // 发布评论的输入框
	private TextView                  btn_send;             // 发布评论的按钮
	private CircleCommonHelper        circleCommonHelper;   // 帮助类(公共方法,如举报)
	private TextView                  tv_imgComment;        // 评论的文本条数
	private TextView                  tv_imgSupport;        // 点赞的文本条数
	private TextView                  tvSpeakContent;       // 说说信息内容
	// 评论列表
	private List<Reply1>     reply1s = new ArrayList<>();
	private MyPopWindow      pop;   // 复制Popup
	//当前回复
	private Reply1           currentReply;  // 当前回复

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speakdetail);
		// If the intent carries the whole post, the views are built and the list is loaded at
		// once.
		broadSpeak = (BroadSpeak) getIntent().getSerializableExtra("params1");
		if (broadSpeak != null) {
			getPresenter().setBroadSpeak(broadSpeak);
			initView();
			getListData();
		} else {
			// Otherwise the post is fetched by id, with -1 when no id was passed. The presenter
			// answers through initBroadSpeak, which dismisses this loading view.
			getPresenter().getBroadSpeak(getIntent().getLongExtra("params2", -1));
			DialogManager.getInstance().showNetLoadingView(this);
		}
		// The popup only needs to exist by the time the content is long-pressed, so building it
		// after initView is fine.
		initPopWindow();
	}

	private void initPopWindow() {
		pop = new MyPopWindow(this, new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.pop_no:
						pop.dismiss();
						break;
					case R.id.pop_xi:
						//实例化剪切板
						ClipboardManager cbb = (ClipboardManager) getSystemService(Context
								.CLIPBOARD_SERVICE);
						//设置特殊内容
						cbb.setText(tvSpeakContent.getText().toString().trim());
						showToast("已经复制");
						pop.dismiss();
						break;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		pop.setMessage("复制", null, "取消");
		// The window resizes around the soft keyboard instead of being covered by it.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 获取了说说和回复
	 *
	 * @param broadSpeak
	 */
	public void initBroadSpeak(BroadSpeak broadSpeak) {
		// Callback for the fetch-by-id path: it runs the same setup that onCreate runs when the
		// post is passed in directly.
		this.broadSpeak = broadSpeak;
		initView();
		DialogManager.getInstance().dismissNetLoadingView();
		getListData();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		rv_reply = (RecyclerView) findViewById(R.id.rv_reply);
		rv_reply.setLayoutManager(new LinearLayoutManager(this));
		rv_reply.addItemDecoration(new DividerItemDecoration(this, 1));
		initHeadViewUnionData();
		// Defaults to 0 when the caller passed no orderId; the value is handed to the load-more
		// helper.
		long orderId = getIntent().getLongExtra("orderId", 0);
		adapter = new Replay1ListAdapter(reply1s, broadSpeak.getIdentification());
		// 初始化适配器
		final OpenLoadMoreSpeak speak = new OpenLoadMoreSpeak(this, reply1s, tv_see_more_up,
				orderId);
		speak.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer container) {
				getListData();
			}
		});
		((SpeakDetailPresenter) getPresenter()).loadMoreDefault = speak;
		adapter.setLoadMoreContainer(speak);
		adapter.openLoadAnimation();
		// Header order is the post header first, then a 15dp blank spacer, and then the replies.
		adapter.addHeaderView(headView);
		// 稍微留一点空白间距
		View view = new View(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.dip2px(this, 15)));
		adapter.addHeaderView(view);
		rv_reply.setAdapter(adapter);
		// 设置点击事件
		adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter
				.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				//点击 去二级回复界面
				Intent intent = new Intent(SpeakDetailActivity.this,
						Reply2Activity.class);
				currentReply = reply1s.get(position);
				intent.putExtra("params1", currentReply);
				intent.putExtra("params2", broadSpeak.getIdentification());
				// Request 667 opens the second-level reply screen. onActivityResult swaps the
				// returned reply in for currentReply.
				startActivityForResult(intent, 667);
			}
		});
		rv_reply.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Hands the event to the list so it still scrolls, closes the keyboard, and
				// returns true to consume the touch.
				view.onTouchEvent(motionEvent);
				ScreenUtils.closeKeybord(SpeakDetailActivity.this);
				return true;
			}
		});
		speak.onLoading();
	}

	/**
	 * 根据动态类型初始化头部布局
	 */
	private void initHeadViewUnionData() {
		// 日志类型
		if("USER_LOG".equals(broadSpeak.getExtType())){
			headView = View.inflate(this, R.layout.open_speak_log_detail_headview, null);
			TextView who_log_tv = (TextView) headView.findViewById(R.id.who_log_tv);
			RelativeLayout log_layout = (RelativeLayout) headView.findViewById(R.id.log_layout);
			who_log_tv.setText("【" + broadSpeak.getUserName() + "】发表了一篇学习日志");
			log_layout.setTag(broadSpeak);
			log_layout.setOnClickListener(toLogClick);
			headView.findViewById(R.id.space).setVisibility(View.GONE);
		} else if (137 == broadSpeak.getItemType()) { // 视频类型
			headView = View.inflate(this, R.layout.speak_video_detail_headview, null);
			ImageView top_flag = (ImageView) headView.findViewById(R.id.top_flag);
			if (broadSpeak.getIstop() == 1) {
				top_flag.setVisibility(View.VISIBLE);
			} else {
				top_flag.setVisibility(View.GONE);
			}
			SpeakVideoLayout speakVideoLayout = (SpeakVideoLayout) headView.findViewById(R
					.id.speakVideoLayout);
			speakVideoLayout.setVideoBean(broadSpeak.getVideo());
			headView.findViewById(R.id.space).setVisibility(View.GONE);
		} else { // 图片 或文本
			headView = View.inflate(this, R.layout.open_speak_detail_headview, null);
			ImageView top_flag = (ImageView) headView.findViewById(R.id.top_flag);
			if (broadSpeak.getIstop() == 1) {
				top_flag.setVisibility(View.VISIBLE);
			} else {
				top_flag.setVisibility(View.GONE);
			}
			List<ImageInfo> imageInfos = broadSpeak.getPictures();
			NineGridView nineGridView = (NineGridView) headView.findViewById(R.id.gv_pic);
			// A null or empty picture list hides the grid with INVISIBLE, which still keeps its
			// space in the layout.
			if (imageInfos != null && !imageInfos.isEmpty()) {
				nineGridView.setVisibility(View.VISIBLE);
				nineGridView.setAdapter(new NineGridViewClickAdapter(this, imageInfos));
			} else {
				nineGridView.setVisibility(View.INVISIBLE);
			}
			headView.findViewById(R.id.space).setVisibility(View.GONE);
		}
		// Every header layout needs this id, because the view is passed to OpenLoadMoreSpeak in
		// initList.
		tv_see_more_up = (TextView) headView.findViewById(R.id.tv_see_more_up);
	}
	//点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Shared by the header buttons and the send button, and dispatched on view id.
			switch (v.getId()) {
				case R.id.imgComment:
					TongjiUtil.tongJiOnEvent(SpeakDetailActivity.this, "id_commont_click");
					ScreenUtils.openKeybord(et_input, SpeakDetailActivity.this);
					break;
				case R.id.imgReport:
					circleCommonHelper = new CircleCommonHelper();
					//举报
					circleCommonHelper.report(SpeakDetailActivity.this, null, broadSpeak
							.getIdentification());
					break;
				case R.id.imgSupport:
					TongjiUtil.tongJiOnEvent(SpeakDetailActivity.this, "id_thumbs_click");
					// The presenter gets the count view so it can update the like number after the
					// request.
					getPresenter().viewLike(broadSpeak, tv_imgSupport);
					break;
				//发布评论按钮
				case R.id.btn_send:
					TongjiUtil.tongJiOnEvent(SpeakDetailActivity.this, "id_postComment_click");
					try {
						// Each check throws InputNullException with the given message, which the
						// catch block shows as a toast. The limit is length < 501, so 500
						// characters pass and 501 are rejected.
						String content = StrUtils.checkEditString(et_input, "请输入发帖内容");
						StrUtils.checkString(content.length() < 501, "发帖不能超过500字");
						//发布请求
						getPresenter().addCommentRequest(broadSpeak.getIdentification(), content, broadSpeak
								.getUser
										().getIdentification(), null);
					} catch (InputNullException e) {
						SpeakDetailActivity.this.showToast(e.getMessage());
					}
					// The keyboard is closed whether the send went through or the input was
					// rejected.
					ScreenUtils.closeKeybord(SpeakDetailActivity.this);
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * 去日志详情点击
	 */
	View.OnClickListener toLogClick = new View.OnClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The tag is the post set in initHeadViewUnionData, and it supplies the log id and
			// author id.
			BroadSpeak speak = (BroadSpeak) v.getTag();
			Intent intent = new Intent(mContext, LogDetailActivity.class);
			intent.putExtra("logId", speak.getExtObjectId());
			intent.putExtra("canEdit", false);
			intent.putExtra("logUserId", speak.getUserId());
			mContext.startActivity(intent);
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	private void getListData() {
		// Shows the loading view and asks the presenter for reply data. It is used on first
		// display, on load-more, and on pull-to-refresh.
		DialogManager.getInstance().showNetLoadingView(SpeakDetailActivity.this);
		getPresenter().getSpeakList();
	}

	/**
	 * 刷新头部视图
	 */
	private void setHeadViewIntersectionData() {
		// Uses the ids that the three header layouts share, so it works whichever layout was
		// inflated.
		headView.findViewById(R.id.imgReport).setOnClickListener(onClickListener);
		SimpleDraweeView imgPic = (SimpleDraweeView) headView.findViewById(R.id.imgPic);
		// The class id from the application is passed as a string along with the poster's id and
		// role.
		new AvatarHelper().initAvatar(imgPic, broadSpeak.getAvatar(), broadSpeak
				.getUserId(), TApplication.getInstance().getClazzId() + "", broadSpeak.getRole());
		((TextView) headView.findViewById(R.id.textSpeakUserName)).setText(broadSpeak.getUserName());
		((TextView) headView.findViewById(R.id.textSpeakTime)).setText(broadSpeak.getDate());
		tvSpeakContent = (TextView) headView.findViewById(R.id.textSpeakContent);
		if (tvSpeakContent != null) {
			// Turns URLs, emails, phone numbers and map addresses in the content into links.
			tvSpeakContent.setAutoLinkMask(Linkify.ALL);
			tvSpeakContent.setText(broadSpeak.content);
			tvSpeakContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ScreenUtils.closeKeybord(SpeakDetailActivity.this);
					pop.showAtLocation(
							SpeakDetailActivity.this.getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// Returns false, so the long press is not marked as consumed.
					return false;
				}
			});
		}
		tv_imgComment = (TextView) headView.findViewById(R.id.imgComment);
		tv_imgSupport = (TextView) headView.findViewById(R.id.imgSupportText);
		//点赞按钮
		LikeButton likeButton = (LikeButton) headView.findViewById(R.id.imgSupport);
		tv_imgSupport.setText(broadSpeak.likeCount + "");
		tv_imgComment.setText(broadSpeak.commentCount + "");
		likeButton.setCancled(false);
		// The liked state comes from CommityUtils, keyed by post id, not from the post object.
		likeButton.setLiked(CommityUtils.getPraise(broadSpeak.getIdentification()));
		likeButton.setOnClickListener(onClickListener);
		tv_imgComment.setOnClickListener(onClickListener);
	}

	private void initView() {
		initTitle("同学圈");
		if (this.broadSpeak == null) {
			return ;
		}
		rightImageView = (ImageView) findViewById(R.id.title_rigth_iv);
		if (broadSpeak != null) {
			isCollect = CommityUtils.getCollect(broadSpeak.identification);
			setTitleRightIcon(isCollect ? R.drawable.icon_studenttalk_collection_set : R.drawable
					.icon_studenttalk_collection, new Action1<View>() {
				@Override
				public void call(View view) {
					// Flips the flag first, then updates the icon, the local store and the
					// presenter to match the new value.
					isCollect = !isCollect;
					TongjiUtil.tongJiOnEvent(SpeakDetailActivity.this, "id_collection_click");
					if (isCollect) {
						rightImageView.setImageResource(R.drawable.icon_studenttalk_collection_set);
						//收藏
						CommityUtils.setCollect(broadSpeak.identification, 1);
					} else {
						rightImageView.setImageResource(R.drawable.icon_studenttalk_collection);
						CommityUtils.setCollect(broadSpeak.identification, 0);
					}
					getPresenter().setCollect(broadSpeak.identification, isCollect);
				}
			});
		}
		if (rv_reply == null) {
			initList();
		}
		// Runs on every initView so the header reflects the current broadSpeak; refreshBroadSpeak
		// reuses it alone.
		setHeadViewIntersectionData();
		initPullRefresh();
		et_input = (EditText) findViewById(R.id.et_input);
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(onClickListener);
	}

	/**
	 * 初始化下拉刷新
	 */
	private void initPullRefresh() {
		initPtrFrameLayout(new Action1<String>() {
			@Override
			public void call(String s) {
				// Uses the intent id when given, otherwise the loaded post's id. If neither exists
				// (-1), the header refresh is skipped but the list still reloads.
				long id = getIntent().getLongExtra("params2", -1);
				if (id == -1 && broadSpeak != null) {
					id = broadSpeak.getIdentification();
				}
				if (id != -1) {
					getPresenter().refreshBroadSpeak(id);
				}
				((SpeakDetailPresenter) getPresenter()).loadMoreDefault.pagerAble.direction = TwoFrontPagerAble.Direction.DOWN;
				((SpeakDetailPresenter) getPresenter()).loadMoreDefault.pagerAble.anchor = null;
				getListData();
			}
		});
	}

	//更新列表
	public void updateList() {
		OpenLoadMoreSpeak pagerHelper = ((SpeakDetailPresenter) getPresenter()).loadMoreDefault;
		//更新分页rv——补充位置
		if (pagerHelper.pagerAble.direction == TwoFrontPagerAble.Direction.UP) {
			adapter.notifyDataSetChanged();
			rv_reply.smoothScrollToPosition(pagerHelper.updateSize + 1);
		} else {
			// Any direction other than UP came from a refresh, so the pull-to-refresh indicator is
			// closed first.
			mPtrFrame.refreshComplete();
			adapter.notifyDataSetChanged();
		}
	}

	// 刷新当前列表
	public void addCommentSuccess() {
		showToast("回复成功 ");
		// Triggers the pull-refresh callback, which re-fetches the post and reloads the reply
		// list.
		mPtrFrame.autoRefresh();
		et_input.getText().clear();
		// 更新文本元素回复数量
		tv_imgComment.setText(String.valueOf(broadSpeak.commentCount));
		rv_reply.smoothScrollToPosition(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs an OK result, a remembered reply and returned data before anything is replaced.
		if (resultCode == RESULT_OK && currentReply != null && data != null) {
			Reply1 reply1 = (Reply1) data.getSerializableExtra("params1");
			if (reply1s != null && reply1s.size() > 0) {
				// indexOf depends on Reply1 equality. Removing and re-adding at the same index
				// keeps the list order.
				int i = reply1s.indexOf(currentReply);
				if (i != -1) {
					reply1s.remove(i);
					reply1s.add(i, reply1);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 收藏和点击，回复刷新头数据
	 *
	 * @param broadSpeak
	 */
	public void refreshBroadSpeak(BroadSpeak broadSpeak) {
		// Only the header is rebound; the reply list and adapter stay as they are.
		this.broadSpeak = broadSpeak;
		setHeadViewIntersectionData();
	}
}
