/*
 * Binds a day's or a search's course rows and filters them by keyword. New data is sorted by date
 * and start time before it reaches the base adapter. Each bound row gets margins, a type label, a
 * live-room button, teacher, time and address, plus click handlers when a listener is set.
 * Filtering matches the keyword against course name and main teacher name and stores the keyword
 * so binding can colour its first match. It then shows the matches or fills the no-data view.
 * setNoDataView must supply the source list and the empty view before filtering runs.
 */
package com.lanvono.face2facecommon.calendar.week;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.utils.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.calendar.OnListClickListener;
import com.lanvono.face2facecommon.course.CourseUtils;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchCourseAdapter extends OnionRecycleAdapter<CoursesBean> implements Filterable {
    private OnListClickListener onListClickListener;
    private View no_data_view;
    /**
     * Source list for filtering; an empty keyword restores it unchanged.
     */
    private List<CoursesBean> coursesBeanList;
    private ClazzFilter filter;

    /**
     * Written by the filter and read by convert to colour matches; empty means no highlighting.
     */
    private String mKeyWrold = "";

    public SearchCourseAdapter(Context context) {
        super(R.layout.cource_item_view, null);
        this.mContext = context;
    }

    @Override
    public void setAllNewData(List<CoursesBean> beans) {
        if (beans != null) {
            // Sorts the caller's list in place; rows with a null courseDate go last. Order is
            // string comparison of courseDate followed by beginTime, so it follows time only while
            // both are fixed-width, zero-padded text. A null beginTime joins as the text null.
            Collections.sort(beans, new Comparator<CoursesBean>() {
                @Override
                public int compare(CoursesBean o1, CoursesBean o2) {
                    if (o1.courseDate == null || o2.courseDate == null) {
                        return o1.courseDate == null ? (o2.courseDate == null ? 0 : 1) : -1;
                    }
                    String t1 = o1.courseDate + o1.beginTime;
                    String t2 = o2.courseDate + o2.beginTime;
                    return t1.compareTo(t2);
                }
            });
        }
        super.setAllNewData(beans);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CoursesBean item) {
        super.convert(helper, item);
        View mView = helper.getView(R.id.courses_item_layout);
        int dp12 = ScreenUtils.dip2px(mContext, 12);
        int dp6 = ScreenUtils.dip2px(mContext, 6);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();

        // Holders are reused, so both margins are set or reset on every bind; a single row gets
        // 12dp below and 6dp above.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            params.bottomMargin = dp12;
        } else {
            params.bottomMargin = 0;
        }

        if (helper.getAdapterPosition() == 0) {
            params.topMargin = dp6;
        } else {
            params.topMargin = 0;
        }

        final TextView tv_course_name = (TextView) helper.getView(R.id.tv_course_name);
        tv_course_name.setText(item.getName());
        RelativeLayout rl_logo = (RelativeLayout) helper.getView(R.id.rl_logo);
        final TextView tv_course_time = (TextView) helper.getView(R.id.tv_course_time);
        final TextView tv_course_teacher = (TextView) helper.getView(R.id.tv_course_teacher);
        final TextView tv_course_address = (TextView) helper.getView(R.id.tv_course_address);
        final TextView today_courses_assistant_tv = (TextView) helper.getView(R.id.today_courses_assistant_tv);
        final TextView tv_item_cource_join_living_room = (TextView) helper.getView(R.id.tv_item_cource_join_living_room);

        // The assistant line appears only when an assistant name exists.
        if (TextUtils.isEmpty(item.getAssistantName())) {
            today_courses_assistant_tv.setVisibility(View.GONE);
        } else {
            today_courses_assistant_tv.setVisibility(View.VISIBLE);
            today_courses_assistant_tv.setText("助教：" + item.getAssistantName());
        }

        CourseUtils courseUtils = new CourseUtils();
        rl_logo.setBackground(courseUtils.getCourseLogo(mContext, (int) item.getIdentification()));
        TextView tv_item_cource_hint = (TextView) helper.getView(R.id.tv_item_cource_hint);
        // The location check below decides address visibility again and overrides what these
        // branches set.
        if ("ELECTIVE".equals(item.getType())) {
            tv_item_cource_hint.setText("选修课");
            tv_item_cource_hint.setVisibility(View.VISIBLE);
            tv_course_address.setVisibility(View.VISIBLE);
            tv_item_cource_join_living_room.setVisibility(View.GONE);
        } else if ("LIVE".equals(item.getType()) || "MULTI_LIVE".equals(item.getType())) {//直播课
            tv_item_cource_hint.setText("直播课");
            tv_item_cource_hint.setVisibility(View.VISIBLE);
            //直播课不显示地址
            tv_course_address.setVisibility(View.GONE);
            tv_item_cource_join_living_room.setVisibility(View.VISIBLE);
            // The icon depends on whether the signed-in uid equals the main teacher id as text.
            if (TextUtils.equals(BaseApplication.getInstance().getAppSettingOption().getUid(), String.valueOf(item.getMainTeacherId()))) {
                tv_item_cource_join_living_room.setBackgroundResource(R.mipmap.icon_home_outlive);
            } else {
                tv_item_cource_join_living_room.setBackgroundResource(R.mipmap.icon_home_inlive);
            }
        } else {
            tv_item_cource_hint.setVisibility(View.GONE);
            tv_course_address.setVisibility(View.VISIBLE);
            tv_item_cource_join_living_room.setVisibility(View.GONE);
        }

        //上课时间
        TextView tvCourseTime = tv_course_time;
        // Without a begin time the row shows a placeholder; otherwise begin and end are joined
        // with a dash, even when end is empty.
        tvCourseTime.setText(TextUtils.isEmpty(item.beginTime) ? "暂无上课时间" : item.beginTime + "-" + item.endTime);

        //上课老师
        TextView tvCourseTeacher = tv_course_teacher;
        String mainTeacher = item.getMainTeacherName();
        // Falls back to the nested teacher object when the flat name is empty.
        if (TextUtils.isEmpty(mainTeacher) && item.getMainTeacher() != null) {
            mainTeacher = item.getMainTeacher().getName();
        }
        // The label is kept in both cases, so the teacher line is never empty.
        tvCourseTeacher.setText(!TextUtils.isEmpty(mainTeacher) ? "讲师：" + mainTeacher : "讲师：暂无授课专家");

        //上课地点
        TextView tvCourseAddress = tv_course_address;
        if (!TextUtils.isEmpty(item.location) && !"LIVE".equals(item.getType()) && !"MULTI_LIVE".equals(item.getType())) {
            tvCourseAddress.setVisibility(View.VISIBLE);
            tvCourseAddress.setText(item.location);
        } else {
            tvCourseAddress.setVisibility(View.GONE);
        }

        // Handlers are attached only if a listener was set before this bind. The position is read
        // at click time, so it follows later inserts and removals.
        if (onListClickListener != null) {
            View mConvert = helper.getConvertView();
            if (mConvert != null) {
                mConvert.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onListClickListener.onItemLongClick(helper.getAdapterPosition(), v, item);
                        return true;
                    }
                });

                if (tv_item_cource_join_living_room != null) {
                    tv_item_cource_join_living_room.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The live-room button and the whole row both report onItemClick; the
                            // listener tells them apart by the view passed.
                            onListClickListener.onItemClick(helper.getAdapterPosition(), v, item);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                mConvert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onListClickListener.onItemClick(helper.getAdapterPosition(), v, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        // Only the first occurrence is coloured, in the name and in the teacher line. The teacher
        // line includes its label, so a keyword matching the label is coloured there too. For the
        // name Java basics and the keyword basics, the span runs from 5 to 11.
        if (!TextUtils.isEmpty(mKeyWrold)) {
            String text = tv_course_name.getText().toString();
            if (!TextUtils.isEmpty(text) && text.indexOf(mKeyWrold) != (-1)) {
                SpannableStringBuilder editable = new SpannableStringBuilder(text);
                editable.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7d22")), text.indexOf(mKeyWrold)
                        , text.indexOf(mKeyWrold) + mKeyWrold.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_course_name.setText(editable);
            }

            String mainTxt = tv_course_teacher.getText().toString();
            if (!TextUtils.isEmpty(mainTxt) && mainTxt.indexOf(mKeyWrold) != (-1)) {
                SpannableStringBuilder editableMain = new SpannableStringBuilder(mainTxt);
                editableMain.setSpan(new ForegroundColorSpan(Color.parseColor("#fe7d22")), mainTxt.indexOf(mKeyWrold)
                        , mainTxt.indexOf(mKeyWrold) + mKeyWrold.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_course_teacher.setText(editableMain);
            }
        }
    }


    public void setListItemClickListener(OnListClickListener onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    public void setNoDataView(View no_data_view, List<CoursesBean> coursesBeanList) {
        // Must run before filtering: the list is the filter source, and publishResults shows or
        // hides the view.
        this.no_data_view = no_data_view;
        this.coursesBeanList = coursesBeanList;
    }

    @Override
    public Filter getFilter() {
        // One filter instance serves all calls.
        if (filter == null) {
            filter = new ClazzFilter();
        }
        return filter;
    }

    class ClazzFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String keyWorld = constraint.toString();
            FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(keyWorld)) {
                //没有过滤的内容，则使用源数据
                mKeyWrold = "";
                results.values = coursesBeanList;
            } else {
                mKeyWrold = keyWorld;
                List<CoursesBean> filterDateList = new ArrayList<>();

                // A course matches when its name or its main teacher name contains the keyword; it
                // is added once even if both match.
                for (CoursesBean coursesBean : coursesBeanList) {
                    if ((!TextUtils.isEmpty(coursesBean.getName()) && coursesBean.getName().contains(mKeyWrold))
                            || (!TextUtils.isEmpty(coursesBean.getMainTeacherName()) && coursesBean.getMainTeacherName().contains(mKeyWrold))) {
                        filterDateList.add(coursesBean);
                    }

                }
                results.values = filterDateList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CoursesBean> newData = (List<CoursesBean>) results.values;
            // An empty match list leaves the adapter's current rows in place and only shows the
            // no-data view. Its nocourse message is formatted with the keyword, and that keyword
            // is coloured with colorPrimary.
            if (newData != null && !newData.isEmpty()) {
                setNewData(newData);
                no_data_view.setVisibility(View.GONE);
            } else {
                no_data_view.setVisibility(View.VISIBLE);
                TextView tv_empty = (TextView) no_data_view.findViewById(R.id.tv_empty);
                SpannableHelper spannableHelper = new SpannableHelper(mContext.getString(R.string.nocourse, mKeyWrold));
                tv_empty.setText(spannableHelper.partTextViewColor(mKeyWrold, mContext.getResources().getColor(R.color.colorPrimary)));
            }
        }
    }
}
