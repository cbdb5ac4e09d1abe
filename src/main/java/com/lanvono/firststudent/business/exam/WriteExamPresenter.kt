/*
 * Drives an exam screen: it loads a paper, runs its countdown, keeps answers and a deadline in the
 * local cache, and hands the answers in. getExamTopic signs a form and starts the load request.
 * That response sets questionPaperId and goes to the view, which then calls startTimer to either
 * start the countdown or submit at once. The countdown asks the view to save answers and, at
 * 00:00, forces a submit through showDialog(4). questionPaperId must be set by the load response
 * before cacheKey, examFinish or submitData are used.
 */
package com.lanvono.firststudent.business.exam

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import com.renlarel.base.BaseApplication
import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCallBack
import com.renlarel.common.view.CustomDialog
import com.renlarel.factory.bean.OpenResponse
import com.renlarel.factory.cache.DBManager
import com.renlarel.factory.cache.OpenCache
import com.renlarel.utils.DateUtil
import com.renlarel.utils.DialogManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.lanvono.face2facecommon.basecommon.HttpMethods
import com.lanvono.face2facecommon.exam.bean.ExamDataBean
import com.lanvono.face2facecommon.factory.qa.QuestionsBean
import com.lanvono.face2facecommon.view.CountDownView
import com.lanvono.firststudent.business.baseandcommon.BasePresenter
import okhttp3.FormBody
import java.text.SimpleDateFormat
import java.util.HashMap

class WriteExamPresenter : BasePresenter<WriteExamActivity>() {

  /**
   * Assigned by getExamTopic and submitData just before start(), because the restartable factories
   * read these fields when the request runs.
   */
  var projectBody: FormBody? = null
  var submitBody: FormBody? = null
  // 请求活动列表
  val REQUEST_ACTIVITY_LIST = 1
  // 提交
  val SUBMIT_ACTIVITY_LIST = 2
  var dialog: CustomDialog? = null
  var questionPaperId: String? = null
  /**
   * Null until a dialog sets it. Submit success shows the success dialog only when it is false,
   * which happens after the user confirms in dialog 3.
   */
  var isForceCommit: Boolean? = null
  /**
   * Maps cacheKey to a deadline string and is mirrored into the EXAMNOTCOMMIT cache entry.
   */
  var saveExamID: JsonObject? = null
  /**
   * Set by removeExamID under the presenter lock, so a saveExamID thread that runs later does not
   * write the deadline back after hand-in.
   */
  private var examCommitted = false
  /**
   * HTML escaping is off, so characters such as < and & in answers reach the submitted JSON
   * literally.
   */
  var gson: Gson = GsonBuilder().disableHtmlEscaping().create()
  override fun onCreate(savedState: Bundle?) {
    super.onCreate(savedState)
    restartableFirst(REQUEST_ACTIVITY_LIST, { HttpMethods.getInstance().commonServerAPI.getExamTopicList(projectBody) }, object : NetCallBack<WriteExamActivity, ExamDataBean>() {
      override fun callBack(v: WriteExamActivity, bean: ExamDataBean?) {}
      override fun callBackResponse(v: WriteExamActivity, response: OpenResponse<ExamDataBean>?) {
        super.callBackResponse(v, response)
        // Becomes null if the response has no data, and examFinish would then throw on
        // questionPaperId!!.
        questionPaperId = response?.data?.questionPaperId
        v.onSuccess(response)
      }
    }, object : BaseToastNetError<WriteExamActivity>() {
      // Does not call super, so this override does nothing with a failed load.
      override fun call(v: WriteExamActivity, throwable: Throwable) {}
    })
    restartableFirst(SUBMIT_ACTIVITY_LIST, { HttpMethods.getInstance().commonServerAPI.saveExamTopicList(submitBody) }, object : NetCallBack<WriteExamActivity, ExamDataBean>() {
      override fun callBack(v: WriteExamActivity, bean: ExamDataBean?) {
        removeExamID()
        if (isForceCommit == false) {
          showDialog(1)
        }
      }
    }, object : BaseToastNetError<WriteExamActivity>() {
      override fun call(v: WriteExamActivity, throwable: Throwable) {
        // The loading view closes and the paper stays open with its answers, so it can be
        // handed in again.
        super.call(v, throwable)
      }
    })
  }

