package com.lanvono.face2facecommon.subgroup;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.renlarel.factory.cache.ClazzMember;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Member list that shows each name in the row's member_name view and filters by name. The full
 * list to filter is given by setContactEntityList; the filter shows the matches and the empty view
 * when none match. Subclasses bind the rest of the row in convert.
 */
public class CommonContactStickyAdapter<T extends MemberManagmentBean> extends OnionRecycleAdapter<T> implements Filterable {

    private List<T> mContactList = new ArrayList<>();
    private View mNoDataView;
    private Action1<ClazzMember> mItemClick;
    private FilterListener mFilterListener;
    private Filter mFilter;

    public CommonContactStickyAdapter(List<T> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        super.convert(helper, item);
        TextView nameTv = helper.getView(R.id.member_name);
        if (nameTv != null) {
            nameTv.setText(item.getName());
        }
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.call(toClazzMember(item));
                }
            }
        });
    }

    private static ClazzMember toClazzMember(MemberManagmentBean item) {
        ClazzMember member = new ClazzMember();
        member.memberid = item.getIdentification();
        member.nikeName = item.getName();
        member.avatar = item.getMiniAvatar();
        member.user_type = item.getRole();
        member.emobid = item.getEmobid();
        return member;
    }

    /**
     * Called with the tapped row's member.
     */
    public void setItemClick(Action1<ClazzMember> itemClick) {
        mItemClick = itemClick;
    }

    /**
     * Called with the matches after each filtering.
     */
    public void setAction(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    /**
     * The list the filter searches (copied), and the view shown when nothing matches.
     */
    public void setContactEntityList(List<T> contactList, View noDataView) {
        mContactList = contactList == null ? new ArrayList<T>() : new ArrayList<>(contactList);
        mNoDataView = noDataView;
    }

    /**
     * Keeps the members whose name contains the text, ignoring case; an empty text keeps all.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    List<T> matches = new ArrayList<>();
                    for (T member : mContactList) {
                        String name = member.getName();
                        if (key.isEmpty() || (name != null && name.toLowerCase().contains(key))) {
                            matches.add(member);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    List<T> matches = (List<T>) results.values;
                    setNewData(matches);
                    if (mNoDataView != null) {
                        mNoDataView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                    if (mFilterListener != null) {
                        mFilterListener.onFilter(matches);
                    }
                }
            };
        }
        return mFilter;
    }

    public interface FilterListener {
        void onFilter(List<?> list);
    }
}
