/*
 * Binds each member row with an avatar drawn by role and the name, and implements Filterable with
 * one Filter that is created lazily. performFiltering builds a new list of the matches from
 * mAllMembers; publishResults puts that list into the adapter, switches the no-data view and tells
 * the FilterListener. mAllMembers comes from the constructor or setContactEntityList, and
 * filtering only reads it, so each query searches the whole set rather than the last result.
 */
package com.lanvono.face2facecommon.remindingmember;

import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Members to pick (avatar and name), filtered by a part of the name. A tap hands the member to the
 * item click; each filter result goes to the FilterListener, and to the no-data view when empty.
 */
public class SearchMemberAdapter extends BaseQuickAdapter<MemberManagmentBean> implements Filterable {

    public interface FilterListener {
        void onFilter(List<? extends MemberManagmentBean> clazzMembers);
    }

    /** The members the filter searches. */
    private List<MemberManagmentBean> mAllMembers;
    private View mNoDataView;
    private Action1<MemberManagmentBean> mItemClick;
    private FilterListener mFilterListener;
    private Filter mFilter;

    public SearchMemberAdapter(List<MemberManagmentBean> data) {
        super(R.layout.item_search_member, data);
        // At first the same list object is both the shown rows and the search set.
        mAllMembers = data;
    }

    public void setItemClick(Action1<MemberManagmentBean> itemClick) {
        mItemClick = itemClick;
    }

    public void setAction(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    /** The members to search, and the view to show when none matches. */
    public void setContactEntityList(List<MemberManagmentBean> members, View noDataView) {
        // The rows are not refreshed here; the new members appear only after the next filter runs.
        mAllMembers = members;
        mNoDataView = noDataView;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MemberManagmentBean item) {
        SimpleDraweeView avatar = helper.getView(R.id.member_avatar_sdv);
        FrecoFactory.getInstance().disPlayAvatar(mContext, avatar, item.getMiniAvatar(), item.getRole());
        helper.setText(R.id.member_name_tv, item.getName());
        // The listener is set again on each bind, so a tap carries the item bound last to that
        // row. With no mItemClick set, a tap does nothing.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.call(item);
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Built once and reused for every query.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null constraint counts as empty. Spaces around the key are cut, so "  Li "
                    // searches for "Li".
                    String key = constraint == null ? "" : constraint.toString().trim();
                    List<MemberManagmentBean> result = new ArrayList<>();
                    for (MemberManagmentBean member : mAllMembers) {
                        // An empty key keeps every member. Otherwise the match is a case-sensitive
                        // substring of the name, and members with no name are skipped. Example:
                        // the key "an" keeps "Dan" but not "ANNA".
                        if (TextUtils.isEmpty(key) || member.getName() != null && member.getName().contains(key)) {
                            result.add(member);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // This is always the ArrayList built in performFiltering, so it is never null.
                    List<MemberManagmentBean> list = (List<MemberManagmentBean>) results.values;
                    setNewData(list);
                    if (mNoDataView != null) {
                        // Visible only when no member matched, hidden otherwise.
                        mNoDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    if (mFilterListener != null) {
                        mFilterListener.onFilter(list);
                    }
                }
            };
        }
        return mFilter;
    }
}
