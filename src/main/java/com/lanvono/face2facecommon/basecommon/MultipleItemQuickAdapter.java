/*
 * Multi-type RecyclerView adapter that only registers item-type codes against row layouts. The
 * constructor chosen decides which codes are known. convert binds nothing, so rows show only their
 * layout's static content unless a subclass overrides it.
 */
package com.lanvono.face2facecommon.basecommon;

import android.content.Context;

import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.common.view.recyclerview.entity.MultiItemEntity;
import com.lanvono.face2facecommon.R;

import java.util.List;

public class MultipleItemQuickAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T> {

    /**
     * In this set, code 143 maps to home_no_data and 103 to teacher_home_sign_item, while 100 and
     * 109 share one label layout.
     */
    public MultipleItemQuickAdapter(Context context,List<T> data) {
        super(data);
        addItemType(100, R.layout.home_all_sign_label);
        addItemType(143, R.layout.home_no_data);
        addItemType(103, R.layout.teacher_home_sign_item);
        addItemType(109, R.layout.home_all_sign_label);
        addItemType(112, R.layout.cource_item_view);
        addItemType(106, R.layout.home_all_sign_item);
        addItemType(115, R.layout.home_all_courses_label);
    }

    /**
     * In this set, 103 maps to student_home_sign_item instead, and 140 and 141 share one homework
     * layout. Code 143 is not registered, so it has no layout here.
     */
    public MultipleItemQuickAdapter(List<T> data) {
        super(data);
        addItemType(100, R.layout.home_all_sign_label);
        addItemType(103, R.layout.student_home_sign_item);
        addItemType(118, R.layout.home_pingjia_item);
        addItemType(109, R.layout.home_all_sign_label);
        addItemType(112, R.layout.cource_item_view);
        addItemType(140, R.layout.home_all_courses_homework);
        addItemType(141, R.layout.home_all_courses_homework);
        addItemType(142, R.layout.home_all_courses_net);
        addItemType(120, R.layout.home_all_courses_resource);
        addItemType(214, R.layout.item_toselect_course);
    }

    private String TAG ="MultipleItemQuickAdapter";
    @Override
    protected void convert(BaseViewHolder helper, T item) {
    }

}