  fun getExamTopic(activityId: String, isExam: Boolean) {
    val map = HashMap<String, String>()
    map["activityId"] = activityId
    if (isExam) map["action"] = "enter"
    projectBody = signForm(map)
    start(REQUEST_ACTIVITY_LIST)
  }

  /**
   * 答题结束将答案进行提交
   */
  fun examFinish(questions: List<QuestionsBean>?) {
    view?.examFinish()
    // Answers saved during the countdown take precedence over the list passed in.
    val cacheInput = cacheInput
    if (cacheInput != null) {
      val cacheData = getCacheData(cacheInput)
      submitData(cacheData, questionPaperId!!)
      return
    }
    submitData(questions, questionPaperId!!)

  }

  /**
   * Returns null for a missing entry or empty content; otherwise it decodes a JSON array of
   * QuestionsBean.
   */
  fun getCacheData(openCache: OpenCache?): List<QuestionsBean>? {
    return if (null != openCache && !TextUtils.isEmpty(openCache.cachecontent)) {
      Gson().fromJson(openCache.cachecontent, object : TypeToken<List<QuestionsBean>>() {

      }.type)
    } else {
      null
    }
  }

  /**
   * Parses endAt in the device's default time zone and compares it with response.time as
   * milliseconds. For example, with endAt 10:30:00 and server time 10:00:00 the gap is positive.
   * Then remainDuration 0 submits at once, while any other non-null value starts the countdown. In
   * both non-zero cases the cached answers are returned for the view. A gap of zero or less
   * submits, and both submit paths return null. The deadline is recorded before these checks.
   */
  fun startTimer(esponse: OpenResponse<ExamDataBean>?, tv: CountDownView?): OpenCache? {
    val response = esponse ?: return null
    val endAt = response.data?.endAt ?: return null
    val serverTime = response.time
    saveExamID(endAt, serverTime, response.data?.duration)
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val date = format.parse(endAt)
    val endTime = Math.abs(date.time)
    val serverTimeL = Math.abs(java.lang.Long.valueOf(response.time))
    if (endTime - serverTimeL > 0) {
      if (response.data?.remainDuration != null && response.data?.remainDuration == 0.toLong()) {
        examFinish(response.data?.questions)
      } else {
        response.data?.remainDuration?.let { startTimer(it, tv) }
        return cacheInput
      }
    } else {
      examFinish(response.data?.questions)
    }
    return null
  }

  /**
   * The 00:00 check comes first. Because ticks++ compares before incrementing, ticks 1 to 60 pass
   * and the 61st asks the view to save, then the count restarts. The ismRunning check, followed by
   * stop(), makes the time-up dialog appear once.
   */
  private fun startTimer(second: Long, tv: CountDownView?) {
    var ticks = 0
    tv?.setBase(second)
    tv?.setCountDown(true)
    tv?.start()
    tv?.setOnCountDownViewTickListener { tv ->
      when {
      // 值为0，说明考试时间已到，应该提交试卷
        "00:00" == tv.text -> {
          if (tv.ismRunning()) {
            showDialog(4)
            tv.stop()
          }
        }
      // 未满60次计时，继续计数
        ticks++ < 60 -> {
        }
      // 应该保存答案
        else -> {
          view?.saveCache()
          ticks = 0
        }
      }
    }
  }

  /**
   * The answer field holds the whole bean as JSON, including the paper id, which is also sent as
   * its own field.
   */
  fun submitData(beanList: List<QuestionsBean>?, questionPaperId: String) {
    val bean = ExamDataBean()
    bean.answers = beanList
    bean.questionPaperId = questionPaperId
    val map = HashMap<String, String>()
    map ["answer"] = gson.toJson(bean)
    map["questionPaperId"] = questionPaperId
    submitBody = signForm(map)
    start(SUBMIT_ACTIVITY_LIST)
  }

