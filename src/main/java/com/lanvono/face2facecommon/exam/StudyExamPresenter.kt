/*
 * Sends two signed form requests to the common server API and hands their results to the
 * StudyExamActivity view: the activity list and the study statistics. onCreate registers each
 * request under an integer id; the request lambdas read projectBody or learnstatusBody, so each
 * body is built by signForm before start is called with that id. getActivityList starts both
 * requests in turn with the same type and userId. The results go to onSucceed and
 * onLearnStatusSuccessed on the view.
 */
package com.lanvono.face2facecommon.exam

import android.os.Bundle

import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCallBack
import com.renlarel.factory.bean.ActivityBean
import com.lanvono.face2facecommon.CommonPresenter
import com.lanvono.face2facecommon.basecommon.HttpMethods
import com.lanvono.face2facecommon.factory.StudyStatisticsBean

import okhttp3.FormBody

class StudyExamPresenter : CommonPresenter<StudyExamActivity>() {
    val REQUEST_ACTIVITY_LIST: Int = 1
    /**
     * Read by the REQUEST_ACTIVITY_LIST lambda when the request runs; it stays null until
     * getActivityList assigns it.
     */
    var projectBody: FormBody? = null

    val REQUEST_GET_LEARNSTATUS: Int = 2

    /**
     * Read by the REQUEST_GET_LEARNSTATUS lambda; getNetCourseLearnStatus assigns it before each
     * start.
     */
    var learnstatusBody: FormBody? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Both requests are registered here so that their ids are known before getActivityList or
        // getNetCourseLearnStatus calls start.
        restartableFirst<List<ActivityBean>>(REQUEST_ACTIVITY_LIST, {
            HttpMethods.getInstance().commonServerAPI
                    .getActivityList(projectBody)
        }, object : NetCallBack<StudyExamActivity, List<ActivityBean>>() {
            override fun callBack(t: StudyExamActivity, activityBeans: List<ActivityBean>?) {
                t.onSucceed(activityBeans)
            }

        }, object : BaseToastNetError<StudyExamActivity>() {
            // Errors of the activity list request are silently ignored.
            override fun call(t: StudyExamActivity, throwable: Throwable) {

            }
        })


        restartableFirst<StudyStatisticsBean>(REQUEST_GET_LEARNSTATUS, {
            HttpMethods.getInstance().commonServerAPI
                    .getStudyStatistics(learnstatusBody)
        }, object : NetCallBack<StudyExamActivity, StudyStatisticsBean>() {
            override fun callBack(t: StudyExamActivity, t2: StudyStatisticsBean?) {
                t.onLearnStatusSuccessed(t2)
            }
        }, object : BaseToastNetError<StudyExamActivity>() {
            // Unlike the activity list request, errors here are passed on to the base class
            // handler.
            override fun call(t: StudyExamActivity, throwable: Throwable) {
                super.call(t, throwable)
            }

        })

    }

    fun getActivityList(type: String, userId: String) {
        val parames = HashMap<String, String>()
        parames["type"] = type
        parames["userId"] = userId
        projectBody = signForm(parames)
        start(REQUEST_ACTIVITY_LIST)
        // Each activity list fetch also refreshes the learn status with the same arguments, so one
        // call sends two requests.
        getNetCourseLearnStatus(type, userId)
    }

    fun getNetCourseLearnStatus(type: String, userId: String) {
        val parames = HashMap<String, String>()
        // The statistics request sends the same value under the key "itemType" rather than "type",
        // so getActivityList("EXAM", "u1") produces {itemType=EXAM, userId=u1} here.
        parames["itemType"] = type
        parames["userId"] = userId
        learnstatusBody = signForm(parames)
        start(REQUEST_GET_LEARNSTATUS)
    }

}
