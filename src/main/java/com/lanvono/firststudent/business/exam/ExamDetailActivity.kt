/*
 * Shows the details of one exam and lets the student open it. onCreate reads the activity id from
 * the "params1" extra, and onResume asks the presenter to fetch the exam. The presenter then calls
 * showView with the result. showView sets the status label and the button from activityStatus and
 * done. The button then either goes through the presenter's confirmation dialog or opens
 * WriteExamActivity directly through initBtn. The stored id is used both for the fetch and as an
 * extra passed on to WriteExamActivity.
 */
package com.lanvono.firststudent.business.exam

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.renlarel.presenter.RequiresPresenter
import com.lanvono.face2facecommon.exam.bean.ExamDataBean
import com.lanvono.face2facecommon.exam.setExamHeadView
import com.lanvono.firststudent.R
import com.lanvono.firststudent.business.baseandcommon.BaseActivity

@RequiresPresenter(ExamDetailPresenter::class)
open class ExamDetailActivity : BaseActivity<ExamDetailPresenter>() {

    var activityId: String? = null
    var tv_type: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_edtail)
        initView()
        // The id must be set here, because onResume runs after onCreate and passes it on with !!.
        activityId = intent.getStringExtra("params1");

    }


    /**
     * Fetching here rather than in onCreate reloads the exam each time the screen comes back to
     * the foreground, for example on returning from WriteExamActivity.
     */
    override fun onResume() {
        super.onResume()
        presenter.getExamTopic(activityId!!)
    }

    private fun initView() {
        initTitle("考试详情")

        tv_type = findViewById(R.id.tvExamEdtail)
        tv_type?.visibility = View.VISIBLE

    }


    /**
     * Called by the presenter with the fetched exam. WAITING and unknown statuses return early, so
     * the button gets no click listener in those cases. INPROGRESS, REVIEWING and END fall through
     * and attach it. The head view is filled in on every path.
     */
    fun showView(examBean: ExamDataBean) {
        when (examBean.activityStatus) {
            "WAITING" -> {
                //未开始

                tv_type?.text = "未开始";
                findViewById<TextView>(R.id.tv_exam_edtail_start_exam).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_exam_edtail_start_exam).text = "考试未开始"
                findViewById<TextView>(R.id.tv_exam_edtail_start_exam).background = resources.getDrawable(R.drawable.shap_gray_circle)
                setExamHeadView(findViewById<View>(R.id.ll_item_exam_head_view), examBean)
                return
            }
            "INPROGRESS", "REVIEWING" -> {//进行中
                findViewById<TextView>(R.id.tv_exam_edtail_start_exam).visibility = View.VISIBLE
                tv_type?.text = "进行中";
                // done == 1 labels the button "查看考试". Any other value, including null, labels it
                // "开始考试", which the click listener later checks for.
                if (examBean?.done == 1) {
                    findViewById<TextView>(R.id.tv_exam_edtail_start_exam).text = "查看考试"
                } else {
                    findViewById<TextView>(R.id.tv_exam_edtail_start_exam).text = "开始考试"
                }

            }
            "END" -> {
                //已结束
                if ("END" == examBean.activityStatus) {
                    if (examBean?.done == 1) {
                        findViewById<TextView>(R.id.tv_exam_edtail_start_exam).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_exam_edtail_start_exam).text = "查看考试"
                    } else {
                        // For an ended exam, a done value other than 1 hides the button entirely.
                        findViewById<TextView>(R.id.tv_exam_edtail_start_exam).visibility = View.GONE
                    }

                    tv_type?.text = "已结束";

                }

            }
            else -> {
                setExamHeadView(findViewById<View>(R.id.ll_item_exam_head_view), examBean)
                return
            }

        }

        // The listener acts on the button's current text. Only "开始考试" goes through the presenter's
        // dialog, whose confirm button calls initBtn(1). Any other text calls initBtn(2) straight
        // away.
        findViewById<TextView>(R.id.tv_exam_edtail_start_exam).setOnClickListener {
            if ("开始考试" == findViewById<TextView>(R.id.tv_exam_edtail_start_exam).text) {
                presenter.showDialog(examBean.duration!!)
            } else {
                initBtn(2)
            }
        }
        setExamHeadView(findViewById<View>(R.id.ll_item_exam_head_view), examBean)

    }

    /**
     * Opens WriteExamActivity with three extras: the title shown on this screen as params1, the
     * activity id as params2, and params3 as 1 when model is 1. Any other model value is sent as
     * 2.
     */
    fun initBtn(model: Int) {
        val intent = Intent(mContext, WriteExamActivity::class.java)
        intent.putExtra("params1", findViewById<TextView>(R.id.tv_exam_edtail_title).text.toString())
        intent.putExtra("params2", activityId)
        if (model == 1) {
            intent.putExtra("params3",  1)
        } else intent.putExtra("params3",  2)
        startActivity(intent)

    }

}
