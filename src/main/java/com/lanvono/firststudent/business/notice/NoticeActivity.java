/*
 * Shows a paged, pull-to-refresh list of notices. Tapping a notice marks it read and opens its
 * detail screen. The same list instance is handed to both the adapter and the presenter's
 * load-more helper. The presenter fills that helper with each page and then calls updateList to
 * redraw. initView creates the presenter's loadMoreDefault, so no getList call may happen before
 * initView has run. Coming back from the detail screen with RESULT_OK reloads from the first page,
 * while RESULT_CODE only redraws, which shows read flags changed by a tap.
 */
package com.lanvono.firststudent.business.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.factory.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 通知公告列表的界面
 */
@RequiresPresenter(NoticePresenter.class)
public class NoticeActivity extends BaseActivity<NoticePresenter>{


    private final String TAG= getClass().getSimpleName();
    /**
     * Request code for the detail screen. onActivityResult matches it together with RESULT_CODE,
     * which NoticeDetailActivity sets whenever it is left by a back action.
     */
    public static int REQUEST_CODE= 100;
    public static int RESULT_CODE= 110;



    @BindView(R.id.notice_recyclerview)
    RecyclerView mRecyclerView;
    private OnionRecycleAdapter<NoticeBean> mAdapter;
    /**
     * Backing list passed both to the adapter and to the presenter's OpenLoadMoreDefault. It
     * starts empty, and this class never adds to it directly.
     */
    List<NoticeBean> list= new ArrayList<>();







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initView dereferences mRecyclerView.
        initView();
    }

    private void initView() {
        //加载视图
        initTitleText("通知公告");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each row shows title, date and content, and the title colour shows the read state.
        mAdapter = new OnionRecycleAdapter<NoticeBean>(R.layout.notice_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, NoticeBean item) {
                super.convert(helper, item);
                TextView mTitleTv = (TextView)helper.getView(R.id.notice_title_tv);
                TextView mDateTv = (TextView)helper.getView(R.id.notice_date_tv);
                TextView mContentTv = (TextView)helper.getView(R.id.notice_content_tv);

                NoticeBean bean = item;
                // Only 1 counts as read and gets text_9. Any other value, 0 included, gets the
                // unread colour text_3.
                if(bean.getIsRead()==1){
                    mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_9));
                }else{
                    mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_3));
                }
                mTitleTv.setText(bean.getTitle());
                mDateTv.setText(bean.getCreateDate());
                mContentTv.setText(bean.getContent());
            }
        };
        // Assigned here on the presenter because the presenter's getList and its success callback
        // both dereference loadMoreDefault. The first getList at the end of this method depends on
        // it.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<NoticeBean>(this,list);
        // Scrolling to the end asks the presenter for the next page. The paging position comes
        // from this helper's pagerAble.
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().getList();
            }
        });
        mAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        mAdapter.setCallBack(new Action2<BaseViewHolder, NoticeBean>() {
            @Override
            public void call(BaseViewHolder baseViewHolder, NoticeBean data) {
            }
        });
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data, the same data convert drew the row
                // from.
                NoticeBean bean = mAdapter.getData().get(position);
                // Only an unread notice is flipped, both in memory, so the title changes colour on
                // the next redraw, and in the local store through the presenter. An already-read
                // notice is not written again.
                if(bean.getIsRead()==0){
                    bean.setIsRead(1);
                    getPresenter().saveNoticeRead(bean.getIdentification(), 1);
                }
                Intent intent = new Intent(NoticeActivity.this,NoticeDetailActivity.class);
                // The id travels as a string built by concatenation, for example 42 becomes "42".
                // NoticeDetailActivity closes if this extra is empty.
                intent.putExtra("params1",bean.getIdentification()+"");
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        mAdapter.openLoadAnimation();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.openLoadAnimation();
        // On a pull, the helper is reset and the first page is requested. updateList then ends the
        // pull indicator at once and redraws the current data. The new page arrives later through
        // the presenter's callback, which calls updateList again.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().loadMoreDefault.refresh();
                getPresenter().getList();
                updateList();
            }
        });

        // The presenter's success and error callbacks both dismiss this loading view.
        DialogManager.getInstance().showNetLoadingView(this);
        getPresenter().getList();



    }

    /**
     * Ends the pull-to-refresh indicator and redraws every row. Both the presenter, after each
     * page, and the pull handler call it.
     */
    public void updateList(){
        mPtrFrame.refreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is tested before the request code, so any child returning OK triggers a full
        // reload. The detail screen returns RESULT_CODE, so it takes the second branch, a redraw
        // only.
        if(resultCode== RESULT_OK){
            getPresenter().loadMoreDefault.refresh();
            getPresenter().getList();
        }else if(requestCode==REQUEST_CODE&&resultCode== RESULT_CODE){
            if (mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
