/*
 * Shows picture-wall entries as a paged list backed by mList. mList is shared by the adapter and
 * OpenLoadMoreDefault, and the presenter fills it through that same helper. getList runs at
 * creation, on each load-more and on onRestart. The upload button appears only for a given wall.
 * The full-screen viewer gets the whole list and the tapped position, and it reports likes back
 * through a static listener field.
 */
package com.lanvono.firststudent.business.picturewall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.renlarel.common.view.imagepicker.ui.ImageGridActivity;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.adapter.PicWallChangeListener;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;
import com.lanvono.face2facecommon.picwall.PicWallCommPcitureActivity;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;

/**
 * The class's picture-wall pictures, newest first, paged; "params1" 1 shows only mine (opened
 * after I sent one), "params2" the pictures of one wall (activity id), where "上传" picks a
 * picture and sends it (SendPicWallActivity). A tap pages through them full screen, where they
 * can be liked.
 */
@RequiresPresenter(PictureWallListPresenter.class)
public class PictureWallListActivity extends BaseActivity<PictureWallListPresenter> implements PicWallChangeListener {

    /**
     * This one list object is used by both the adapter and the load-more helper; the presenter's
     * callback changes it through the helper, and updateList then redraws.
     */
    private final ArrayList<PhotoWallBean> mList = new ArrayList<>();
    private OnionRecycleAdapter<PhotoWallBean> mAdapter;
    private boolean mMine;
    private String mActivityId;
    private static final int PICK_PICTURE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        // Only 1 in "params1" means "mine"; a missing extra defaults to 0, which shows the whole
        // class.
        mMine = getIntent().getIntExtra("params1", 0) == 1;
        mActivityId = getIntent().getStringExtra("params2");
        initTitleText(mMine ? "我的照片墙" : "照片墙");
        // The upload button exists only with a wall id, because the send screen is given that id.
        if (mActivityId != null) {
            setTitleRightText("上传", v -> {
                // The shared picker's mode is set and its earlier selection cleared before it
                // opens, so no old picks carry over.
                BaseApplication.getInstance().changePickerModeAndClear(false, 1);
                startActivityForResult(new Intent(this, ImageGridActivity.class), PICK_PICTURE);
            });
        }
        mAdapter = new OnionRecycleAdapter<PhotoWallBean>(R.layout.item_picture_wall, mList) {
            @Override
            protected void convert(BaseViewHolder holder, PhotoWallBean item) {
                super.convert(holder, item);
                FrecoFactory.getInstance().disPlay((SimpleDraweeView) holder.getView(R.id.item_pic_wall_sdv), item.getTransUrl());
                holder.setText(R.id.item_pic_wall_content_tv, item.getContent());
                holder.setText(R.id.item_pic_wall_like_tv, "赞 " + item.getLikeCount());
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(PictureWallListActivity.this, PicWallCommPcitureActivity.class);
                // The listener is a static field set just before launch, so the viewer reports to
                // whichever list screen opened it last.
                PicWallCommPcitureActivity.picWallChangeListener = PictureWallListActivity.this;
                // The whole list goes as an extra, and the position picks the starting picture.
                intent.putExtra("wallList", mList);
                intent.putExtra("params2", position);
                startActivity(intent);
            }
        });
        // The load-more helper pages over mList itself.
        OpenLoadMoreDefault<PhotoWallBean> loadMore = new OpenLoadMoreDefault<>(this, mList);
        loadMore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each scroll to the end asks for the next page with the same filter as the first
                // load.
                getPresenter().getList(mMine, mActivityId);
            }
        });
        ((LoadMoreDefaultFooterRecyclerView) loadMore.getFooterView()).setEmptyMessage("照片墙还没有照片哦~");
        mAdapter.setLoadMoreContainer(loadMore);
        // The presenter reads the paging fields from this helper in getList, so it is assigned
        // before the first getList call on the last line of onCreate.
        getPresenter().loadMoreDefault = loadMore;
        RecyclerView recyclerView = findViewById(R.id.rv_record_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        getPresenter().getList(mMine, mActivityId);
    }

    /** The picked picture goes to the send screen of this wall (1004: the picker's result). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PICTURE && resultCode == 1004 && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Only the first picked picture is sent; the picker was set up with the value 1 just
            // before opening.
            if (images != null && !images.isEmpty()) {
                Intent intent = new Intent(this, SendPicWallActivity.class);
                intent.putExtra("params1", images.get(0).path);
                intent.putExtra("params2", mActivityId);
                startActivity(intent);
            }
        }
    }

    /** Back from sending or viewing: the wall as it is now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The paging state is refreshed before getList reads it, so the reload starts from the
        // helper's refreshed paging.
        getPresenter().loadMoreDefault.refresh();
        getPresenter().getList(mMine, mActivityId);
    }

    public void updateList() {
        // The whole list is redrawn, since the callback may have replaced any rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A like given or taken back in the full-screen view; the viewer got its own copy of the
     * picture, so the row is found by id.
     */
    @Override
    public void picWallLikeUpdate(PhotoWallBean bean) {
        // Every row with the same id is updated, not just the first, and the list is then redrawn
        // once.
        for (PhotoWallBean item : mList) {
            if (item.getIdentification() == bean.getIdentification()) {
                item.setLikeFlag(bean.getLikeFlag());
                item.setLikeCount(bean.getLikeCount());
            }
        }
        updateList();
    }
}
