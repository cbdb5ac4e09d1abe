/*
 * Fills exam header layouts from an ExamDataBean. setHeadView writes the title, course, question
 * count, total score, start and close times, duration and an optional description into one layout.
 * setExamHeadView writes a shorter set into a detail layout, which includes an ExpandableTextView.
 * Both look their views up by id on the passed headView, so that view must contain every id the
 * function uses before its text is set.
 */
package com.lanvono.face2facecommon.exam

import android.view.View
import android.widget.TextView
import com.renlarel.common.view.ExpandableTextView
import com.lanvono.face2facecommon.R
import com.lanvono.face2facecommon.exam.bean.ExamDataBean

fun setHeadView(headView: View, examDataBean: ExamDataBean, showDesc:Boolean=true) {
    val tiTile = headView.findViewById<TextView>(R.id.tv_exam_common_view_title)
    val tiCourse = headView.findViewById<TextView>(R.id.tv_exam_common_view_course)
    val tiTopicSum = headView.findViewById<TextView>(R.id.tv_exam_common_view_topic_sum)
    val tiStartTime = headView.findViewById<TextView>(R.id.tv_exam_common_view_start_time)
    val tiCloseTime = headView.findViewById<TextView>(R.id.tv_exam_common_view_close_time)
    val tiExamTime = headView.findViewById<TextView>(R.id.tv_exam_common_view_exam_time)
    val tiGradeSum = headView.findViewById<TextView>(R.id.tv_exam_common_view_grade_sum)
    val tiExplain = headView.findViewById<View>(R.id.tv_exam_common_view_explain_layout)
    val tiExplainTv = headView.findViewById<TextView>(R.id.tv_exam_common_view_explain)


    tiTile.text = examDataBean.title
    tiCourse.text = examDataBean.courseName
    tiTopicSum.text = "共" + examDataBean.questions?.size + "道题"
    // A null totalScore falls back to "0分"; a score of 85 shows as "85分".
    tiGradeSum.text = (examDataBean.totalScore?.let { "${it}分" }) ?: "0分"

    // 去掉时间末尾的秒
    val beginAtCount = examDataBean.beginAt
    if (beginAtCount != null) {
        // take(length - 3) drops the last three characters, so "09:30:00" becomes "09:30". The
        // string must have at least three characters, since take rejects a negative count.
        tiStartTime.text = beginAtCount.take(beginAtCount.length - 3)
    }
    val endAtCount = examDataBean.endAt
    if (endAtCount != null) {
        tiCloseTime.text = endAtCount.take(endAtCount.length - 3)
    }
    // The duration is divided by 60 before the minutes suffix is added, so 5400 shows as 90
    // minutes.
    tiExamTime.text = (examDataBean.duration?.div(60)).toString() + "分钟"

    // showDesc shows or hides the whole explain layout; the text size and description are set only
    // when it is shown.
    if (showDesc) {
        tiExplain.visibility = View.VISIBLE
        tiExplainTv.textSize= 15.0f
        tiExplainTv.text = examDataBean.description
    }else{
        tiExplain.visibility = View.GONE

    }

}

/**
 * Unlike setHeadView, this puts the bare question count into the topic view with no surrounding
 * words, and it does not trim the times.
 */
fun setExamHeadView(headView: View, examDataBean: ExamDataBean) {
    val textView = headView.findViewById<TextView>(R.id.tv_exam_edtail_title)
    val textView1 = headView.findViewById<TextView>(R.id.tv_exam_edtail_topic)
    val textView2 = headView.findViewById<TextView>(R.id.tv_exam_edtail_time)
    var textView3 = headView.findViewById<TextView>(R.id.tv_exam_edtail_grade_sum)
    val textView4 = headView.findViewById<ExpandableTextView>(R.id.tv_exam_edtail_content)
    textView.text = examDataBean.title
    textView1.text = examDataBean.questions?.size.toString()
    textView2.text = (examDataBean.duration?.div(60)).toString() + "分钟"
    textView3.text = (examDataBean.totalScore?.let { "${it}分" }) ?: "0分"
    // "0" is shown when there is no description and is replaced below otherwise.
    textView4.text = "0"
    if (examDataBean.description != null) {
        textView4.text = examDataBean.description
    }
}
