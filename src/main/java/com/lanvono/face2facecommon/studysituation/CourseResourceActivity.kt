/*
 * Shows a training-course screen with a status header and two swipeable tabs of
 * CourseResourceFragment pages, built with the arguments 1 and 2. onCreate binds the views, sets
 * up the header for either the student or the non-student app, wires the tabs to the pager, and
 * then asks the presenter for the learn status. onLearnStatusSuccessed later fills the header from
 * the returned StudyStatisticsBean and passes a derived status code to both fragments. That
 * handler and the page listener share the cached bean and the current page index, so the
 * learned-time line can be rebuilt whenever the user switches tabs.
 */
package com.lanvono.face2facecommon.studysituation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.chenenyu.router.Router
import com.chenenyu.router.annotation.Route
import com.renlarel.base.BaseActivity
import com.renlarel.base.BaseApplication
import com.renlarel.common.view.imagepicker.view.ViewPagerFixed
import com.renlarel.common.view.tablayout.SlidingTabLayout
import com.renlarel.helper.SpannableHelper
import com.renlarel.presenter.RequiresPresenter
import com.renlarel.utils.DateUtil
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.factory.StudyStatisticsBean

@Route(value = ["CourseResourceActivity"])
@RequiresPresenter(CourseResourcePresenter::class)
class CourseResourceActivity: BaseActivity<CourseResourcePresenter>(), View.OnClickListener {
    private var slidingTabLayout: SlidingTabLayout? = null
    private var cl_content: ConstraintLayout? = null
    private var tv_status: TextView? = null
    private var tv_studyNum: TextView? = null
    private var tv_studyTime: TextView? = null
    private var tv_studyScore: TextView? = null
    private var tv_studySurplusTime: TextView? = null
    private var tv_learnedTime: TextView? = null

    private var ivBack: ImageView? = null
    private var tvTitle: TextView? = null

    private var viewPager: ViewPagerFixed? = null
    private var mStudyBean: StudyStatisticsBean? = null
    private var compulsoryFragment: CourseResourceFragment? = null
    private var electiveFragment: CourseResourceFragment? = null
    /**
     * Index of the selected tab. It starts from the params1 extra and is passed to
     * getLearnedTimeSpannable.
     */
    private var mCurrentPosition = 0

