/*
 * Shows a pull-to-refresh list of online courses split into a required section and an optional
 * section, with a learning-progress header added in the student app. A refresh, started from
 * onActivityCreated or by an AddNetCourseBus event, asks the presenter for the learning status and
 * for the required list. onRequiredSucceed rebuilds the shared allTypeList from scratch; in the
 * student app it then requests the optional list, and that callback appends to the same list. The
 * status bean, isStudent, studyStatus and optionalCourseCount are fields read by the callbacks, by
 * the inner adapter's bindings and by the shared click listener.
 */
package com.lanvono.face2facecommon.resource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseFragment;
import com.renlarel.base.FrecoFactory;
import com.renlarel.common.view.recyclerview.BaseMultiItemQuickAdapter;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.EmptyUtil;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.NetCourseDetailActivity;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.eventbus.AddNetCourseBus;
import com.lanvono.face2facecommon.factory.resource.NetCourseBean;
import com.lanvono.face2facecommon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

@RequiresPresenter(NetCoursePresenter.class)
public class NetCourseFragment extends BaseFragment<NetCoursePresenter> {
    /**
     * Created in initRecycleView; every list callback pushes the full row list into it through
     * setAllNewData.
     */
    NetCourseAdapter netCourseAdapter;

    private RecyclerView recyclerView;
    /**
     * Flat row list in display order: title rows, course beans and placeholders. Only
     * setRequiredData clears it, so onOptionalSucceed's additions assume the required pass already
     * ran for this refresh.
     */
    List<NetCourseBean> allTypeList = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    /**
     * Starts as the bean passed to newInstance and is replaced on each onLearnStatusSuccessed; row
     * building and title-row binding both read it.
     */
    StudyStatisticsBean netCourseLearnStatusBean;

    /**
     * Set by setRequiredData; the required title row shows its hint tag only when this is true and
     * no minimum required learn time is set.
     */
    private boolean requestCourseNotEmpty;
    /**
     * Count from the last optional response, 0 when it was empty; drives the optional title's
     * learned-time text and the quxiao view.
     */
    private int optionalCourseCount;
    //学生端
    private boolean isStudent;
    //状态，1为未开始，2为已完成，3为未完成,4已过期

    TextView study_progress_tv, study_remaining_tv, study_status, studyGradeTv;
    /**
     * Holds the code that initHeadView picks; it stays 0 until then, and initHeadView runs only in
     * the student app. Value 1 blocks opening a course, and values 1 and 4 block the add and
     * all-optional actions.
     */
    int studyStatus;
    /**
     * Container for the target text in the header; hidden when the bean has no task status or no
     * minimum learn time.
     */
    private View contextLayout;

    public NetCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the statistics bean into the arguments bundle so it survives fragment recreation;
     * onCreate reads it back.
     */
    public static NetCourseFragment newInstance(StudyStatisticsBean netCourseLearnStatusBean) {
        NetCourseFragment fragment = new NetCourseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, netCourseLearnStatusBean);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_netcourse;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the bean stays null until the first learn-status callback.
        if (getArguments() != null) {
            netCourseLearnStatusBean = (StudyStatisticsBean) getArguments().getSerializable(ARG_PARAM1);
        }
        // Paired with the unregister in onDestroy, so add-course events reach onAddNetCourseBus
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if (appSettingOption != null) {
            isStudent = appSettingOption.isStudentApp();
        }

