/*
 * Shows an exam paper either while it is being taken (mode 1) or for review after it is finished
 * (mode 2). onCreate reads the mode and asks the presenter for the paper, and the presenter
 * answers through onSuccess. onSuccess builds the view and adapter, and in mode 1 it also starts a
 * countdown and restores cached answers. submitExam checks the answers before passing the list and
 * paper id to the presenter, and saveCache hands the current answers back as JSON.
 */
package com.lanvono.firststudent.business.exam

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlarel.factory.bean.OpenResponse
import com.renlarel.presenter.RequiresPresenter
import com.renlarel.utils.DialogManager
import com.google.gson.Gson
import com.lanvono.face2facecommon.exam.ExamListAdapter
import com.lanvono.face2facecommon.exam.bean.ExamDataBean
import com.lanvono.face2facecommon.view.CountDownView
import com.lanvono.firststudent.R
import com.lanvono.firststudent.business.baseandcommon.BaseActivity

import rx.functions.Action1

@RequiresPresenter(WriteExamPresenter::class)
class WriteExamActivity : BaseActivity<WriteExamPresenter>() {
    /**
     * Null until onSuccess runs, so submitExam and saveCache depend on the paper having loaded
     * first.
     */
    var examListAdapter: ExamListAdapter? = null
    /**
     * Assigned only in onSuccess, so reading it earlier throws.
     */
    lateinit var questionPaperId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_write)
        val intent = intent
        if (intent != null) {
            model = intent.getIntExtra("params3", 0)
            // A missing "params3" extra gives 0, so the boolean sent to the presenter is true only
            // in mode 1.
            presenter.getExamTopic(intent.getStringExtra("params2"), model != null && model == 1)
        }
    }


    // 1: the exam is being taken, 2: a finished exam is being reviewed
    var model: Int? = null
    private fun initView(data: ExamDataBean) {
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_exam_write)?.layoutManager = layoutManager
        // Every mode except 1 enters this branch, but only mode 2 changes the layout and title.
        if (model == null || model != 1) {
            if (model != null && model == 2) {
                initTitle("考试详情")
                findViewById<LinearLayout>(R.id.llWriteExamTop).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.colLookExam).visibility = View.VISIBLE
                // Minutes are rounded up only when the remainder is above 1. For example, 125
                // gives remainder 5 and shows 3, while 121 gives remainder 1 and shows 2.
                val remainder = data.consumeDuration!! % 60
                val times: Int = if (remainder > 1) {
                    (data.consumeDuration!! / 60).toInt() + 1
                } else {
                    (data.consumeDuration!! / 60).toInt()
                }
                findViewById<TextView>(R.id.tvExamLookScore).text =
                    if (data.overallScore == null) "暂无" else data.overallScore.toString()
                findViewById<TextView>(R.id.tvExamLookTime).text = "耗时：${times}分钟"
            }
        } else {
            initTitle(intent.getStringExtra("params1") + "考试进行中")
            findViewById<LinearLayout>(R.id.llWriteExamTop).visibility = View.VISIBLE
            // The left icon is transparent and its action is empty, so together with onKeyUp the
            // screen offers no visible way back during the exam.
            setTitleLeftIcon(R.color.transparent) {}
            setTitleRightText("提交", Action1<View> {
                presenter.showDialog(3)
            })
        }
    }

    fun submitExam(isTimeEnd: Boolean) {
        DialogManager.getInstance().showNetLoadingView(mContext, "正在提交试卷,请稍后...")
        if (!isTimeEnd) {
            // When time has run out, this check is skipped and whatever answers exist are
            // submitted. Otherwise the first incomplete question stops the submission and is
            // reported by its 1-based number.
            examListAdapter!!.data!!.indices.forEach {
                if (examListAdapter?.data?.get(it)?.answer == null) {
                    presenter.showDialog(5, it + 1)
                    return
                }
                // Multi-select questions need at least two chosen options, and every other type
                // needs at least one.
                if (examListAdapter!!.data!![it]!!.type == ExamListAdapter.EXAM_TYPE_MUILTSELECT) {
                    if (examListAdapter!!.data!![it]!!.answer == null || examListAdapter!!.data!![it]!!.answer.size <= 1) {
                        presenter.showDialog(5, it + 1)
                        return
                    }
                } else if (examListAdapter!!.data!![it]!!.answer == null || examListAdapter!!.data!![it]!!.answer.size == 0) {
                    presenter.showDialog(5, it + 1)
                    return
                }
            }
        }
        presenter.submitData(beanList = examListAdapter?.data, questionPaperId = questionPaperId)
    }

    fun onSuccess(listOpenResponse: OpenResponse<ExamDataBean>?) {
        initView(listOpenResponse?.data!!)
        questionPaperId = listOpenResponse.data?.questionPaperId.toString()
        examListAdapter = ExamListAdapter()
        findViewById<RecyclerView>(R.id.rv_exam_write).adapter = examListAdapter
        if (model != null && model == 1) {
            // The value returned by startTimer is what getCacheData uses to look up saved answers.
            val cache = presenter.startTimer(
                listOpenResponse,
                findViewById<CountDownView>(R.id.tv_exam_write_time)
            )
            examListAdapter?.setExamModel(ExamListAdapter.ExamModel.ExamTaking)
            // restore answers saved earlier, if there are any
            val cacheData = presenter.getCacheData(cache)
            if (cacheData != null) {
                // Cached questions replace the loaded ones before setNewData runs below, so
                // restored answers are what the adapter shows.
                listOpenResponse.data?.questions = cacheData
            }
        } else if (model != null && model == 2) {
            examListAdapter?.setExamModel(ExamListAdapter.ExamModel.ExamDetailReviewed)
        }
        examListAdapter?.setNewData(listOpenResponse.data?.questions)
    }

    fun scrollToPosition(position: Int) {
        // Takes the 1-based question number used in submitExam's dialog and converts it to the
        // list's 0-based index.
        findViewById<RecyclerView>(R.id.rv_exam_write).scrollToPosition(position - 1)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only in mode 1.
        if (model == 1) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    fun saveCache() {
        // Serializes the adapter's whole question list, including the answers entered so far.
        presenter.saveInputInCache(Gson().toJson(examListAdapter?.data))
    }


    fun examFinish() {
        presenter.showDialog(2)
    }
}