    /**
     * Status code from the last result: 1 for WAITING, 2 when status is finished under INPROGRESS
     * or END, 3 for INPROGRESS unfinished, and 4 for END otherwise. It stays 0 until the first
     * result arrives.
     */
    private var studyStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_resource)

        // initView must run first, because the later steps read the bound fields and
        // initSlidingTabLayout dereferences slidingTabLayout with !!.
        initView()
        initTopView()
        initSlidingTabLayout()
        // The request is sent last, so the fragments already exist when onLearnStatusSuccessed
        // forwards the status to them.
        presenter.getNetCourseLearnStatus()
    }


    @SuppressLint("SetTextI18n")
    private fun initTopView() {
        initTitle("网络研修")

        // Non-student builds use the shared top bar with a rules icon, and they hide the student
        // header and the learned-time line. Student builds show only the student header.
        if (!BaseApplication.getInstance().appSettingOption.isStudentApp) {
            findViewById<ConstraintLayout>(R.id.ctl_course_resource_stu).visibility = View.GONE
            findViewById<View>(R.id.mTopLayout).visibility = View.VISIBLE

            slidingTabLayout?.setBackgroundResource(R.color.transparent)
            findViewById<TextView>(R.id.tv_course_resource_study_learned_time).visibility = View.GONE

            setTitleRightIcon(R.mipmap.icon_achievement_setup){
                Router.build("LearnRulesActivity").go(mContext)
            }
        } else {
            findViewById<ConstraintLayout>(R.id.ctl_course_resource_stu).visibility = View.VISIBLE
            findViewById<View>(R.id.mTopLayout).visibility = View.GONE
        }
    }

    private fun initSlidingTabLayout() {
        slidingTabLayout?.setStartInterpolator(AccelerateInterpolator())
        slidingTabLayout?.setEndInterpolator(DecelerateInterpolator(2f))
        slidingTabLayout?.setTextsize(16f)
        slidingTabLayout?.setMinScale(0.9f)
        slidingTabLayout?.setMaxLength(8)
        val titles = arrayOf("必修课程", "选修课程")
        // The starting tab comes from the params1 extra and defaults to 0, the first tab.
        mCurrentPosition = intent.getIntExtra("params1", 0)
        compulsoryFragment = CourseResourceFragment(1)
        electiveFragment = CourseResourceFragment(2)
        // This list order must match titles, because a page position is also passed to
        // getLearnedTimeSpannable as the tab index.
        val fragments = arrayListOf<Fragment>(compulsoryFragment!!, electiveFragment!!)
        slidingTabLayout!!.setViewPager(viewPager, titles, this, fragments)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Records the selected tab and, once a bean has been loaded, rebuilds the learned-time
            // text for that tab. Before the first result, only the index changes.
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                mStudyBean?.apply {
                    val span = presenter.getLearnedTimeSpannable(position, this)
                    span?.let { tv_learnedTime?.text = it }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // This is set after the listener is registered. Any onPageSelected call it triggers for a
        // non-zero params1 finds mStudyBean still null, so only mCurrentPosition changes.
        viewPager?.currentItem = mCurrentPosition
    }

    private fun initView() {
        slidingTabLayout = findViewById(R.id.stl_course_resource)
        cl_content = findViewById(R.id.cl_course_resource_content)
        tv_status = findViewById(R.id.tv_course_resource_status)
        tv_studyNum = findViewById(R.id.tv_course_resource_study_number)
        tv_studyTime = findViewById(R.id.tv_course_resource_study_time)
        tv_studyScore = findViewById(R.id.tv_course_resource_study_score)
        tv_studySurplusTime = findViewById(R.id.tv_course_resource_study_surplus_time)
        tv_learnedTime = findViewById(R.id.tv_course_resource_study_learned_time)
        viewPager = findViewById(R.id.viewpager)


        ivBack = findViewById(R.id.toggle_iv)
        ivBack?.setOnClickListener(this)
        tvTitle = findViewById(R.id.title_tv)
        tvTitle?.text = "网络研修"
    }

    /**
     * Both window hooks return true only outside the student app, which matches the top-bar layout
     * chosen in initTopView.
     */
    override fun isFitSystemEnabled(): Boolean {
        return !BaseApplication.getInstance().appSettingOption.isStudentApp
    }

    override fun isBlackFontStatusEnabled(): Boolean {
        return !BaseApplication.getInstance().appSettingOption.isStudentApp
    }

    /**
     * Both fragments reload on every resume, including the first one right after onCreate.
     */
    override fun onResume() {
        super.onResume()
        compulsoryFragment?.refresh()
        electiveFragment?.refresh()
    }

    /**
     * Handles a learn-status result, and a null bean leaves the screen unchanged. A null
     * taskStatus is written back into the bean as WAITING, so the cached copy is modified as well.
     */
    fun onLearnStatusSuccessed(studyBean: StudyStatisticsBean?) {
        studyBean?.let {
            if (it.taskStatus == null){
                it.taskStatus = "WAITING"
            }
            mStudyBean = studyBean
            var s = ""
            // Only the listed pairs set studyStatus and the label. Any other taskStatus, or
            // INPROGRESS with a status other than finished or unfinished, keeps the previous
            // studyStatus and sets tv_status to an empty string.
            when (it.taskStatus) {
                "INPROGRESS" -> {
                    when (it.status) {
                        "finished" -> {
                            studyStatus = 2
                            tv_status?.setBackgroundResource(R.drawable.shap_status_finish_bg)
                            s = "已完成"
                        }
                        "unfinished" -> {
                            studyStatus = 3
                            tv_status?.setBackgroundResource(R.drawable.shap_status_unfinish_bg)
                            s = "未完成"
                        }
                    }
                }
                "END" -> {
                    when (it.status) {
                        "finished" -> {
                            studyStatus = 2
                            tv_status?.setBackgroundResource(R.drawable.shap_status_finish_bg)
                            s = "已完成"
                        }
                        else -> {
                            studyStatus = 4
                            tv_status?.setBackgroundResource(R.drawable.shap_status_expired_bg)
                            s = "已结束"
                        }

                    }
                }
                "WAITING" -> {
                    studyStatus = 1
                    tv_status?.setBackgroundResource(R.drawable.shap_status_unfinish_bg)
                    s = "未开始"
                }
            }
            tv_status?.text = s
//            学完情况
            val mOptionalFinish = it.minOptionalCourseFinishCount
            val mRequiredFinish = it.minRequiredCourseFinishCount
            // The summary lines are filled only when at least one minimum learn time is positive;
            // otherwise they keep their earlier text. Example: 3 required and 2 optional finishes
            // show a count of 5, and that same "5" text is passed to partTextViewColor with
            // yellow_2.
            if (it.minRequiredCourseLearnTime > 0 || it.minOptionalCourseLearnTime > 0) {
                val spna1 = SpannableHelper("学习数量：${mRequiredFinish + mOptionalFinish}")
                spna1.partTextViewColor("${(mRequiredFinish + mOptionalFinish)}", resources.getColor(R.color.yellow_2))
                tv_studyNum?.text = spna1
                val span2 = SpannableHelper("学时：${(it.minRequiredCourseLearnTime + it.minOptionalCourseLearnTime)}时")
                span2.partTextViewColor("${(it.minRequiredCourseLearnTime + it.minOptionalCourseLearnTime)}", resources.getColor(R.color.yellow_2))
                tv_studyTime?.text = span2
                val span4 = SpannableHelper("得分：${it.itemGrade}分")
                span4.partTextViewColor("${it.itemGrade}", resources.getColor(R.color.yellow_2))
                tv_studyScore?.text = span4
                // The first four entries returned for endDate fill the day, hour, minute and
                // second slots of the remaining-time label, in that order.
                val times = DateUtil.getDateDistanceNowTime(it.endDate)
                tv_studySurplusTime?.text = "剩余时间：${times[0]}天${times[1]}时${times[2]}分${times[3]}秒"
                // Uses the tab index current when the result arrives. A null spannable leaves the
                // previous learned-time text in place.
                val span = presenter.getLearnedTimeSpannable(mCurrentPosition, it)
                span?.let {
                    tv_learnedTime?.text = span
                }
            }
            // This runs even when the summary block is skipped, so both fragments always receive
            // the code chosen by the branch above.
            compulsoryFragment?.setStudyStatus(studyStatus)
            electiveFragment?.setStudyStatus(studyStatus)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toggle_iv -> finish()
        }
    }

}