  /**
   * Every case first closes the loading view. Cases 3 and 5 and unknown values return early. So
   * only cases 1, 2 and 4 get the OK button and finish the activity when dismissed, and case 1
   * also deletes the cached answers. Only case 5 reads topicNum[0], which must then be passed.
   */
  fun showDialog(i: Int, vararg topicNum: Int) {
    DialogManager.getInstance().dismissNetLoadingView()
    val dialog = CustomDialog(view)
    dialog.setTitle("提示")
    dialog.setModel(1)
    when (i) {
      1 -> {
        dialog.setMessage("考试已成功提交")
        deleteCache()
      }
      2 -> {
        dialog.setMessage("考试已结束")
      }
      3 -> {
        dialog.setMessage("提交后，考试结果将不可修改，是否确认提交")
        dialog.setModel(2)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setLeftBtnListener("取消", object : CustomDialog.DialogListener {
          override fun doClickButton(button: Button, customDialog: CustomDialog) {
            customDialog.dismiss()
          }
        })
        dialog.setRightBtnListener("确定", object : CustomDialog.DialogListener {
          override fun doClickButton(button: Button, customDialog: CustomDialog) {
            isForceCommit = false
            view?.submitExam(false)
            customDialog.dismiss()
          }
        })
        dialog.show()
        return
      }
      4 -> {
        //强制提交考试答题
        isForceCommit = true
        dialog.setMessage("考试时间到，系统已终止考试，试卷已提交，可点击确定，查看考试结果哦。")
        view?.submitExam(true)
      }
      5 -> {
        dialog.setCanceledOnTouchOutside(true)
        dialog.setMessage("您第${topicNum[0]}题未作答或多选题选项单一，不可提交试卷。请前去作答")
        dialog.setRightBtnListener("去作答", object : CustomDialog.DialogListener {
          override fun doClickButton(button: Button, customDialog: CustomDialog) {
            view?.scrollToPosition(topicNum[0])
            customDialog.dismiss()
          }
        })
        dialog.show()
        return
      }
      else -> {
        dialog.show()
        return
      }
    }
    dialog.setRightBtnListener("确定", object : CustomDialog.DialogListener {
      override fun doClickButton(button: Button, customDialog: CustomDialog) {
        customDialog.dismiss()
      }
    })
    dialog.setOnDismissListener {
      view?.finish()
    }
    dialog.show()

  }

  private fun saveExamID(endAt: String, serverTime: String, duration: Long?) {
    // Reset before the thread starts so this load's deadline can be written.
    synchronized(this) { examCommitted = false }
    object : Thread() {
      override fun run() {
        synchronized(this@WriteExamPresenter) {
        if (examCommitted) return
        // The deadline kept is the earlier of endAt and serverTime + duration * 1000. For example,
        // serverTime 1000000 and duration 60 give 1060000, which replaces deadline only when
        // it is smaller.
        var deadline = DateUtil.date2timeStamp(endAt, 1)
        if (duration != null) {
          val durationDeadline = serverTime.toLong() + duration * 1000
          if (durationDeadline < deadline.toLong()) deadline = durationDeadline.toString()
        }
        val cache = DBManager.selectCache("EXAMNOTCOMMIT")
        if (cache != null && !cache.cachecontent.isNullOrEmpty() &&
            run { saveExamID = JsonParser().parse(cache.cachecontent).asJsonObject; saveExamID }?.get(cacheKey)?.asString == deadline) {
          return
        }
        // Null when no stored entry exists or it was empty.
        if (saveExamID == null) saveExamID = JsonObject()
        saveExamID?.addProperty(cacheKey, deadline)
        DBManager.saveCache(saveExamID.toString(), "EXAMNOTCOMMIT")
        }
      }
    }.start()
  }

  private fun removeExamID() {
    synchronized(this) {
    examCommitted = true
    // If the thread has not loaded saveExamID yet, nothing is removed here, but examCommitted
    // stops that thread from writing the key.
    saveExamID?.let {
      it.remove(cacheKey)
      DBManager.saveCache(it.toString(), "EXAMNOTCOMMIT")
    }
    }
  }

  val cacheKey: String
    get() {
      // Scoped per user and paper; for example, uid 42 and paper 7 give 42_7. Before the paper
      // loads, the key ends in _null.
      return BaseApplication.getInstance().appSettingOption.uid + "_" + questionPaperId
    }

  /**
   * Uses the key that cacheInput reads, so contents must be a JSON array of QuestionsBean for
   * getCacheData to decode it.
   */
  fun saveInputInCache(contents: String) {
    DBManager.saveCache(contents, cacheKey)
  }

  val cacheInput: OpenCache?
    get() = DBManager.selectCache(cacheKey)

  fun deleteCache() {
    DBManager.deleteCache(cacheKey)
  }
}
