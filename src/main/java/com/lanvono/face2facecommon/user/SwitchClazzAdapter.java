/*
 * Adapter for a searchable list of classes to switch to. mData keeps the full list, and
 * ClazzFilter shows filtered results without replacing it. A class matches when its name or
 * project name contains the keyword. The keyword stays in mKeyWrold, so convert can highlight the
 * first occurrence in each row. The row whose identification equals clazzId gets the selected
 * mark, and each row gets a two-character icon with a colour chosen by its position.
 */
package com.lanvono.face2facecommon.user;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.common.view.recyclerview.BaseQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.PreferencesUtils;
import com.lanvono.face2facecommon.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchClazzAdapter extends BaseQuickAdapter<ClassEntity> implements Filterable {
    /**
     * Identification of the selected class, compared in convert and getSelectUid.
     */
    private long clazzId;
    /**
     * Full unfiltered list. Filtering reads it, and only setNewData with i equal to 0 replaces it.
     */
    private List<ClassEntity> mData;
    private View no_data_view;
    private TextView emptyTv;
    /**
     * Current search keyword, written by performFiltering and read by convert for highlighting.
     */
    private String mKeyWrold = "";

    private ClazzFilter filter;

    private ClassEntity selectClassEntity;

    public void setEmptyText(String text) {
        if (emptyTv != null)
            emptyTv.setText(text);
    }

    public class ClazzFilter extends Filter {
        /**
         * Re-runs the filter with an empty constraint on the calling thread, clearing the keyword
         * and showing all of mData again.
         */
        public void update() {
            publishResults("", performFiltering("")); // 执行过滤操作
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString();

            FilterResults results = new FilterResults();

            if (TextUtils.isEmpty(filterString)) {
                mKeyWrold = "";
                results.values = mData;
            } else {
                mKeyWrold = filterString;
                final List<ClassEntity> list = mData;

                List<ClassEntity> newUserbeans = new ArrayList<>();
                for (ClassEntity classEntity : list) {
                    // && binds tighter than ||, so a class matches if a non-empty name contains
                    // the keyword or a non-empty projectName does.
                    if (!TextUtils.isEmpty(classEntity.name) && classEntity.name.contains(mKeyWrold) || !TextUtils.isEmpty(classEntity.projectName) && classEntity.projectName.contains(mKeyWrold)) {
                        newUserbeans.add(classEntity);
                    }

                }
                results.values = newUserbeans;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            final List<ClassEntity> list = (List<ClassEntity>) results.values;
            // With no matches, the previous rows stay in the adapter and no_data_view is shown
            // over them.
            if (list != null && !list.isEmpty()) {
                // Passing -1 shows the filtered list while leaving mData as the full list.
                setNewData(list, -1);
                no_data_view.setVisibility(View.GONE);
            } else {
                no_data_view.setVisibility(View.VISIBLE);
                no_data_view.setOnClickListener(null);
            }
        }
    }

    public void setNewData(List<ClassEntity> data, int i) {
        setNewData(data);
        // Only i equal to 0 makes the new data the master list for later filtering.
        if (i == 0) {
            mData = data;
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ClazzFilter();
        }
        return filter;
    }

    /**
     * no_data_view must be non-null and contain tv_empty, because the filter toggles it and
     * setEmptyText writes into it.
     */
    public SwitchClazzAdapter(List<ClassEntity> data, long clazzId, View no_data_view) {
        super(R.layout.item_switch_clazz, data);
        mData = data;
        this.clazzId = clazzId;
        this.no_data_view = no_data_view;
        emptyTv = (TextView) no_data_view.findViewById(R.id.tv_empty);
    }

    /**
     * Takes the selected class's identification as clazzId and also keeps the entity, so convert
     * can compare names.
     */
    public SwitchClazzAdapter(List<ClassEntity> data, ClassEntity selectId, View no_data_view) {
        super(R.layout.item_switch_clazz, data);
        mData = data;
        this.clazzId = selectId.identification;
        this.selectClassEntity = selectId;
        this.no_data_view = no_data_view;
        emptyTv = (TextView) no_data_view.findViewById(R.id.tv_empty);
    }

    /**
     * Scans the full list rather than the filtered one, and returns the first matching userid as a
     * string, or null when nothing matches.
     */
    public String getSelectUid() {
        for (ClassEntity classEntity : mData) {
            if (clazzId == classEntity.identification) {
                return classEntity.userid + "";
            }
        }

        return null;
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassEntity item) {

        TextView tv = holder.getView(R.id.class_note);
        tv.setText(item.name);
        TextView currentItemTvProject = ((TextView) holder.getView(R.id.tv_project));
        currentItemTvProject.setText(item.projectName);
        TextView currentItemTvDate = ((TextView) holder.getView(R.id.period_tv));
        String periodText = DateUtil.converToDate(item.trainingBeginDate) + " - " + DateUtil.converToDate(item.trainingEndDate);
        currentItemTvDate.setText(periodText);

        TextView view1 = holder.getView(R.id.students_count_tv);
        view1.setText(mContext.getResources().getString(R.string.students_count, item.studentCount));

        ImageView view = (ImageView) holder.getView(R.id.select_image);
        TextView textView = holder.getView(R.id.tv_switch_clazz_icon);
        setIcon(textView, holder.getLayoutPosition(), item.name);

        // When the selected row's name differs from the stored selection's name, the row's entity
        // is saved to preferences.
        if (clazzId == item.identification) {
            view.setImageResource(R.mipmap.select_class);
                if (selectClassEntity != null && !TextUtils.isEmpty(item.name) && !item.name.equals(selectClassEntity.name))
                    PreferencesUtils.getInstance().saveBean(mContext, item);
        } else {
            view.setImageResource(R.mipmap.img_chooseclass_more);
        }

        if (!TextUtils.isEmpty(mKeyWrold)) {
            String classNote = item.name;
            // Only the first occurrence is coloured. For the name "Math 2" and keyword "th", the
            // span covers indexes 2 to 4.
            if (!TextUtils.isEmpty(classNote) && classNote.indexOf(mKeyWrold) != -1) {

                SpannableStringBuilder builder = new SpannableStringBuilder(classNote);
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#fe7d22"));
                builder.setSpan(blackSpan, classNote.indexOf(mKeyWrold), classNote.indexOf(mKeyWrold) + mKeyWrold.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.setText(R.id.class_note, builder);
            }

            String projectName = item.projectName;
            if (!TextUtils.isEmpty(projectName) && projectName.indexOf(mKeyWrold) != -1) {

                SpannableStringBuilder builder = new SpannableStringBuilder(projectName);
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#fe7d22"));
                builder.setSpan(blackSpan, projectName.indexOf(mKeyWrold), projectName.indexOf(mKeyWrold) + mKeyWrold.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.setText(R.id.tv_project, builder);
            }
        }

    }

    /**
     * The icon text is the first one or two characters of the name, for example "Ab" from "Abc".
     * The background cycles every three positions, so position 4 uses the case 1 background.
     */
    private void setIcon(TextView textView, int position, String name) {
        String className = null;
        if (!TextUtils.isEmpty(name)) {
            className = name.substring(0, Math.min(2, name.length()));
        }

        // An empty or null name sets null text; the background is still applied below.
        textView.setText(className);
        switch (position % 3) {
            case 0:
                textView.setBackgroundResource(R.drawable.shap_light_blue);
                if (!TextUtils.isEmpty(className)) {
                    textView.setText(className);
                    textView.setTextColor(Color.parseColor("#FF4282FE"));
                }
                break;
            case 1:
                textView.setBackgroundResource(R.drawable.shap_light_yellow);
                if (!TextUtils.isEmpty(className)) {
                    textView.setText(className);
                    textView.setTextColor(Color.parseColor("#FFFF8817"));
                }
                break;
            case 2:
                textView.setBackgroundResource(R.drawable.shap_light_red);
                if (!TextUtils.isEmpty(className)) {
                    textView.setText(className);
                    textView.setTextColor(Color.parseColor("#FFFF5B52"));
                }
                break;
            default:
                break;
        }
    }
}
