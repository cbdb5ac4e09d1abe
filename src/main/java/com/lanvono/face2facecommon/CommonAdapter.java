/*
 * Adapts a list for a swipe-menu RecyclerView, with an optional single header view at position 0
 * and an optional single footer view at the last position. getItemCount adds one slot for each of
 * these views, and getItemViewType gives those slots their own types. onCompatCreateViewHolder
 * wraps the stored header or footer view for those types. onBindViewHolder skips both slots and
 * shifts every other position back past the header before handing the item to the subclass's
 * convert. setData and appendData change the items and refresh the whole list.
 */
package com.lanvono.face2facecommon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.swipeview.SwipeMenuAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends SwipeMenuAdapter<BaseViewHolder> {


    private String TAGG = CommonAdapter.class.getSimpleName();

    /**
     * 数据源
     */
    protected List<T> mList;
    /**
     * 内容布局id
     */
    private int resLayoutId;
    /**
     * 三种type    普通view   尾部     头部
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private int TYPE_FOOTER = 1002;

    private View VIEW_HEADER;
    private View VIEW_FOOTER;


    public CommonAdapter(List<T> dataList, int resLayoutId){
        // mList keeps the caller's list object, not a copy, so setData and appendData change that
        // same list.
        mList = dataList;
        this.resLayoutId = resLayoutId;
    }

    public void appendData(List<T> dataList){
        if(null == dataList)
        {
            return;
        }
        mList.addAll(dataList);
        notifyDataSetChanged();

    }

    public void setData(List<T> dataList){
        if(null == dataList)
        {
            return;
        }
        mList.clear();
        mList.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // Example: three items plus a header and a footer give 5; a null list with only a header
        // gives 1.
        int count = (mList == null ? 0: mList.size());
        if(VIEW_FOOTER!=null){
            count++;
        }
        if(VIEW_HEADER!=null){
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderView(position)){
            return TYPE_HEADER;
        }
        if(isFooterView(position)){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    public void addHeaderView(View headerView){
        if (haveHeaderView()) {
            // Only one header is supported; a second call throws instead of replacing the first.
            throw new IllegalStateException("hearview has already exists!");
        }else{
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            VIEW_HEADER = headerView;
            // Adding a header is reported as one item inserted at 0, while adding a footer
            // refreshes the whole list.
            notifyItemInserted(0);
        }
    }

    public void addFootView(View footView){
        if (haveFooterView()) {
            throw new IllegalStateException("hearview has already exists!");
        }else{
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            VIEW_FOOTER = footView;
            notifyDataSetChanged();
        }
    }

    protected boolean haveHeaderView(){
        return VIEW_HEADER != null;
    }

    public boolean haveFooterView(){
        return VIEW_FOOTER != null;
    }

    protected boolean isHeaderView(int position){
        return haveHeaderView() && position == 0;
    }

    protected boolean isFooterView(int position){
        // Uses getItemCount, so the footer is always the last slot after counting the header; e.g.
        // a count of 5 puts the footer at position 4.
        return haveFooterView() && position == (getItemCount()-1);
    }

    public View getFooterView(){
        return VIEW_FOOTER;
    }

    protected abstract void convert(BaseViewHolder holder, T t);

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // This runs for every view type; for header and footer types, onCompatCreateViewHolder
        // ignores this view and wraps the stored one instead.
        return LayoutInflater.from(parent.getContext()).inflate(resLayoutId, parent, false);
    }

    @Override
    public BaseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(VIEW_FOOTER);
        }
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(VIEW_HEADER);
        }

        return new BaseViewHolder(realContentView);


    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if(isHeaderView(position) || isFooterView(position)){
            return;
        }
        // Example: with a header, position 1 maps to mList index 0 and position 3 to index 2;
        // without a header, positions map directly.
        int pos = (haveHeaderView()) ?  position-1: position;
        convert(holder, mList.get(pos));
    }
}
