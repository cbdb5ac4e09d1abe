/*
 * A course detail page that shows either a list or a static course summary, chosen by the type
 * number stored in its arguments. getInstance packs the type and a serializable CoursesBean into
 * the arguments, and onActivityCreated reads them once the view exists. Type 1 shows the
 * RecyclerView with the adapter taken from the host CourseDetailActivity. Any other type hides the
 * list and fills the name, time, address and description fields, with placeholder text when the
 * address or description is empty.
 */
package com.lanvono.face2facecommon.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.base.BaseFragment;
import com.renlarel.presenter.RequiresPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.CoursesBean;

@RequiresPresenter(CourseDetailItemPresenter.class)
public class CourseDetailItemFragment extends BaseFragment<CourseDetailItemPresenter> implements View.OnClickListener {
    /**
     * These keys only store and read this fragment's own arguments, so they just have to match
     * between getInstance and initView.
     */
    private static final String DETAIL_DATA = "leave_data";
    private static final String DETAIL_TYPE = "leave_type";
    /**
     * Stays -1 until the arguments are read; any value other than 1 leads to the summary view.
     */
    private int mType = -1;
    private CoursesBean bean;

    private TextView tv_bottom;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_content;
    /**
     * Stays null when the host is not a CourseDetailActivity; the list mode takes its adapter from
     * this host.
     */
    private CourseDetailActivity superActivity;

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_course_detail_item;
    }


    public static CourseDetailItemFragment getInstance(int type, CoursesBean data) {
        CourseDetailItemFragment fragment = new CourseDetailItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DETAIL_TYPE, type);
        bundle.putSerializable(DETAIL_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }


    private CourseDetailAdapter activityAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the activity is created, so both getActivity and getView are available
        // when initView looks up views.
        if ((this.getActivity() != null) && (this.getActivity() instanceof CourseDetailActivity)) {
            superActivity = ((CourseDetailActivity) getActivity());
        }
        initView();
    }


    private void initView() {
        Bundle bundle = this.getArguments();
        // Without arguments neither mode is set up and the layout stays as inflated.
        if (bundle != null) {
            mType = bundle.getInt(DETAIL_TYPE);
            bean = (CoursesBean) bundle.getSerializable(DETAIL_DATA);

            mRecyclerView = getView().findViewById(R.id.recyclerView);
            ll_content = getView().findViewById(R.id.ll_course_detail_item_content);


            if (mType == 1) {

                initRecyclerView();
            } else {
                initCourseContentView();
            }
        }
    }

    private void initCourseContentView() {
        mRecyclerView.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) getView().findViewById(R.id.tv_course_detail_item_name);
        TextView tv_time = (TextView) getView().findViewById(R.id.tv_course_detail_item_time);
        TextView tv_address = (TextView) getView().findViewById(R.id.tv_course_detail_item_address);
        TextView tv_content = (TextView) getView().findViewById(R.id.tv_course_detail_item_content);

        // The summary reads bean, so it needs the CoursesBean passed to getInstance.
        tv_name.setText(bean.getName());
        tv_time.setText(bean.getCourseTime());
        tv_address.setText(TextUtils.isEmpty(bean.getLocation()) ? "暂无上课地点" : bean.getLocation());
        tv_content.setText(TextUtils.isEmpty(bean.getDescription()) ? "暂无简介" : bean.getDescription());
    }

    private void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A fixed size lets the list skip measuring itself again when item changes do not alter
        // its bounds.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter belongs to the activity, so this list shows whatever data the activity keeps
        // in it, and any change the activity makes shows up here.
        mRecyclerView.setAdapter(superActivity.getAdapter());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the Sensors analytics helper; no other action is taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
