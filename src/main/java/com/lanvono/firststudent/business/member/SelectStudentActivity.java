/*
 * Lets the user tick students of the current class and confirm with the title-bar button. The list
 * starts from the cached STUDENT members for the class held in TApplication. It is replaced when
 * ChatGroupInfoUtil.getClassMemberList calls back and the cache is read again. The ticks are not
 * kept here: SelectStudentAdapter writes them into the list it got from SelectStudentUtil, and
 * confirming only sets result code 6 with no data attached.
 */
package com.lanvono.firststudent.business.member;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlarel.common.view.RecyclerViewDecoration;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.ClazzMemberBase;
import com.lanvono.firststudent.utils.ChatGroupInfoUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 选择学员界面
 */

public class SelectStudentActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_view)
    LinearLayout no_data_view;


    /**
     * Kept as a field so the refresh callback can hand it the list it reads again.
     */
    private SelectStudentAdapter selectStudentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectstudent_list);
        ButterKnife.bind(this);
        initTitleText("选择学员");
        // The caller has to recognise result code 6 and get the chosen students through
        // SelectStudentUtil, since no intent is attached.
        setTitleRightText("确定", new Action1<View>() {
            @Override
            public void call(View v) {
                //确定就回退到上一个Activity
                setResult(6);
                finish();
            }
        });

        //设置adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerViewDecoration());
        final List<ClazzMember> clazzMembersFromDb = DBManager.selectClazzMemberWithType("STUDENT", TApplication.getInstance().getClazzId());
        // On a null or empty cache the no-data view is shown until the server refresh delivers students.
        if (clazzMembersFromDb == null || clazzMembersFromDb.isEmpty()) {
            no_data_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // A null cache result is replaced by an empty list, so the first layout pass never sees
        // null.
        selectStudentAdapter = new SelectStudentAdapter(clazzMembersFromDb != null ? clazzMembersFromDb : new ArrayList<ClazzMember>());
        recyclerView.setAdapter(selectStudentAdapter);

        //加载班级信息，必要的情况下更新
        ChatGroupInfoUtil.getClassMemberList(new Action1<ClazzMemberBase>() {
            @Override
            public void call(ClazzMemberBase classMember) {
                // The callback argument is ignored; the members come from the cache again, with
                // the same STUDENT filter.
                final List<ClazzMember> clazzMembersFromDb = DBManager.selectClazzMemberWithType("STUDENT", TApplication.getInstance().getClazzId());
                if (clazzMembersFromDb != null && !clazzMembersFromDb.isEmpty()) {
                    no_data_view.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // This may pass null, which the adapter's getItemCount treats as zero rows.
                selectStudentAdapter.setNewData(clazzMembersFromDb);
            }
        });
    }
}
