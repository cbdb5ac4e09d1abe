/*
 * Shows one tab of network courses, either required (type 1) or optional (type 2), in a
 * RecyclerView. When the host activity is created, it finds the list view, gives it a vertical
 * layout manager and asks the presenter for the tab's list. The presenter reports back through
 * onRequiredSucceed or onOptionalSucceed. Each of these first shows or hides the empty view, then
 * builds a fresh adapter and a click listener that opens NetCourseDetailActivity. In the student
 * app, a tap is first checked against selectedInRequired and studyStatus, and the optional list
 * also gets a footer that opens course selection.
 */
package com.lanvono.face2facecommon.studysituation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlarel.adapter.OnionRecycleAdapter
import com.renlarel.base.BaseApplication
import com.renlarel.base.BaseFragment
import com.renlarel.common.view.recyclerview.BaseQuickAdapter
import com.renlarel.presenter.RequiresPresenter
import com.renlarel.utils.ToastUtils
import com.renlarel.utils.TongjiUtil
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.course.NetCourseDetailActivity
import com.lanvono.face2facecommon.factory.resource.NetCourseBean
import com.lanvono.face2facecommon.resource.NetSelectCourseListActivity
import com.lanvono.face2facecommon.utils.CommonUtils

@RequiresPresenter(CourseResourceFgPresenter::class)
class CourseResourceFragment() : BaseFragment<CourseResourceFgPresenter>() {

