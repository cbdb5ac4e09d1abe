/*
 * Shows one elective course group and lets the student pick, confirm or change a single course in
 * it. onCreate reads the group id and an entry mode from the intent, builds the views and asks the
 * presenter for the details. Presenter results come back through v36getSelectCourseDetail,
 * v36saveOrUpdateSelectCourseSuccess and onSuccess. The shared field UIModel is set from the
 * loaded data, a successful save and the modify button; it decides which bottom and title controls
 * show and how each row draws its radio button. On destroy, the entry mode decides whether an
 * EventBus event reports the newly chosen course and, when modifying, the course it replaced.
 */
package com.lanvono.firststudent.business.selectivecourse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chenenyu.router.annotation.Route;
import com.renlarel.adapter.OnionRecycleAdapter;
import com.renlarel.common.view.ExpandableTextView;
import com.renlarel.common.view.recyclerview.BaseViewHolder;
import com.renlarel.helper.SpannableHelper;
import com.renlarel.presenter.RequiresPresenter;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.StrUtils;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.course.CourseDetailPopUtils;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseBagBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseBagItemBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseRootBean;
import com.lanvono.face2facecommon.factory.course.UpdateSelectingCourseSuccessBean;
import com.lanvono.face2facecommon.factory.eventbus.SelectingCourseSuccessBus;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 选课详情
 */
