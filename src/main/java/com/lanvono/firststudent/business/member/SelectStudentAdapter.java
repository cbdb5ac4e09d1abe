/*
 * Binds class members to rows that show a name, an avatar and a checkbox. The checkbox state
 * mirrors whether the member is in a selection list. That list comes from SelectStudentUtil at
 * construction and is changed in place on each checkbox click, so ticks survive scrolling and row
 * recycling. setNewData swaps the row list and redraws every row.
 */
package com.lanvono.firststudent.business.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.factory.cache.ClazzMember;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.utils.AvatarHelper;
import com.lanvono.firststudent.utils.SelectStudentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学员的适配器
 */

public class SelectStudentAdapter extends RecyclerView.Adapter<SelectStudentAdapter.ViewHolder> {

    private List<ClazzMember> data;
    /**
     * The list is searched with contains and remove, so a match depends on ClazzMember's equals.
     */
    ArrayList<ClazzMember> selectMember;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    private Context context;
    private AvatarHelper avatarHelper;


    public SelectStudentAdapter(List<ClazzMember> data) {
        this.data = data;
        avatarHelper=new AvatarHelper();
        selectMember= SelectStudentUtil.getInstance().getSelectMember();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.selectstudent_item, parent, false);
        return new ViewHolder(view);
    }

    public void setNewData(final List<ClazzMember> clazzMembers) {
        this.data = clazzMembers;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        final ClazzMember classMember = data.get(position);
        holder.member_name.setText(classMember.nikeName);
        avatarHelper.initAvatar(holder.member_icon, classMember.avatar, String.valueOf(classMember.memberid), ""+TApplication.getInstance().getClazzId(), classMember.getRole());
        // The checkbox must be set on every bind, checked or not, because a recycled holder still
        // shows the state of its previous member.
        if (selectMember.contains(classMember)){
            holder.select_box.setChecked(true);
        }else{
            holder.select_box.setChecked(false);
        }
        // A new listener is attached on each bind so that it captures this row's member and not
        // the holder's earlier one.
        holder.select_box.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A CheckBox toggles before onClick runs, so isChecked already gives the new
                // state: checked adds the member, unchecked removes it.
                if (((CheckBox)v).isChecked()) {
                    selectMember.add(classMember);
                } else {
                    if (selectMember.contains(classMember)){
                        selectMember.remove(classMember);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Null data and empty data both give zero rows, which is why setNewData can accept null.
        return data == null || data.isEmpty() ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView member_icon;
        public TextView member_name;
        public CheckBox select_box;
        public RelativeLayout root_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            member_icon = (SimpleDraweeView) itemView.findViewById(R.id.member_icon);
            member_name = (TextView) itemView.findViewById(R.id.member_name);
            select_box = (CheckBox) itemView.findViewById(R.id.select_box);
            root_layout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
        }
    }
}
