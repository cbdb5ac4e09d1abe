/*
 * Filters items by a keyword through Android's Filter machinery. performFiltering runs off the UI
 * thread and keeps the items the subclass's accept approves. publishResults then hands them to the
 * subclass's filterResult on the UI thread and shows or hides an empty-state view. The last
 * keyword stays in a field so formatByKeyword can highlight it in item text. Until setDataSource
 * is called the source list is empty, so every search shows the empty hint.
 */
package com.lanvono.face2facecommon;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import com.renlarel.helper.SpannableHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonSearchFilter<T> extends Filter {

    private final View noDataView;
    private final TextView noDataText;
    private final List<T> sourceDataList = new ArrayList<>();
    private String keyWord;

    /**
     * 要过滤的视图
     * 没有数据以及 搜索结果无匹配时显示的View
     */
    public CommonSearchFilter(View noDataView, TextView noDataText){

        this.noDataView = noDataView;
        this.noDataText = noDataText;
    }
    /**
     * 设置数据源
     * @param list
     */
    public void setDataSource(List<T> list){
        // Locks the same monitor as the filtering loop, so the list is not cleared while the
        // worker thread is iterating it.
        synchronized (sourceDataList) {
            sourceDataList.clear();
            if(null != list){
                sourceDataList.addAll(list);
            }
        }
    }

    /**
     * 由子类实现 判断是否接受关键字
     * @param targetStr
     * @param item
     * @return
     */
    public abstract boolean accept(String targetStr, T item);

    /**
     * 由子类实现  获取结果之后的处理
     * @param filteredData
     * @param targetStr
     */
    public abstract void filterResult(List<T> filteredData, String targetStr);

    /**
     * 数据的描述
     * @return
     */
    protected String dataDescription(){
        return "数据哦";
    }

    /**
     * 获取有效的关键字
     * @return
     */
    public String keyWord(){
        return keyWord;
    }

    public SpannableString formatByKeyword(String name){
        return formatByKeyword(name, Color.parseColor("#fe7d22"));
    }

    public SpannableString formatByKeyword(String name, int color){
        // An empty name gives an empty span; with no active keyword, the name comes back without
        // highlighting.
        if(TextUtils.isEmpty(name)){
            return new SpannableString("");
        }

        if(TextUtils.isEmpty(keyWord)){
            return new SpannableString(name);
        }

        SpannableHelper helper = new SpannableHelper(name);
        helper.partTextViewColor(keyWord, color);
        return helper;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        if(TextUtils.isEmpty(constraint)){
            // An empty constraint returns the source list itself, not a copy, and clears the
            // keyword so no highlight or search hint uses it.
            filterResults.values = sourceDataList;
            keyWord = "";
            return filterResults;
        }

        keyWord = constraint.toString();

        List<T> filteredDataList = new ArrayList<>();
        // 过滤
        synchronized (sourceDataList) {
            for(T item : sourceDataList){
                if(accept(keyWord, item)){
                    filteredDataList.add(item);
                }
            }
        }

        filterResults.values = filteredDataList;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<T> filteredDataList = (List<T>)results.values;

        // filterResult is called before the empty-state check, so the subclass gets the result
        // even when no hint views were given; the hint is updated only when both views are
        // non-null.
        filterResult(filteredDataList, keyWord);

        // 无匹配结果时显示空数据提示
        if(null != noDataView && null != noDataText) {
            if(null != filteredDataList && !filteredDataList.isEmpty()){
                noDataView.setVisibility(View.GONE);
            }else{
                noDataView.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(keyWord)){
                    noDataText.setText("暂时没有"+ dataDescription());
                }else{
                    String searchText = keyWord;
                    if(searchText.length()>5){
                        // Long keywords are shortened for the hint; e.g. "mathematics" becomes
                        // "mathe...", and that shortened text is what gets highlighted.
                        searchText = keyWord.substring(0, 5) + "...";
                    }
                    SpannableHelper helper= new SpannableHelper("没有搜索到" + searchText + "的" + dataDescription()) ;
                    helper.partTextViewColor(searchText, Color.parseColor("#fe7d22"));
                    noDataText.setText(helper);
                }
            }
        }
    }


}