        // isStudent must be settled before this call, because the adapter constructor picks
        // between the add-course and the all-optional layout based on it.
        initRecycleView();
        // The first load goes through the pull-to-refresh, which runs the Action1 registered in
        // initRecycleView.
        mPtrFrame.autoRefresh();
    }

    private void initRecycleView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        netCourseAdapter = new NetCourseAdapter(getActivity());
        recyclerView.setAdapter(netCourseAdapter);
        // Each refresh issues the learn-status request and then the required-list request; the
        // optional list is not requested here but later, from setRequiredData.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().getNetCourseLearnStatus();
                getPresenter().getTabNetRequiredCourseList();
            }
        });
    }

    public void onRequiredSucceed(List<NetCourseBean> requiredCourseList) {
        setRequiredData(requiredCourseList);
    }

    public void onRequiredFailed() {

    }

    /**
     * Rebuilds the rows in this order: the required title, then the courses or an empty
     * placeholder, then the optional title and the all-optional row, but only in the non-student
     * app and only when optionalCourseAvailable is 1. Example: student app with two required
     * courses gives [title, course, course], and the optional request later appends more.
     */
    private void setRequiredData(List<NetCourseBean> requiredCourseList) {
        allTypeList.clear();
        // Stops the refresh indicator here; the student path stops it again in onOptionalSucceed.
        mPtrFrame.refreshComplete();
        //必修课程
        NetCourseBean headerType = new NetCourseBean();
        headerType.setItemType(NetCourseAdapter.REQUIRED_COURSES_TITLE_TYPE);
        allTypeList.add(headerType);
        if (!EmptyUtil.isEmpty(requiredCourseList)) {
            allTypeList.addAll(requiredCourseList);
            requestCourseNotEmpty = true;
        } else {
            NetCourseBean emptyBean = new NetCourseBean();
            emptyBean.setName("还没有必修课");
            emptyBean.setItemType(NetCourseAdapter.EMPTY_COURSE_VIEW);
            allTypeList.add(emptyBean);
            requestCourseNotEmpty=false;
        }

        // Reads netCourseLearnStatusBean, so it relies on the bean from newInstance or from an
        // earlier learn-status callback.
        if (!isStudent && netCourseLearnStatusBean.getOptionalCourseAvailable() == 1) {
            //选修课程
            NetCourseBean optionalTitleType = new NetCourseBean();
            optionalTitleType.setItemType(NetCourseAdapter.SELECT_COURSES_TITLE_TYPE);
            allTypeList.add(optionalTitleType);
            //选修课程全部选修课程
            NetCourseBean all_select_type = new NetCourseBean();
            all_select_type.setItemType(NetCourseAdapter.ALL_SELECT_COURSES_TYPE);
            allTypeList.add(all_select_type);
        }

        // Pushed now so the required rows appear before the optional response arrives.
        netCourseAdapter.setAllNewData(allTypeList);

        //加载学生的选修课
        if (isStudent) {
            // Only the student app loads optional courses, and its callback appends onto
            // allTypeList exactly as it is left here.
            getPresenter().getTabNetOptionalCourseList();
        }
    }


    /**
     * Appends the optional title, then the courses or a placeholder, then the add row, and pushes
     * the whole list again. It never clears allTypeList, so it has to follow setRequiredData in
     * each refresh to keep one optional section.
     */
    public void onOptionalSucceed(List<NetCourseBean> optionalCourseList) {
        mPtrFrame.refreshComplete();
        //选修课程
        NetCourseBean optionalbean2 = new NetCourseBean();
        optionalbean2.setItemType(NetCourseAdapter.SELECT_COURSES_TITLE_TYPE);
        allTypeList.add(optionalbean2);
        if (EmptyUtil.isEmpty(optionalCourseList)) {
            // Reset to 0 so the optional title hides its learned-time text and the quxiao view.
            optionalCourseCount = 0;
            NetCourseBean emptybean2 = new NetCourseBean();
            if (isStudent) {
                emptybean2.setName("还没有选修课");
            } else {
                // The placeholder text depends on the app kind; EMPTY_COURSE_VIEW binds this name
                // into tv_empty.
                emptybean2.setName("还没有配置选修课");
            }

            emptybean2.setItemType(NetCourseAdapter.EMPTY_COURSE_VIEW);
            allTypeList.add(emptybean2);
        } else {
            optionalCourseCount = optionalCourseList.size();
            allTypeList.addAll(optionalCourseList);
        }

        //增加选修课程
        if (isStudent && netCourseLearnStatusBean.getOptionalCourseAvailable() == 1) {
            NetCourseBean add_course = new NetCourseBean();
            add_course.setItemType(NetCourseAdapter.ADD_COURSES_TYPE);
            allTypeList.add(add_course);
        }

        netCourseAdapter.setAllNewData(allTypeList);
    }


    /**
     * Stores the new bean. In the student app it adds the progress header once and refills its
     * texts. It then notifies the adapter so the title rows rebind with the new learned times.
     */
    public void onLearnStatusSuccessed(StudyStatisticsBean netCourseLearnStatusBean) {
        this.netCourseLearnStatusBean = netCourseLearnStatusBean;
        if (isStudent) {
            // The header-count check keeps repeated refreshes from stacking headers; the TextView
            // fields keep pointing at the views of the first header.
            if (netCourseAdapter.getHeaderViewsCount() == 0) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.resource_netcourse_rule, null);
                study_progress_tv = view.findViewById(R.id.study_progress_tv);
                study_remaining_tv = view.findViewById(R.id.study_remaining_tv);
                study_status = view.findViewById(R.id.study_status);
                studyGradeTv = view.findViewById(R.id.study_grade_tv);
                contextLayout = view.findViewById(R.id.contextLayout);
                // A tap anywhere on the header opens the mystudysituationactivity route with
                // params1 set to true.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("params1", true);
                        Router.build("mystudysituationactivity").with(bundle).go(mContext);

                    }
                });
                netCourseAdapter.addHeaderView(view);
            }
            // Runs on every call, not only when the header is created, so the progress and status
            // text follow the latest bean.
            initHeadView(netCourseLearnStatusBean);
        }
        netCourseAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the header in this order: a status label and background from taskStatus and status, a
     * capped percentage from finishRate, a target sentence from the minimum counts and learn
     * times, and an optional score line.
     */
    private void initHeadView(StudyStatisticsBean bean) {
        if (bean == null) return;

        // With no task status, the target area is hidden and nothing else is updated, provided
        // contextLayout already exists.
        if (bean.getTaskStatus() == null) {
            if (contextLayout != null) {
                contextLayout.setVisibility(View.GONE);
                return;
            }
        }
        String status = "";
        // INPROGRESS maps to 2 or 3 depending on status, and leaves the label empty for any other
        // status; WAITING always maps to 1; END maps to 2 when finished and to 4 otherwise. Any
        // other taskStatus leaves studyStatus unchanged and ends with an empty label.
        switch (bean.getTaskStatus()) {
            case "INPROGRESS":
                if ("finished".equals(bean.getStatus())) {
                    status = "已完成";
                    studyStatus = 2;
                    study_status.setBackgroundResource(R.drawable.shap_status_finish_bg);
                } else if ("unfinished".equals(bean.getStatus())) {
                    status = "未完成";
                    studyStatus = 3;
                    study_status.setBackgroundResource(R.drawable.shap_status_unfinish_bg);
                }

                break;
            case "WAITING":
                studyStatus = 1;
                status = "未开始";
                study_status.setBackgroundResource(R.drawable.shap_status_unfinish_bg);
                break;
            case "END":
                if ("finished".equals(bean.getStatus())) {
                    status = "已完成";
                    studyStatus = 2;
                    study_status.setBackgroundResource(R.drawable.shap_status_finish_bg);
                } else {
                    status = "已结束";
                    studyStatus = 4;
                    study_status.setBackgroundResource(R.drawable.shap_status_expired_bg);
                }

                break;
        }

        // Example: a finishRate of 0.856 becomes 85.6 before formatting; 1.2 becomes 120 and is
        // capped to 100, so the label never goes past 100%.
        double finishAllRate = bean.getFinishRate();
        finishAllRate = finishAllRate * 100;
        String cutCountStr = StrUtils.decimal2returnString(finishAllRate > 100 ? 100 : finishAllRate);

        study_progress_tv.setText(cutCountStr + "%");
        String text = "";

        // A count of 0 or less means only the hours are written for that category.
        int finishOptionalCount = bean.getMinOptionalCourseFinishCount();
        int finishRequiredCount = bean.getMinRequiredCourseFinishCount();

        // Example: required count 2, required time 10, optional count 0 and optional time 5 build
        // 目标：必修2门10学时 选修5学时.
        if (bean.getMinRequiredCourseLearnTime() > 0) {
            if (finishRequiredCount > 0) {
                text = "目标：" + "必修" + finishRequiredCount + "门" + bean.getMinRequiredCourseLearnTime() + "学时" + " ";
            } else {
                text = "目标：" + "必修" + bean.getMinRequiredCourseLearnTime() + "学时" + " ";
            }
        }

        if (bean.getMinOptionalCourseLearnTime() > 0) {
            if (finishOptionalCount > 0) {
                text = text + "选修" + finishOptionalCount + "门" + bean.getMinOptionalCourseLearnTime() + "学时";
            } else {
                text = text + "选修" + bean.getMinOptionalCourseLearnTime() + "学时";
            }

        }

        // The target line is shown only when some minimum time is set; otherwise the area is
        // hidden and the method returns before the score line and the status label are updated.
        if (bean.getMinRequiredCourseLearnTime() > 0 || bean.getMinOptionalCourseLearnTime() > 0) {
            SpannableHelper helper = new SpannableHelper(text);
            helper.partTextViewColor("目标", Color.parseColor("#333333"));

            if (finishRequiredCount > 0) {
                helper.partTextViewColor(finishRequiredCount + "", Color.parseColor("#4A90E2"));
                // The search for the required time starts at the index of 门, past the count, so a
                // time equal to the count (as in 2门2学时) colors the second number.
                helper.partFromindexTextViewColor(bean.getMinRequiredCourseLearnTime() + "", Color.parseColor("#4A90E2"), helper.getTargetStr().indexOf("门"));
            } else {
                helper.partTextViewColor(bean.getMinRequiredCourseLearnTime() + "", Color.parseColor("#4A90E2"));
            }
            if (bean.getMinOptionalCourseLearnTime() > 0) {
                if (finishOptionalCount > 0) {
                    // The search for the optional count starts at 选修, skipping the required
                    // numbers earlier in the text.
                    helper.partFromindexTextViewColor(finishOptionalCount + "", Color.parseColor("#4A90E2"), helper.getTargetStr().indexOf("选修"));
                }
                // The optional time is the last number in the text, so the last-occurrence variant
                // is used.
                helper.partLastTextViewColor(bean.getMinOptionalCourseLearnTime() + "", Color.parseColor("#4A90E2"));
            }

            study_remaining_tv.setText(helper);
            contextLayout.setVisibility(View.VISIBLE);
        } else {
            contextLayout.setVisibility(View.GONE);
            return;
        }
        // The score line appears when either grade setting is positive, and it shows itemGrade
        // with the number colored.
        if (bean.getOnlineCourseOptionalItemSetGrade() + bean.getOnlineCourseRequireItemSetGrade() > 0) {
            studyGradeTv.setVisibility(View.VISIBLE);
            SpannableHelper helper2 = new SpannableHelper("得分：" + bean.getItemGrade() + "分");
            helper2.partTextViewColor(bean.getItemGrade() + "", mContext.getResources().getColor(R.color.source_top_color));
            studyGradeTv.setText(helper2);
        } else {
            studyGradeTv.setVisibility(View.GONE);
        }

        // Set last, so the early returns above keep the previous label on screen.
        study_status.setText(status);
    }

    /**
     * Binds each row by its view type. As an inner class it reads the fragment's fields directly,
     * so isStudent and the status bean must be ready by the time rows are created and bound.
     */
    public class NetCourseAdapter extends BaseMultiItemQuickAdapter<NetCourseBean> {
        //必修课程
        public static final int REQUIRED_COURSES_TITLE_TYPE = 141;
        public static final int REQUIRED_COURSES_ITEM_TYPE = 142;

        //选修课程
        public static final int SELECT_COURSES_TITLE_TYPE = 143;
        public static final int EMPTY_COURSE_VIEW = 144;
        //有权限加课时的
        public static final int ADD_COURSES_TYPE = 145;

        //全部选修课程
        public static final int ALL_SELECT_COURSES_TYPE = 146;


        public NetCourseAdapter(Context mContext) {
            // Starts with no data; rows arrive through setAllNewData.
            super(null);
            this.mContext = mContext;
            addItemType(REQUIRED_COURSES_TITLE_TYPE, R.layout.resource_netcourse_must_title);
            addItemType(REQUIRED_COURSES_ITEM_TYPE, R.layout.resource_netcourse_item_layout);
            addItemType(SELECT_COURSES_TITLE_TYPE, R.layout.resource_netcourse_select_title);
            addItemType(EMPTY_COURSE_VIEW, R.layout.no_course_data_view);

            // Only one of the add-course and all-optional types is registered, matching the rows
            // the fragment builds for each app kind.
            if (isStudent) {
                addItemType(ADD_COURSES_TYPE, R.layout.resource_netcourse_add_course);
            } else {
                addItemType(ALL_SELECT_COURSES_TYPE, R.layout.resource_netcourse_all_selectcourse);
            }
        }

        @Override
        protected void convert(final BaseViewHolder helper, final NetCourseBean item) {
            switch (helper.getItemViewType()) {
                case REQUIRED_COURSES_TITLE_TYPE:
                    TextView topTitle = helper.getView(R.id.course_title);
                    if (isStudent) {
                        TextView requestHintTag = helper.getView(R.id.requestHintTag);
                        //存在必修课程
                        if (requestCourseNotEmpty&&netCourseLearnStatusBean.getMinRequiredCourseLearnTime()<=0) {
                            requestHintTag.setVisibility(View.VISIBLE);
                        } else {
                            requestHintTag.setVisibility(View.GONE);
                        }

                        topTitle.setText("我的必修");
                        TextView study_time_tv = helper.getView(R.id.study_time_tv);
                        study_time_tv.setVisibility(View.VISIBLE);
                        // The learned hours go through float, and the same substring is then
                        // looked up to color it in the span.
                        String countCourseTime = "" + (float) netCourseLearnStatusBean.getLearnedRequiredCourseime();
                        String tmpText = "已学学时：" + countCourseTime;
                        SpannableHelper spannableHelper = new SpannableHelper(tmpText);
                        spannableHelper.partTextViewColor(countCourseTime, getResources().getColor(R.color.source_top_color));
                        study_time_tv.setText(spannableHelper);
                    } else {
                        topTitle.setText("必修课程");
                    }

                    break;
                case REQUIRED_COURSES_ITEM_TYPE:
                    helper.setText(R.id.title_tv, item.getName());
                    // A null teacher is shown as a fixed placeholder text.
                    helper.setText(R.id.jiangshi_tv, item.getTeacher() == null ? "暂无" : item.getTeacher());
                    helper.setText(R.id.jianyi_tv, item.getRecommendLearnTime() + "");

                    View lineraLayout = helper.getView(R.id.lineraLayout);
                    // The student app shows the finished tag and the learned time; the non-student
                    // app hides that whole block.
                    if (isStudent) {
                        ImageView finishTag = helper.getView(R.id.finishTag);
                        if (item.getFinished() == 1) {
                            finishTag.setVisibility(View.VISIBLE);
                        }else{
                            finishTag.setVisibility(View.GONE);
                        }
                        lineraLayout.setVisibility(View.VISIBLE);
                        helper.setText(R.id.yixue_tv, item.getLearnTime() + "");
                    } else {
                        lineraLayout.setVisibility(View.GONE);
                    }

                    final TextView xuexi_type = helper.getView(R.id.xuexi_type);
                    // courseType is captured final for the click listener below; values other than
                    // REQUIRED and OPTIONAL leave the badge untouched.
                    final String courseType = item.getCourseType();

                    if ("REQUIRED".equals(courseType)) {
                        xuexi_type.setBackgroundResource(R.drawable.qa_result_round_shap);
                        xuexi_type.setText("必修");
                        xuexi_type.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    } else if ("OPTIONAL".equals(courseType)) {
                        xuexi_type.setBackgroundResource(R.drawable.qa_result_round_xuanxiu_shap);
                        xuexi_type.setText("选修");
                        xuexi_type.setTextColor(mContext.getResources().getColor(R.color.group_rank_gradient_start));
                    }

                    //课程类型   必修课 ：REQUIRED  选修课：OPTIONAL
                    int[] randomImgArray = CommonUtils.getNetCourseRandomImg(helper.getAdapterPosition());

                    // The pair comes from the adapter position: element 1 picks the image shown
                    // here, and element 0 is passed to the detail screen as netCourseIndex.
                    SimpleDraweeView imgView = helper.getView(R.id.icon_img);
                    FrecoFactory.getInstance().disPlay(imgView, randomImgArray[1]);

                    // In the student app, a course with selectedInRequired equal to 1 only shows a
                    // toast, and with studyStatus 1 no course opens. Otherwise, and always in the
                    // non-student app, the listener logs the required or optional event and opens
                    // NetCourseDetailActivity with the id, name and image index.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isStudent) {
                                if (item.getSelectedInRequired() == 1) {
                                    ToastUtils.showShort("该课程为必修，不可选择");
                                } else {

                                    if (studyStatus == 1) {
                                        ToastUtils.showShort("课程开始后才能学习");
                                    } else {
                                        if ("REQUIRED".equals(courseType)) {
                                            TongjiUtil.tongJiOnEvent(getActivity(), "id_onlinecourse_necessary", "");
                                        } else {
                                            TongjiUtil.tongJiOnEvent(getActivity(), "id_onlinecourse_selectable", "");
                                        }
                                        Intent intent = new Intent(NetCourseAdapter.this.mContext, NetCourseDetailActivity.class);
                                        intent.putExtra("netCourseIdStr", item.getId() + "");
                                        intent.putExtra("netCourseNameStr", item.getName());
                                        intent.putExtra("netCourseIndex", randomImgArray[0]);
                                        startActivity(intent);
                                    }
                                }

                            } else {
                                if ("REQUIRED".equals(courseType)) {
                                    TongjiUtil.tongJiOnEvent(getActivity(), "id_onlinecourse_necessary", "");
                                } else {
                                    TongjiUtil.tongJiOnEvent(getActivity(), "id_onlinecourse_selectable", "");
                                }
                                Intent intent = new Intent(NetCourseAdapter.this.mContext, NetCourseDetailActivity.class);
                                intent.putExtra("netCourseIdStr", item.getId() + "");
                                intent.putExtra("netCourseNameStr", item.getName());
                                intent.putExtra("netCourseIndex", randomImgArray[0]);
                                startActivity(intent);
                            }
                        }
                    });

                    break;

                case SELECT_COURSES_TITLE_TYPE:
                    final TextView topTitle2 = helper.getView(R.id.wodexuanxiu);
                    if (isStudent) {
                        topTitle2.setText("我的选修");
                        // The learned optional hours show only when at least one optional course
                        // came back.
                        if (optionalCourseCount > 0) {
                            TextView select_time_tv = helper.getView(R.id.select_time_tv);
                            select_time_tv.setVisibility(View.VISIBLE);
                            String countCourseTime2 = "" + (float) netCourseLearnStatusBean.getLearnedOptionalCourseTime();
                            String tmpText2 = "已学学时：" + countCourseTime2;
                            SpannableHelper helper2 = new SpannableHelper(tmpText2);
                            helper2.partTextViewColor(countCourseTime2, getResources().getColor(R.color.source_top_color));
                            select_time_tv.setText(helper2);

                        }

                        TextView quxiao = helper.getView(R.id.quxiao);

                        // quxiao shows when optional courses are present and no minimum optional
                        // learn time is set.
                        if (optionalCourseCount > 0 && netCourseLearnStatusBean.getMinOptionalCourseLearnTime() <= 0) {
                            quxiao.setVisibility(View.VISIBLE);
                        } else {
                            quxiao.setVisibility(View.GONE);
                        }
                    } else {
                        topTitle2.setText("选修课程");
                    }

                    break;
                case EMPTY_COURSE_VIEW:
                    View emptyView = helper.getView(R.id.no_data_view);
                    emptyView.setVisibility(View.VISIBLE);
                    // The text comes from the name the fragment set on the placeholder bean.
                    helper.setText(R.id.tv_empty, item.getName());
                    break;
                case ADD_COURSES_TYPE:
                    TextView add_tv = helper.getView(R.id.add_tv);

                    // Statuses 1 and 4 get a different icon, matching the states in which the
                    // shared listener refuses to act.
                    if ((studyStatus == 1) || (studyStatus == 4)){
                            add_tv.setBackgroundResource(R.mipmap.icon_class_course_add_nor);
                    }else {
                        add_tv.setBackgroundResource(R.mipmap.icon_class_course_add_set);
                    }

                    // Shares the one fragment-level listener with the all-optional row.
                    add_tv.setOnClickListener(onClickListener);
                    break;
                case ALL_SELECT_COURSES_TYPE:
                    View all_selectcourse_tv = helper.getView(R.id.all_selectcourse_tv);
                    all_selectcourse_tv.setOnClickListener(onClickListener);
                    break;
            }
        }
    }

    /**
     * Used by both the add-course row and the all-optional row. isStudent is checked first, so
     * study_status, which exists only once the student header is inflated, is read only in the
     * student app. Statuses 1 and 4 there show a toast built from the header's current label;
     * otherwise it logs the matching event and opens NetSelectCourseListActivity.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isStudent && ((studyStatus == 1) || (studyStatus == 4))) {
                ToastUtils.showShort("学习" + study_status.getText().toString());
                return;
            }

            if (!isStudent) {
                TongjiUtil.tongJiOnEvent(getActivity(), "id_see_allselectable", "");
            } else {
                TongjiUtil.tongJiOnEvent(getActivity(), "id_select_onlinecourse", "");
            }
            Intent intent = new Intent(mContext, NetSelectCourseListActivity.class);
            NetCourseFragment.this.startActivity(intent);
        }
    };


    /**
     * Delivered on the main thread, so it can drive the refresh view; the auto-refresh reruns the
     * full load and rebuilds the row list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNetCourseBus(AddNetCourseBus bus) {
        mPtrFrame.autoRefresh();
    }

}
