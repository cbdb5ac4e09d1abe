/*
 * Loads one exam for ExamDetailActivity and shows the confirmation dialog before it starts.
 * onCreate registers a restartable request under REQUEST_ACTIVITY_LIST, and its factory reads
 * projectBody at the time it runs. getExamTopic must therefore store the signed form before
 * calling start. Successful responses go to the view's showView, and the error callback does
 * nothing.
 */
package com.lanvono.firststudent.business.exam

import android.os.Bundle
import android.widget.Button

import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCallBack
import com.renlarel.common.view.CustomDialog
import com.renlarel.factory.bean.OpenResponse
import com.lanvono.face2facecommon.basecommon.HttpMethods
import com.lanvono.face2facecommon.exam.bean.ExamDataBean
import com.lanvono.firststudent.business.baseandcommon.BasePresenter

import java.util.HashMap

import okhttp3.FormBody

class ExamDetailPresenter : BasePresenter<ExamDetailActivity>() {
    val REQUEST_ACTIVITY_LIST = 1

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The lambda reads projectBody when the request runs, not when it is registered, so each
        // start uses the body from the latest getExamTopic call.
        restartableFirst(REQUEST_ACTIVITY_LIST, { HttpMethods.getInstance().commonServerAPI.getExamTopicList(projectBody) }, object : NetCallBack<ExamDetailActivity, ExamDataBean>() {
            override fun callBackResponse(v: ExamDetailActivity, response: OpenResponse<ExamDataBean>?) {
                super.callBackResponse(v, response)
                v.showView(response!!.data!!)
            }

            // Only callBackResponse passes data on to the view; this callback is left empty.
            override fun callBack(v: ExamDetailActivity, bean: ExamDataBean?) {
            }
        }, object : BaseToastNetError<ExamDetailActivity>() {
            override fun call(v: ExamDetailActivity, throwable: Throwable) {
            }
        })
    }

    var projectBody: FormBody? = null

    fun getExamTopic(activityId: String) {
        val map = HashMap<String, String>()
        map["activityId"] = activityId

        // The signed form is kept in a field so that the factory registered in onCreate can pick
        // it up.
        projectBody = signForm(map)

        start(REQUEST_ACTIVITY_LIST)
    }

    fun showDialog(time: Long) {
        val dialog = CustomDialog(view)
        dialog.setTitle("提示")
        // The duration is divided by 60 using integer division, so 5400 shows 90 and 59 shows 0.
        dialog.setMessage("考试时长为${time / 60}分钟，且仅有一次考试机会，确定要开始考试吗？")
        dialog.setModel(2)
        dialog.setCanceledOnTouchOutside(true) // 外部点击取消
        // 设置你的操作事项
        dialog.setLeftBtnListener("取消", object : CustomDialog.DialogListener {
            override fun doClickButton(button: Button, customDialog: CustomDialog) {
                customDialog.dismiss()
            }
        })

        dialog.setRightBtnListener("确定", object : CustomDialog.DialogListener {
            override fun doClickButton(button: Button, customDialog: CustomDialog) {
                // view is nullable, so if the presenter has no view attached, confirming only
                // dismisses the dialog.
                view?.initBtn(1)
                customDialog.dismiss();
            }
        })

        dialog.setLineGONE()
        dialog.show()

    }
}
