/*
 * Lists the resources of one folder as a ResourceFragment variant with a visible title header and
 * a back button. The arguments carry the parent id and title. initView builds the list, gives its
 * load-more helper to the presenter, and starts an automatic pull-to-refresh that loads the first
 * page through getResList. Tapping an item builds an ActivityBean of type 120 from the resource's
 * fields, adds the local path when TasksManager reports the file downloaded, and passes the bean
 * to ActivitysForwardListener.
 */
package com.lanvono.firststudent.business.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ResDownloadEntity;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.immersionbar.ImmersionBar;
import com.lanvono.face2facecommon.factory.downloadmanager.TasksManager;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.courses.ActivitysForwardListener;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.functions.Action2;

public class ResourceFolderFragment extends ResourceFragment{

    private String mResTitle;

    /**
     * The values go in the arguments Bundle so they survive fragment re-creation; initView reads
     * them back.
     */
    public static ResourceFolderFragment newInstance(String parentId, String title) {
        ResourceFolderFragment fragment = new ResourceFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentId", parentId);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Binds against getView(), so this must run after the fragment's view exists.
        ButterKnife.bind(this, getView());
        initImmersionBar();
        mTitleLayout.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        // mParentId is inherited; both load-more and refresh request the list for it.
        mParentId = bundle.getString("parentId");
        mResTitle = bundle.getString("title");

        mTitleLeft.setImageResource(R.mipmap.icon_back_allclass);
        mTitle.setText(mResTitle);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toggleLayout.getLayoutParams();
        // Layout-param margins are in pixels.
        layoutParams.leftMargin = 8;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new ResourceAdapter(getContext(),resourceShareHelper);
        // A WeakReference does not keep the fragment alive on its own.
        TasksManager.getImpl().onCreate(new WeakReference<>(this));
        OpenLoadMoreDefault olmd = new OpenLoadMoreDefault(getActivity(), mAdapter.getData());
        olmd.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().getResList(mParentId);
            }
        });
        ((ResourcePresenter) getPresenter()).loadMoreDefault = olmd;
        mAdapter.setLoadMoreContainer(olmd);

        mAdapter.setCallBack(new Action2<BaseViewHolder, ResourceBean>() {
            @Override
            public void call(BaseViewHolder holder, ResourceBean resourceBean) {

            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ResourceBean resourceBean = mAdapter.getItem(position);
                ActivityBean bean = new ActivityBean();
                bean.setBeanType(120);
                bean.setResourceId(resourceBean.getIdentification());
                bean.setResourceType(resourceBean.getType());
                bean.setName(resourceBean.getName());
                bean.setLinkUrl(resourceBean.getLinkUrl());
                bean.setClazzId(resourceBean.getClazzId());
                ResDownloadEntity entity = resourceBean.getResDownloadEntity();
                // The local path is set only when a download entity exists and TasksManager
                // reports it downloaded; otherwise the bean carries only the link URL.
                if (entity != null && TasksManager.getImpl().fileDownloaded(entity)) {
                    bean.setLocalPath(entity.localPath);
                }
                ActivitysForwardListener forwardListener = new ActivitysForwardListener();
                forwardListener.onViewClick(getActivity(), view, bean);
            }
        });
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String title) {
                // The helper is assigned earlier in initView, so on this path the check passes,
                // and refresh resets paging before reloading the first page.
                if (((ResourcePresenter) getPresenter()).loadMoreDefault != null) {
                    ((ResourcePresenter) getPresenter()).loadMoreDefault.refresh();
                    getPresenter().getResList(mParentId);
                }
            }
        });
        // Starts the pull-to-refresh at once; its callback above loads the first page.
        mPtrFrame.autoRefresh();
    }

    @OnClick({R.id.toggle_iv})
    public void doBack() {
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitleLeft.setImageResource(R.mipmap.icon_back_allclass);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(mTitleLayout).init();
        // Applies dark status-bar text on top of the title-bar setup made just before.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }
}
