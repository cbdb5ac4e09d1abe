/*
 * Shows one notice whose id arrives as the "params1" string extra. initView asks the presenter to
 * fetch it, and the presenter's success callback calls setViewData to fill in the title, date,
 * body, author block and image grid. setViewData also adds a share button. A missing or empty id
 * closes the screen with a toast before any request is made. Leaving by the toolbar back or the
 * back key sets NoticeActivity.RESULT_CODE, so the list screen only redraws instead of reloading.
 */
package com.lanvono.firststudent.business.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.common.view.ninegrid.ImageInfo;
import com.renlarel.common.view.ninegrid.NineGridView;
import com.renlarel.common.view.ninegrid.preview.NineGridViewClickAdapter;
import com.renlarel.factory.bean.ImShareGlobalEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ImShareUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.business.member.ChatGropuListActivity;
import com.lanvono.firststudent.factory.bean.NoticeBean;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.CommityUtils;

import java.util.List;

import rx.functions.Action1;

/**
 * Notice详情的Activity
 */
@RequiresPresenter(NoticeDetailPresenter.class)
public class NoticeDetailActivity extends BaseActivity<NoticeDetailPresenter> {
    /**
     * Notice id as a string. It is used both for the fetch and as the target id in the share
     * entity.
     */
    private String mNoticeId;
    @BindView(R.id.notice_detail_title_tv)
    TextView mNoticeTitleTv;
    @BindView(R.id.notice_detail_pic)
    SimpleDraweeView mPicIv;
    @BindView(R.id.notice_detail_name_tv)
    TextView mNameTv;
    @BindView(R.id.notice_detail_role_tv)
    TextView mRoleNameTv;
    @BindView(R.id.notice_detail_date_tv)
    TextView mDateTv;
    @BindView(R.id.notice_detail_content_tv)
    TextView mContentTv;
    @BindView(R.id.notice_detail_ngv)
    NineGridView mImgGv;

    private AvatarHelper avatarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before anything else, so initView can reject it before building any UI.
        mNoticeId= getIntent().getStringExtra("params1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // TextUtils.isEmpty treats both null and "" as empty. The early return skips the loading
        // view and the request.
        if(TextUtils.isEmpty(mNoticeId)){
            showToast("通知公告为空");
            finish();
            return;
        }
        avatarHelper = new AvatarHelper();
        initTitleText("公告详情");
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().getNotice(mNoticeId);

    }


    @Override
    protected void defaultHanderBack() {
        // Toolbar back tells NoticeActivity to redraw its rows, without reloading them, so the
        // read colour set on tap shows.
        setResult(NoticeActivity.RESULT_CODE);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs on any back key event, down or up. The result is set and finish is called before
        // the event still goes on to super.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            setResult(NoticeActivity.RESULT_CODE);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called from NoticeDetailPresenter's success callback with the fetched bean. The share button
     * builds an entity from fixed type strings, mNoticeId and the title, and hands it to
     * ChatGropuListActivity under "shareBean".
     */
    public void setViewData(final NoticeBean bean){
        setTitleRightIcon(R.mipmap.icon_share_black, new Action1<View>() {
            @Override
            public void call(View view) {
                ImShareGlobalEntity shareBean= ImShareUtils.builderShareBean("ACTIVITY",mNoticeId,"NOTICE",bean.getTitle(),"","","");
                Intent intent = new Intent(mContext,ChatGropuListActivity.class);
                intent.putExtra("shareBean",shareBean);
                startActivity(intent);
            }
        });
        // The author may be absent. In that case the name, role and avatar views keep whatever the
        // layout gave them.
        UserBean userBean = bean.getUser();
        mNoticeTitleTv.setText(bean.getTitle());
        mDateTv.setText(bean.getCreateDate());
        mContentTv.setText(bean.getContent());
        if(userBean!=null){
            mNameTv.setText(userBean.getName());
            String roleName = userBean.getRole();
            CommityUtils.setRole(mRoleNameTv,roleName);
            String avatar = userBean.getAvatar();
            // The user id and the current class id are passed as strings made by concatenation,
            // for example 7 becomes "7".
            avatarHelper.initAvatar(mPicIv,
                    avatar,""+userBean.getIdentification(),""+TApplication.getInstance().getClazzId(),userBean.getRole());
        }
        List<ImageInfo> imgIdList = bean.getPictures();
        // With no pictures, null or empty, the grid is hidden. Otherwise it shows them with a
        // click adapter bound to this activity.
        if(imgIdList==null||imgIdList.isEmpty()){
            mImgGv.setVisibility(View.GONE);
        }else{
            mImgGv.setVisibility(View.VISIBLE);
            mImgGv.setAdapter(new NineGridViewClickAdapter(this,imgIdList));
        }
    }
}