    /**
     * The type is kept in the arguments, so a fragment the system restores (after a rotation or a
     * process restart) loads the same list.
     */
    constructor(type : Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Falls back to 0 when there are no arguments; getData then requests nothing and checkEmpty
     * leaves the empty text unchanged.
     */
    private val type : Int
        get() = arguments?.getInt("type") ?: 0

    private var onionRecycleAdapter: OnionRecycleAdapter<NetCourseBean>? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Only type 1 maps to "REQUIRED"; every other value, including 0, maps to "OPTIONAL" and so
     * logs the selectable analytics event on a tap.
     */
    internal val courseType : String
        get() = if(type == 1){
            "REQUIRED"
        }else{
            "OPTIONAL"
        }

    /**
     * Set from outside through setStudyStatus; the value 1 stops the student app from opening any
     * course detail.
     */
    internal var studyStatus : Int = 0

    internal var isStudentApp : Boolean = false

    /**
     * Read once when the fragment is constructed; only the optional list's handlers use this
     * cached value, while the required list's click handler reads the setting again on each tap.
     */
    init {
        isStudentApp = BaseApplication.getInstance().appSettingOption.isStudentApp
    }

    override fun createViewByLayoutId(): Int {

        return R.layout.fragment_course_resource

    }

    /**
     * initView must run before initRecycleView, which needs recyclerView to be set, and getData
     * runs last because its callbacks attach the adapter to that view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initRecycleView()
        getData()

    }

    private fun initRecycleView() {
        // If no list view was found, the layout manager is skipped and later adapter assignments
        // through ?. do nothing.
        if(null != recyclerView) {
            recyclerView!!.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        }

    }

    private fun getData() {
        // Types other than 1 and 2 send no request, so neither success callback runs.
        when (type){
            1 -> {
                getPresenter()?.getTabNetRequiredCourseList()
            }
            2 -> {
                getPresenter()?.getTabNetOptionalCourseList()
            }
            else -> {

            }
        }
    }

    /**
     * Each call builds a new adapter and replaces the old one, so calling refresh repeatedly does
     * not stack items; checkEmpty runs first so the empty view matches the new list.
     */
    fun onRequiredSucceed(list: List<NetCourseBean>?) {
        checkEmpty(list)
        list?.apply {
            onionRecycleAdapter = CourseResourceAdapter(mContext, this, false, null)
            recyclerView?.adapter = onionRecycleAdapter
            onionRecycleAdapter?.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View, i: Int) {
                    // The click position is used directly as an index into the same list that was
                    // handed to the adapter.
                    val courseBean = list[i]
                    // Only the first element of the returned array is forwarded, as the
                    // netCourseIndex extra.
                    val netCourseRandomImg = CommonUtils.getNetCourseRandomImg(i)
                    val appSettingOption =  BaseApplication.getInstance().appSettingOption
                    if(appSettingOption.isStudentApp){
                        // The checks run in order: a course with selectedInRequired == 1 is
                        // rejected first, then studyStatus == 1; each shows a toast and returns
                        // before logging or navigating.
                        if (courseBean.selectedInRequired == 1) {
                            ToastUtils.showShort("该课程为必修，不可选择")
                            return
                        }
                        if(studyStatus == 1){
                            ToastUtils.showShort("课程开始后才能学习")
                            return
                        }else{
                            if ("REQUIRED" == courseType) {
                                TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_necessary", "")
                            } else {
                                TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_selectable", "")
                            }
                            val intent = Intent(mContext, NetCourseDetailActivity::class.java)
                            intent.putExtra("netCourseIdStr", courseBean.id.toString() + "")
                            intent.putExtra("netCourseNameStr", courseBean.name)
                            intent.putExtra("netCourseIndex", netCourseRandomImg[0])
                            startActivity(intent)
                        }
                    }else {
                        if ("REQUIRED" == courseType) {
                            TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_necessary", "")
                        } else {
                            TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_selectable", "")
                        }
                        val intent = Intent(mContext, NetCourseDetailActivity::class.java)
                        intent.putExtra("netCourseIdStr", courseBean.id.toString() + "")
                        intent.putExtra("netCourseNameStr", courseBean.name)
                        intent.putExtra("netCourseIndex", netCourseRandomImg[0])
                        startActivity(intent)
                    }
                }
            })
        } ?: kotlin.run {
            // Reached only for a null list; checkEmpty has already made the empty view visible in
            // that case.
            findViewById<View>(R.id.no_data_view).visibility = View.VISIBLE
        }
    }

    fun onRequiredFailed() {

    }

    /**
     * Mirrors onRequiredSucceed, with two differences: the footer is added only in the student
     * app, and it is added before the adapter is attached to the view.
     */
    fun onOptionalSucceed(list : List<NetCourseBean>?) {
        checkEmpty(list)
        list?.apply {
            onionRecycleAdapter = CourseResourceAdapter(mContext, list, false, null)
            if(isStudentApp){
                val footerView = LayoutInflater.from(mContext).inflate(R.layout.item_resource_add_course, null)
                // The footer has its own click listener, so taps on it never reach the item
                // listener below.
                footerView.findViewById<View>(R.id.item_resource_add_course).setOnClickListener {
                    mContext.startActivity(Intent(mContext, NetSelectCourseListActivity::class.java))
                }
                (onionRecycleAdapter as CourseResourceAdapter).addFooterView(footerView)
            }
            recyclerView?.adapter = onionRecycleAdapter
            onionRecycleAdapter?.setOnRecyclerViewItemClickListener(object : BaseQuickAdapter.OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View, i: Int) {
                    val courseBean = list[i]
                    val netCourseRandomImg = CommonUtils.getNetCourseRandomImg(i)
                    // Uses the value cached at construction rather than reading the setting again.
                    if(isStudentApp){
                        if (courseBean.selectedInRequired == 1) {
                            ToastUtils.showShort("该课程为必修，不可选择")
                            return
                        }
                        if(studyStatus == 1){
                            ToastUtils.showShort("课程开始后才能学习")
                            return
                        }else{
                            if ("REQUIRED" == courseType) {
                                TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_necessary", "")
                            } else {
                                TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_selectable", "")
                            }
                            val intent = Intent(mContext, NetCourseDetailActivity::class.java)
                            intent.putExtra("netCourseIdStr", courseBean.id.toString() + "")
                            intent.putExtra("netCourseNameStr", courseBean.name)
                            intent.putExtra("netCourseIndex", netCourseRandomImg[0])
                            startActivity(intent)
                        }
                    }else {
                        if ("REQUIRED" == courseType) {
                            TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_necessary", "")
                        } else {
                            TongjiUtil.tongJiOnEvent(activity, "id_onlinecourse_selectable", "")
                        }
                        val intent = Intent(mContext, NetCourseDetailActivity::class.java)
                        intent.putExtra("netCourseIdStr", courseBean.id.toString() + "")
                        intent.putExtra("netCourseNameStr", courseBean.name)
                        intent.putExtra("netCourseIndex", netCourseRandomImg[0])
                        startActivity(intent)
                    }
                }
            })
        }
    }

    fun setStudyStatus(status : Int){
        studyStatus = status
    }

    /**
     * A null or empty list shows the empty view with a message chosen by type; for any other type
     * the message is left as the layout provides it. A non-empty list hides the view.
     */
    fun checkEmpty(list: List<NetCourseBean>?) {
        if (!(list != null && list.isNotEmpty())) {
            findViewById<View>(R.id.no_data_view).visibility = View.VISIBLE
            val tv = findViewById<TextView>(R.id.tv_empty)
            when (type) {
                1 -> tv.text = "暂时没有必修课"
                2 -> tv.text = "暂时没有选修课"
                else -> {

                }
            }
        }else{
            findViewById<View>(R.id.no_data_view).visibility = View.GONE
        }
    }

    fun onOptionalFailed() {

    }

    private fun initView() {

        recyclerView = findViewById(R.id.rcv_course_resource)

    }

    /**
     * Repeats the request for the current type; the success callback then replaces the adapter and
     * updates the empty view.
     */
    fun refresh(){
        getData()
    }
}
