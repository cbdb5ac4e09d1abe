/*
 * Shows a paged, pull-to-refresh list of elective net courses filtered by a school stage code and
 * a subject code, and lets the user pick a course after a confirmation dialog. Each pull refresh
 * resets the load-more pager, clears addSuccessPosition and asks NetCourseListPresenter for the
 * first page with the current codes; for students it also requests the learning status. The codes
 * start null and are replaced by refreshData, which NetSelectCourseListActivity calls when its
 * popup selection changes. addCourseFinish posts an AddNetCourseBus event that this same fragment
 * subscribes to, so a successful add triggers another refresh.
 */
package com.lanvono.face2facecommon.resource;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseFragment;
import com.renlarel.common.view.CustomDialog;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreContainer;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.renlarel.common.view.recyclerview.loadmore.LoadMoreHandler;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.course.bean.NetCourseAdd;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.eventbus.AddNetCourseBus;
import com.lanvono.face2facecommon.factory.resource.NetCourseBean;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;
import com.lanvono.face2facecommon.studysituation.CourseResourceAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

@RequiresPresenter(NetCourseListPresenter.class)
public class NetCourseSubjectListFragment extends BaseFragment<NetCourseListPresenter> {

    private RecyclerView recyclerView;
    /**
     * Built in initView around the list field below, so the adapter works on that same list
     * instance.
     */
    private OnionRecycleAdapter<NetCourseBean> mAdapter;

    /**
     * Handed to both the adapter and the load-more helper as one list object.
     */
    List<NetCourseBean> list=new ArrayList<>();

    /**
     * Remaining-selection label; updateSelectCount hides it for negative counts.
     */
    private TextView selectCount;

    private LinearLayoutManager mLayoutManager;

    /**
     * Set by updateList once data has arrived; loadData checks it so it only starts a refresh
     * while nothing has loaded yet.
     */
    boolean isLoadData=false;


    private String schoolStageCode;
    private String subjectCode;
    /**
     * -1 means no position; every pull refresh resets it to -1.
     */
    private int addSuccessPosition=-1;
    /**
     * Read in onViewCreated before initView; it stays false when the app settings are missing,
     * which gives the non-student behaviour.
     */
    private boolean isStudent;


    public static NetCourseSubjectListFragment newInstance() {
        NetCourseSubjectListFragment fragment = new NetCourseSubjectListFragment();
        return fragment;
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_net_course_list;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onAddNetCourseBus receives events for
        // the fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        selectCount = view.findViewById(R.id.selectCount);
        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if (appSettingOption != null) {
            // Must be set before initView, because both the refresh action and the counter setup
            // branch on it.
            isStudent = appSettingOption.isStudentApp();
        }
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mLayoutManager);

        // The callback receives the course id of the tapped entry; the course is only added after
        // the user presses the confirm button of the dialog.
        mAdapter = new CourseResourceAdapter(mContext, list, true,
                new Action1<String>() {
                    @Override
                    public void call(final String courseId) {
                        DialogManager.builderCommonDialog(getActivity(), "提示", "是否确认选择该课，加入之后无法删除哦~")
                                .setModel(2)
                                .setLeftBtnListener("取消", null)
                                .setRightBtnListener("确认", new CustomDialog.DialogListener() {
                                    @Override
                                    public void doClickButton(Button button, CustomDialog dialog) {
                                        // The loading indicator is shown before the add request is
                                        // sent.
                                        DialogManager.getInstance().showNetLoadingView(getActivity());
                                        getPresenter().addNetCourse(courseId);
                                    }
                                })
                                .show();
                    }
                });

        // Stored as a presenter field; onLoadMore below asks for the next page with the same stage
        // and subject codes as the last refresh.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(getActivity(), list);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().getSearchNetCoursePageList(schoolStageCode,subjectCode);

            }
        });
        mAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        recyclerView.setAdapter(mAdapter);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The cast assumes the helper's footer is the default RecyclerView footer; its empty
        // message is set for a class with no elective courses configured.
        LoadMoreDefaultFooterRecyclerView footView = (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();

        footView.setEmptyMessage("该班级还没有配置选修课程哦，请联系班主任~");
        // Pull-refresh action: the pager is reset so paging starts over, and addSuccessPosition is
        // cleared before the first page is requested.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                if (isStudent) {
                    getPresenter().getNetCourseLearnStatus();
                }
                if (getPresenter().loadMoreDefault != null) {
                    getPresenter().loadMoreDefault.refresh();
                }
                addSuccessPosition = -1;
                getPresenter().getSearchNetCoursePageList(schoolStageCode, subjectCode);
            }
        });

        // Starts the first load through the refresh action above, so no separate initial request
        // is needed.
        mPtrFrame.autoRefresh();
        // Non-student roles never see the counter; for students it stays as laid out until
        // refreshRemaining supplies a count.
        if (!isStudent) {
            updateSelectCount(-1);
        }
    }


    /**
     * Delivered on the main thread, so the refresh can touch views directly; it fires after
     * addCourseFinish posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNetCourseBus(AddNetCourseBus event){
        mPtrFrame.autoRefresh();

    }

    /**
     * Marks the data as loaded, ends the pull-refresh animation and redraws the whole list.
     */
    public void updateList() {
        isLoadData=true;

        mPtrFrame.refreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when mPtrFrame is null or once updateList has run, so repeated calls start at
     * most one initial load.
     */
    public void loadData() {
        if(mPtrFrame!=null&&!isLoadData){
            mPtrFrame.autoRefresh();
        }
    }

    /**
     * The posted event reaches onAddNetCourseBus in this fragment and reloads the list; the data
     * argument is not read.
     */
    public void addCourseFinish(NetCourseAdd data) {
        EventBus.getDefault().post(new AddNetCourseBus());
        ToastUtils.show(mContext, "加入选修成功");
    }


    /**
     * Remaining = minimum required minus already done. For example, min 3 and done 1 gives 2, and
     * min 2 and done 5 gives -3, which is clamped to 0. Min 0 means no requirement and yields -1,
     * which hides the label. Null statistics leave the label unchanged.
     */
    public void refreshRemaining(StudyStatisticsBean studyStatistics) {
        if (studyStatistics != null) {
            int count = studyStatistics.getMinOptionalCourseSelectCount() - studyStatistics.getDoneOptionalCourseSelectCount();
            if (studyStatistics.getMinOptionalCourseSelectCount() == 0) {
                count = -1;
            } else if (count < 0)
                count = 0;
            updateSelectCount(count);
        }

    }

    /**
     * Negative counts hide the label. Otherwise, for example with count 2, it shows the text and
     * passes "2" to SpannableHelper to be colored #cc3300.
     */
    public void updateSelectCount(int count) {
        if (count < 0){
            selectCount.setVisibility(View.GONE);
        }else {
            selectCount.setVisibility(View.VISIBLE);
            SpannableHelper spannableHelper = new SpannableHelper("还需选择：" + count + "门");
            spannableHelper.partTextViewColor(count + "", Color.parseColor("#cc3300"));
            selectCount.setText(spannableHelper);
        }

    }

    /**
     * The codes are kept in fields so later load-more pages use the same filter; the refresh then
     * reloads from the first page.
     */
    public void refreshData(NetCourseGradeBean netCourseGradeBean) {
        schoolStageCode = netCourseGradeBean.getSchoolStageCode();
        subjectCode = netCourseGradeBean.getSubjectCode();
        mPtrFrame.autoRefresh();
    }
}
