/*
 * Shows one user's exam activities together with a summary of that user's exam statistics.
 * onCreate sets up the layout, title bar and vertical RecyclerView, resolves userId, and asks the
 * presenter for the "EXAM" activity list. onSucceed builds a new adapter from the returned list
 * and binds each row's position, title, course, status label and score. onLearnStatusSuccessed
 * fills the header counts and the title. Tapping a row passes an ExamDataBean that carries only
 * the row's identification as activityId to the app settings' onViewClick handler.
 */
package com.lanvono.face2facecommon.exam

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chenenyu.router.annotation.Route
import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.base.BaseActivity
import com.renlarel.base.BaseApplication
import com.renlarel.common.view.recyclerview.BaseQuickAdapter
import com.renlarel.common.view.recyclerview.BaseViewHolder
import com.renlarel.factory.bean.ActivityBean
import com.renlarel.presenter.RequiresPresenter
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.exam.bean.ExamDataBean
import com.lanvono.face2facecommon.factory.StudyStatisticsBean
import kotlinx.android.synthetic.main.activity_exam_study.*

@Route("StudyExamActivity")
@RequiresPresenter(StudyExamPresenter::class)
class StudyExamActivity : BaseActivity<StudyExamPresenter>() {
    // 适配器
    var adapter: OnionRecycleAdapter<ActivityBean>? = null
    // The id of the user whose exams are listed; it is set in onCreate before the presenter
    // request uses it.
    var userId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_study)
        // The views and layout manager are prepared before the request, so the list is ready when
        // onSucceed attaches its adapter.
        initView()
        initRecyclerView()
        //学生端取自身id，否则取传入的用户id
        if (BaseApplication.getInstance().appSettingOption.isStudentApp) {
            userId = BaseApplication.getInstance().appSettingOption.uid
        } else {
            val bundle = intent.extras
            // The non-student path requires a String under "params3"; a missing bundle or value
            // makes the non-null cast throw.
            userId = bundle?.get("params3") as String
        }

        presenter.getActivityList("EXAM", userId.toString())
    }

    override fun isBlackFontStatusEnabled(): Boolean {
        return true
    }

    override fun isFitSystemEnabled(): Boolean {
        return false
    }

    private fun initRecyclerView() {
        val layoutManager1 = LinearLayoutManager(this)
        layoutManager1.orientation = LinearLayoutManager.VERTICAL
        rvStudyExam?.layoutManager = layoutManager1
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        mImmersionBar.titleBar(act_list_title_layout).init()


        toggle_iv.setOnClickListener {
            finish()
        }



    }

    /**
     * 获取考试列表成功处理
     */
    fun onSucceed(bean: List<ActivityBean>?) {
        // Each result builds a new adapter that replaces the previous one, so the list always
        // shows only the latest data.
        adapter = object : OnionRecycleAdapter<ActivityBean>(R.layout.item_exam_study, bean) {
            override fun convert(helper: BaseViewHolder?, item: ActivityBean?) {
                super.convert(helper, item)
                //显示不同状态
                val tvItemExamStudyType = helper?.getView<TextView>(R.id.tvItemExamStudyType)
                //显示分数
                val tvItemExamStudyGlade = helper?.getView<TextView>(R.id.tvItemExamStudyGlade)

                // Rows are numbered from 1, so the first row shows "1.".
                helper?.getView<TextView>(R.id.tvItemExamStudyId)?.text =
                    "${helper.bindingAdapterPosition + 1}."
                helper?.getView<TextView>(R.id.tvItemExamStudyTitle)?.text = "${item?.title}"
                helper?.getView<TextView>(R.id.tvItemExamStudyCourse)?.text = "${item?.courseName}"
                // Any other status, or a null item, matches no branch, so the two views keep
                // whatever a recycled holder last showed.
                when (item?.studentActivityStatus) {
                    // 未开始
                    "NOTSTARTE" -> {
                        tvItemExamStudyType?.text = "未开始"
                        tvItemExamStudyGlade?.text = "暂无"
                        tvItemExamStudyType?.setBackgroundColor(Color.TRANSPARENT)
                        tvItemExamStudyType?.setTextColor(Color.parseColor("#666666"))

                    }
                    // 待完成
                    "ATTEND" -> {

                        // The same ATTEND status shows an action button to students and a plain
                        // "not submitted" label in the other app.
                        if (BaseApplication.getInstance().appSettingOption.isStudentApp) {
                            tvItemExamStudyType?.text = "去考试"
                            tvItemExamStudyType?.setBackgroundResource(R.drawable.shape_gradient_blue_to_blue_horizontal_circle)
                            tvItemExamStudyType?.setTextColor(Color.WHITE)
                        } else {
                            tvItemExamStudyType?.text = "未提交"

                            tvItemExamStudyType?.setBackgroundColor(Color.TRANSPARENT)
                            tvItemExamStudyType?.setTextColor(this@StudyExamActivity.resources.getColor(R.color.main_color))
                        }



                        tvItemExamStudyGlade?.text = "暂无"
                    }
                    // 已完成
                    "FINISH" -> {
                        // A reviewState of 0 or null counts as not yet reviewed; any other value
                        // shows overallScore, for example "92分".
                        if (item?.reviewState == 0 || item?.reviewState == null) {
                            tvItemExamStudyType?.text = "未批阅"
                            tvItemExamStudyGlade?.text = "暂无"
                        } else {
                            tvItemExamStudyType?.text = "已批阅"
                            tvItemExamStudyGlade?.text = "${item!!.overallScore}分"
                        }

                        tvItemExamStudyType?.setBackgroundColor(Color.TRANSPARENT)
                        tvItemExamStudyType?.setTextColor(Color.parseColor("#666666"))
                    }
                    // 已过期
                    "OVERDUE" -> {
                        tvItemExamStudyType?.text = "已过期"
                        tvItemExamStudyGlade?.text = "暂无"
                        tvItemExamStudyType?.setBackgroundColor(Color.TRANSPARENT)
                        tvItemExamStudyType?.setTextColor(Color.parseColor("#666666"))
                    }
                }

            }
        }

        rvStudyExam.adapter = adapter
        // The click listener is registered on the new adapter, so it must be set again each time
        // onSucceed runs.
        adapter?.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View?, i: Int) {
                val bean = ExamDataBean()
                // The tapped row's identification must be non-null, or the !! throws.
                bean.activityId = adapter?.data?.get(i)?.identification!!.toString()
                BaseApplication.getInstance().appSettingOption.onViewClick(this@StudyExamActivity, null, bean)
            }
        })


    }

    /**
     * 课程测试统计成功回调
     */
    fun onLearnStatusSuccessed(bean: StudyStatisticsBean?) {
        // Each value is shown as a fraction: with finishCount 3 and totalCount 5 this reads "3/5",
        // and the second line shows passes over finished exams.
        tvStudyExamExecutionStatus.text = "${bean?.finishCount}/${bean?.totalCount}"
        tvStudyExamStatus.text = "${bean?.examPassCount}/${bean?.finishCount}"

        // Only assessFlag 1 shows the grade and the total in the title; otherwise the third head
        // block is hidden and the title has no total.
        if (bean!= null && bean.assessFlag == 1) {
            tvStudyExamGrade.text = "${bean.itemGrade}分"
            title_tv.text = "考试（共${bean.itemSetGrade}分）"
        } else {
            ll_study_exam_head_three.visibility = View.GONE
            title_tv.text = "考试"
        }
    }
}