@Route("SelectingCoursesDetailActivity")
@RequiresPresenter(SelectingCoursesCenterDetailPresenter.class)
public class SelectingCoursesDetailActivity extends BaseActivity<SelectingCoursesCenterDetailPresenter> implements View.OnClickListener {
    private RecyclerView mSelectingCourseRecycleview;
    private TextView mSureCourseTv;
    private TextView mKaifangShijianTv;
    private TextView mShangkeShijianTv;
    public OnionRecycleAdapter onionRecycleAdapter = null;
    /**
     * Starts empty for the adapter constructor; v36getSelectCourseDetail replaces it with the
     * server list, which is then indexed as adapter position minus one because the header takes
     * position 0.
     */
    public List<SelectingCourseBagItemBean> courseElectiveDetailList = new ArrayList();
    /**
     * 1 = choosing allowed, 2 = already chosen, with modify shown, 3 = just saved, 4 = modifying,
     * 5 = selection closed; setViewGoneOrNot and the row binder both branch on it.
     */
    private int UIModel = 1;
    /**
     * Holds CLOSEVIEW, SELECTINGCOURESE or MODIFYSELECTINGCOURESE; read in convert and onDestroy
     * to decide which event, if any, is posted.
     */
    private int EventModel = 0;//页面入口
    /**
     * 直接close页面   不做任何eventbus操作
     */
    private final int CLOSEVIEW = 0;
    /**
     * 选课EventBus操作
     */
    private final int SELECTINGCOURESE = 1;
    /**
     * 修改EventBus操作
     */
    private final int MODIFYSELECTINGCOURESE = 2;
    /**
     * Adapter position, header included, of the course the user holds; -1 means none, so no old id
     * is sent on save.
     */
    private int selectCoursePosition = -1;
    private RelativeLayout bottom_layout;
    private Drawable leftDrawable;
    /**
     * Set only after a successful save; onDestroy posts an event only when it is non-null.
     */
    SelectingCourseBagItemBean newSelectingCourse = null;
    /**
     * Filled while rows bind in modify entry mode, from the row the server marked as already
     * chosen.
     */
    private SelectingCourseBagItemBean oldSelectingCourse = null;
    private String electiveId;
    /**
     * The radio button the user last tapped; its tag is that row's adapter position, and null
     * means nothing is picked yet.
     */
    private RadioButton selectradioButton = null;
    private View headView;
    private View mPlaceHolder;
    private ExpandableTextView qa_detail_head_explain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        electiveId = getIntent().getStringExtra("params1");
        //eventbus 事件处理
        EventModel = getIntent().getIntExtra("params2", CLOSEVIEW);
        setContentView(R.layout.activity_selecting_courses_detail);
        initTitle("选课详情");
        initView();
        initHeadView();
        // The adapter must exist before loadData, because the detail callback adds the header to
        // it and attaches it to the list.
        initRecycleAdapter();
        loadData();
    }

    /**
     * Mode 5 hides both controls, modes 1 and 4 show the bottom confirm bar, and any other mode
     * (2, 3) shows a white "修改" title button wired to onClick instead.
     */
    private void setViewGoneOrNot() {
        if (UIModel == 5) {
            bottom_layout.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);

        } else if (UIModel == 1 || UIModel == 4) {
            bottom_layout.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("修改");
            rightTextView.setTextColor(getResources().getColor(R.color.white));
            rightTextView.setTextSize(15);
            rightTextView.setBackgroundResource(R.drawable.btn_xiugai_bg);
            rightTextView.setOnClickListener(this);
            bottom_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The loading view opened here is not closed in this class.
     */
    private void loadData() {
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().v36getSelectCourseDetail(electiveId);
    }

    private void initView() {
        mSelectingCourseRecycleview = (RecyclerView) findViewById(R.id.selecting_course_recycleview);
        mSureCourseTv = (TextView) findViewById(R.id.sure_course_tv);
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        rightTextView = (TextView) findViewById(R.id.title_rigth_tv);
        leftDrawable = getResources().getDrawable(R.mipmap.img_chooseclass_dress);
        leftDrawable.setBounds(5, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        bottom_layout.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        mSureCourseTv.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Nested scrolling and focus are turned off so the list does not take focus or scroll on
        // its own inside the page.
        mSelectingCourseRecycleview.setNestedScrollingEnabled(false);
        mSelectingCourseRecycleview.setFocusable(false);
        mSelectingCourseRecycleview.setLayoutManager(manager);
        mSelectingCourseRecycleview.setHasFixedSize(true);
        mSelectingCourseRecycleview.setItemAnimator(new DefaultItemAnimator());
        mPlaceHolder = findViewById(R.id.placeHolder);

    }

    private void initHeadView() {
        // Inflated once here but added to the adapter only after data arrives; as a header it
        // pushes every course row to adapter position 1 onward.
        headView = LayoutInflater.from(this).inflate(R.layout.selecting_detail_headview, null);
        mShangkeShijianTv = (TextView) headView.findViewById(R.id.shangke_shijian_tv);
        mKaifangShijianTv = (TextView) headView.findViewById(R.id.kaifang_shijian_tv);
        qa_detail_head_explain = (ExpandableTextView) headView.findViewById(R.id.qa_detail_head_explain);


    }

    /**
     * Presenter callback for the group details: picks the starting mode, fills the header with
     * times and description, then binds the course list.
     */
    public void v36getSelectCourseDetail(SelectingCourseRootBean bean) {
        SelectingCourseBagBean courseElective = bean.getCourseElective();
        courseElectiveDetailList = bean.getCourseElectiveDetailList();
        // Any single course flagged isCheckUserSelected() == 1 switches to mode 2; otherwise
        // UIModel keeps its current value, 1 on first load.
        for (int i = 0; i < courseElectiveDetailList.size(); i++) {
            SelectingCourseBagItemBean selectingCourseBagItemBean = courseElectiveDetailList.get(i);
            if (selectingCourseBagItemBean.isCheckUserSelected() == 1) {
                UIModel = 2;
                break;
            }
        }
        setViewGoneOrNot();
        mShangkeShijianTv.setText(DateUtil.getYYPHHPMM(courseElective.getCourseDate() + "  " + courseElective.getBeginTime()) + "—" + courseElective.getEndTime());
        mKaifangShijianTv.setText(DateUtil.getHHPMM(courseElective.getOpenBeginTime()) + "—" + DateUtil.getHHPMM(courseElective.getOpenEndTime()));
        String explain = "";
        if (TextUtils.isEmpty(courseElective.getDescription())) {
            explain = "选课说明：无";
        } else {
            explain = "选课说明：" + courseElective.getDescription();
        }

        qa_detail_head_explain.setText(explain);
        qa_detail_head_explain.setmTvTextSize(15);
        //未开始
        //结束
        String courseStatus = courseElective.getCourseStatus();
        // A WAITING or END status overrides the mode chosen above with 5, so even an already
        // chosen course is shown read-only with the deadline notice.
        if (courseStatus.equals("WAITING") || courseStatus.equals("END")) {
            //选课时间已截止
            UIModel = 5;
            DialogManager.getInstance().showNoteOnlyOneButton(mContext,
                    "提示", "选课时间已截止");
            // Called a second time so the closed mode replaces the visibility just applied for
            // mode 1 or 2.
            setViewGoneOrNot();
        }
        onionRecycleAdapter.addHeaderView(headView);
        mSelectingCourseRecycleview.setAdapter(onionRecycleAdapter);
        onionRecycleAdapter.setAllNewData(courseElectiveDetailList);
    }


    /**
     * Presenter callback after a save: switches to mode 3, remembers which row was saved and
     * redraws so only that row shows the success icon.
     */
    public void v36saveOrUpdateSelectCourseSuccess(UpdateSelectingCourseSuccessBean bean) {
        ToastUtils.showShort("选课成功，已添加至课表");
        UIModel = 3;
        setViewGoneOrNot();
        // The tag holds an adapter position; for example, a tag of 3 picks list index 2 below.
        selectCoursePosition = (int) selectradioButton.getTag();
        if (selectCoursePosition != -1) {
            newSelectingCourse = courseElectiveDetailList.get(selectCoursePosition - 1);
        }
        onionRecycleAdapter.notifyDataSetChanged();
        // Cleared so a later confirm in modify mode needs a fresh pick.
        selectradioButton = null;
    }


    private void initRecycleAdapter() {
        // Each row's radio button is drawn by a helper chosen from UIModel; name, number, teacher,
        // seats and location are filled the same in every mode.
        onionRecycleAdapter = new OnionRecycleAdapter<SelectingCourseBagItemBean>(R.layout.item_selecting_detail, courseElectiveDetailList) {
            @Override
            protected void convert(BaseViewHolder holder, SelectingCourseBagItemBean item) {
                super.convert(holder, item);
                int adapterPosition = holder.getAdapterPosition();
                // Seats left, e.g. upperLimit 30 minus selectedCount 28 gives 2; a result of 0
                // disables the row in the choosing modes.
                int remain = item.getUpperLimit() - item.getSelectedCount();
                // Recorded during binding, so the old course is known only once its row has been
                // bound at least once.
                if (EventModel == MODIFYSELECTINGCOURESE && item.isCheckUserSelected() == 1) {
                    oldSelectingCourse = item;
                }

                if (UIModel == 1) {
                    getDetailItemData(holder, adapterPosition, remain);
                } else if (UIModel == 2) {
                    getModifyItemData(holder, item.isCheckUserSelected() == 1 ? true : false);
                } else if (UIModel == 3) {
                    getModifyItemData(holder, adapterPosition == selectCoursePosition ? true : false);
                } else if (UIModel == 4) {
                    getDetailItemData(holder, adapterPosition, remain);
                } else if(UIModel == 5){
                    getClosedItemData(holder, item.isCheckUserSelected() == 1 ? true : false);
                }

                holder.setText(R.id.item_info_tv, item.getName());
                // Because of the header, the first course is at adapter position 1 and shows as
                // "1.".
                holder.setText(R.id.number_tv, adapterPosition + ".");
                holder.setText(R.id.item_prof_tv, "专家：" + item.getMainTeacherName());
                String s = "剩余名额：" + remain;
                holder.setText(R.id.item_minge_tv, new SpannableHelper(s).partTextViewColor(String.valueOf(remain), getResources().getColor(R.color.main_color)));
                TextView dizhiTv = holder.getView(R.id.item_dizhi_tv);
                dizhiTv.setText(TextUtils.isEmpty(item.getLocation()) ? "暂无上课地点" : item.getLocation());
                View right_layout = holder.getView(R.id.right_layout);
                // Tapping the right side asks the presenter for this course's template by id, with
                // the loading view shown first.
                right_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showNetLoadingView(mContext);
                        getPresenter().getTemplate(item.getId() + "");
                    }
                });
            }
        };
    }

    /**
     * Used in modes 1 and 4: a row is pickable only if it is not the course already held and has
     * seats left; other rows get a disabled "no" icon.
     */
    public void getDetailItemData(BaseViewHolder holder, int adapterPosition, int remain) {

        RadioButton rb = holder.getView(R.id.rb);
        rb.setVisibility(View.VISIBLE);
        if (adapterPosition != selectCoursePosition && remain != 0) {
            rb.setEnabled(true);
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                    R.drawable.selecting_course_item), null, null);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps a single choice across rows by hand: a different earlier button is
                    // unchecked, and tapping the same row again changes nothing.
                    if (selectradioButton != null) {
                        int positionTmp = (int) selectradioButton.getTag();
                        if (positionTmp != adapterPosition) {
                            rb.setChecked(true);
                            selectradioButton.setChecked(false);
                        }
                    } else {
                        rb.setChecked(true);
                    }
                    selectradioButton = rb;
                    selectradioButton.setTag(adapterPosition);

                }
            });
            // Rows are recycled, so the checked state is rebuilt from the remembered button's tag
            // rather than kept in the view.
            if (selectradioButton != null) {
                Integer ckPosition = (Integer) selectradioButton.getTag();
                if (ckPosition != null &&
                        ckPosition == adapterPosition) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }

            } else {
                rb.setChecked(false);
            }
        } else {
            rb.setEnabled(false);
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                    R.mipmap.icon_chooseclass_choice_no), null, null);
        }
    }

    /**
     * Used in modes 2 and 3: only the chosen row shows a disabled success icon, the rest hide the
     * button but keep its space.
     */
    public void getModifyItemData(BaseViewHolder holder, boolean userSelected) {
        RadioButton rb = holder.getView(R.id.rb);
        if (userSelected) {
            // Binding the chosen row also records its position, which later supplies the old
            // course id when the user modifies and saves.
            selectCoursePosition = holder.getAdapterPosition();
            rb.setVisibility(View.VISIBLE);
            rb.setEnabled(false);
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                    R.mipmap.img_chooseclass_success), null, null);
        } else {
            rb.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Used in mode 5: every visible button is disabled, with the success icon on the chosen row
     * and the "no" icon on all others.
     */
    public void getClosedItemData(BaseViewHolder holder, boolean userSelected) {
        RadioButton rb = holder.getView(R.id.rb);
        if (userSelected) {
            rb.setVisibility(View.VISIBLE);
            rb.setEnabled(false);
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                    R.mipmap.img_chooseclass_success), null, null);
        } else {
            rb.setVisibility(View.INVISIBLE);
            rb.setEnabled(false);
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(null, mContext.getResources().getDrawable(
                    R.mipmap.icon_chooseclass_choice_no), null, null);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sure_course_tv:
                // Proceeds only when StrUtils.isFastClick(2000) returns true; otherwise the user
                // is told they tapped too fast.
                if (StrUtils.isFastClick(2000)) {
                    if (selectradioButton == null) {
                        ToastUtils.showShort("请选择一门课程");
                        return;
                    }
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    int position = (int) selectradioButton.getTag();
                    // Adapter position minus one gives the list index, because position 0 is the
                    // header.
                    SelectingCourseBagItemBean selectingCourseBagItemBean = courseElectiveDetailList.get(position - 1);
                    LogUtil.e("老的选课position==" + selectCoursePosition + "==新的选课position==" + position);
                    String oldId = "";
                    // An empty old id is sent for a first choice; otherwise the held course's id,
                    // so the presenter can replace it.
                    if (selectCoursePosition != -1) {
                        oldId = courseElectiveDetailList.get(selectCoursePosition - 1).getId() + "";
                    }
                    getPresenter().v36saveOrUpdateSelectCourse(oldId, selectingCourseBagItemBean.getId() + "");
                } else {
                    ToastUtils.showShort("点击的太快了");
                }
                break;
            case R.id.title_rigth_tv:
                // Mode 4 swaps the modify button for the confirm bar, and the refresh redraws rows
                // as pickable, except the held course and full ones.
                UIModel = 4;
                setViewGoneOrNot();
                onionRecycleAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 跳转到课程详情展示
     *
     * @param enity
     */
    public void onSuccess(CoursesBean enity) {
        // Shows the course detail popup anchored on the placeholder view.
        CourseDetailPopUtils.showCourseDetail(this, mPlaceHolder, enity);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For a first choice, the event carries only the new course; nothing is posted if no save
        // succeeded.
        if (EventModel == SELECTINGCOURESE) {
            if (newSelectingCourse != null) {
                CoursesBean coursesBean = getCourseBean(newSelectingCourse);
                EventBus.getDefault().post(new SelectingCourseSuccessBus(coursesBean, null));
            }
        } else if (EventModel == MODIFYSELECTINGCOURESE) {
            // For a change, the event carries both new and old courses, and is posted only when
            // both are known and their ids differ.
            if (newSelectingCourse != null && oldSelectingCourse != null && newSelectingCourse.getId() != oldSelectingCourse.getId()) {
                CoursesBean newCoursesBean = getCourseBean(newSelectingCourse);
                CoursesBean oldCoursesBean = getCourseBean(oldSelectingCourse);
                EventBus.getDefault().post(new SelectingCourseSuccessBus(newCoursesBean, oldCoursesBean));
            }
        }

    }

    /**
     * Copies the listed schedule, teacher, location and type fields into a new CoursesBean for the
     * EventBus event.
     */
    private CoursesBean getCourseBean(SelectingCourseBagItemBean selectingCourseBagItemBean) {
        CoursesBean coursesBean = new CoursesBean();
        coursesBean.setName(selectingCourseBagItemBean.getName());
        coursesBean.setMainTeacherId(selectingCourseBagItemBean.getMainTeacherId());
        coursesBean.setBeginTime(selectingCourseBagItemBean.getBeginTime());
        coursesBean.setEndTime(selectingCourseBagItemBean.getEndTime());
        coursesBean.setCourseDate(selectingCourseBagItemBean.getCourseDate());
        coursesBean.setLocation(selectingCourseBagItemBean.getLocation());
        coursesBean.setType(selectingCourseBagItemBean.getType());
        coursesBean.setEndDate(selectingCourseBagItemBean.getEndDate());
        coursesBean.setMainTeacherName(selectingCourseBagItemBean.getMainTeacherName());
        coursesBean.setIdentification(selectingCourseBagItemBean.getIdentification());
        return coursesBean;
    }
}
