/*
 * Hosts NetCourseSubjectListFragment and a title-bar button that opens a popup of school stage and
 * subject choices. onCreate attaches the fragment and asks the presenter for the choices. When
 * they arrive, initLedegData labels the button with the first entry and builds the popup. Picking
 * an entry relabels the button and passes that entry to the fragment's refreshData, which reloads
 * the course list with its codes.
 */
package com.lanvono.face2facecommon.resource;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.renlarel.base.BaseActivity;
import com.renlarel.presenter.RequiresPresenter;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;
import com.lanvono.face2facecommon.utils.NetCourseSubjectPopLedgeUtil;

import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(NetSelectCourseListPresenter.class)
public class NetSelectCourseListActivity extends BaseActivity<NetSelectCourseListPresenter> {

    private View centerLayout;
    /**
     * Null until initLedegData runs; the title button checks for null at click time.
     */
    NetCourseSubjectPopLedgeUtil netCourseSubjectPopLedgeUtil;
    /**
     * Kept so that popup choices can be forwarded to refreshData.
     */
    NetCourseSubjectListFragment netCourseSubjectListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course_list);

        centerLayout = findViewById(R.id.title_center_layout);

        initTitleText("选课");
        netCourseSubjectListFragment = NetCourseSubjectListFragment.newInstance();
        // The fragment is attached before the subject request starts, so this field already refers
        // to it when the popup is built.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, netCourseSubjectListFragment).commit();
        getPresenter().getNetCourseSubjectList();

    }


    /**
     * Requires a non-empty list because entry 0 labels the button; NetSelectCourseListPresenter
     * guarantees this by inserting its "全部" entry at index 0. The label is set before the popup
     * exists, which works because the click handler only checks for null when tapped.
     */
    public void initLedegData(List<NetCourseGradeBean> netCourseGradeBeans) {

        initRightTv(netCourseGradeBeans.get(0));
        netCourseSubjectPopLedgeUtil = new NetCourseSubjectPopLedgeUtil(mContext, netCourseGradeBeans, new NetCourseSubjectPopLedgeUtil.NetCourseLedgeListener() {
            @Override
            public void operation(NetCourseGradeBean netCourseGradeBean) {
                initRightTv(netCourseGradeBean);
                netCourseSubjectListFragment.refreshData(netCourseGradeBean);

            }
        });
    }

    private void initRightTv(NetCourseGradeBean netCourseGradeBean) {
        // The label comes from optionName and is colored with text_3.
        setTitleRightText(optionName(netCourseGradeBean), mContext.getResources().getColor(R.color.text_3), new Action1<View>() {

            @Override
            public void call(View view) {
                if (netCourseSubjectPopLedgeUtil != null) {
                    netCourseSubjectPopLedgeUtil.showPopupWindow(view);
                }
            }
        });
        // setTextSize with a single argument is in scaled pixels.
        rightTextView.setTextSize(13);


        Drawable drawable = getResources().getDrawable(R.mipmap.icon_curricula_variable_open);
        // A top bound of 2 starts the icon 2 pixels lower and makes its drawn height 2 pixels less
        // than its minimum height.
        drawable.setBounds(0, 2, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        // setCompoundDrawables only draws a drawable whose bounds have been set
        rightTextView.setCompoundDrawables(null, null, drawable, null);
        rightTextView.setCompoundDrawablePadding(10);


        rightTextView.setSingleLine(true);
        rightTextView.setBackgroundResource(R.drawable.qa_result_round_black_shap);

        // These padding values are raw pixels.
        rightTextView.setPadding(40, 10, 40, 10);
    }


    /**
     * With a stage name only, the result is the stage name; otherwise it is "stage-subject". Any
     * result over 7 characters keeps the first 7 and appends "..": stage "Senior" with subject
     * "Math" gives "Senior-Math" (11 characters), which becomes "Senior-..".
     */
    private String optionName(NetCourseGradeBean netCourseGradeBean) {
        String name = null;
        if(netCourseGradeBean.getSubjectName() == null){
            name = netCourseGradeBean.getSchoolStageName();
        }else {
            name = netCourseGradeBean.getSchoolStageName()+"-"+netCourseGradeBean.getSubjectName();
        }

        if (name.length() > 7) {
            name = name.substring(0, 7) + "..";
        }

        return name;

    }


}
