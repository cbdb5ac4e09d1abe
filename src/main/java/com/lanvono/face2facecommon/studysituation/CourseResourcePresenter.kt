/*
 * Loads the user's study statistics for required online courses and hands them to
 * CourseResourceActivity. onCreate registers the request under REQUEST_GET_LEARNSTATUS.
 * getNetCourseLearnStatus must then fill learnstatusBody before calling start, because the
 * registered factory reads that field when the request runs. The class also offers two helpers:
 * one turns a day/hour/minute/second array into a count, and one picks a learned-time value by tab
 * position.
 */
package com.lanvono.face2facecommon.studysituation

import android.os.Bundle

import com.renlarel.base.BaseApplication
import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCallBack
import com.renlarel.utils.DialogManager
import com.lanvono.face2facecommon.CommonPresenter
import com.lanvono.face2facecommon.basecommon.HttpMethods
import com.lanvono.face2facecommon.factory.StudyStatisticsBean

import java.util.HashMap

import okhttp3.FormBody

import rx.functions.Func0

class CourseResourcePresenter : CommonPresenter<CourseResourceActivity>(){

    /**
     * Shared between getNetCourseLearnStatus, which writes it, and the request factory, which
     * reads it each time the request is started.
     */
    var learnstatusBody: FormBody? = null

    // 课件资源进度
    val REQUEST_GET_LEARNSTATUS = 1

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        // On success the loading dialog is dismissed before the result is passed on; the view may
        // be null, and then the result is dropped. Errors fall through to BaseToastNetError's
        // default handling.
        restartableFirst(REQUEST_GET_LEARNSTATUS, Func0{
            HttpMethods.getInstance().commonServerAPI.getStudyStatistics(learnstatusBody)
        }, object : NetCallBack<CourseResourceActivity, StudyStatisticsBean>() {
            override fun callBack(v: CourseResourceActivity?, netCourseLearnStatusBean: StudyStatisticsBean?) {
                DialogManager.getInstance().dismissNetLoadingView()

                v?.onLearnStatusSuccessed(netCourseLearnStatusBean)
            }
        },object : BaseToastNetError<CourseResourceActivity>(){
            override fun call(v: CourseResourceActivity?, throwable: Throwable?) {
                super.call(v, throwable)
            }
        })
    }

    fun getNetCourseLearnStatus(){

        val user = BaseApplication.getInstance().appSettingOption
        val map = HashMap<String, String>()
        // Asks only for required online course statistics, for the current user id.
        map["itemType"] = "ONLINECOURSE_REQUIRED"
        map["userId"] = user.uid

        learnstatusBody = signForm(map)

        start(REQUEST_GET_LEARNSTATUS)
    }

    /**
     * Reads the array as days, hours, minutes and seconds, and adds up the positive entries as
     * seconds; negative or zero entries are ignored. For example, [1, 2, 3, 4] gives 4 + 180 +
     * 7200 + 86400 = 93784.
     */
    fun getLoopNumber(diffTime: LongArray): Int {

        var loopnum = 0

        if (diffTime[3] > 0) {
            loopnum = diffTime[3].toInt()
        }
        if (diffTime[2] > 0) {
            loopnum = if (loopnum > 0) {
                (loopnum + diffTime[2] * 60).toInt()
            } else {
                (diffTime[2] * 60).toInt()
            }

        }
        if (diffTime[1] > 0) {
            loopnum = if (loopnum > 0) {
                (loopnum + diffTime[1] * 60 * 60).toInt()
            } else {
                (diffTime[1] * 60 * 60).toInt()
            }

        }
        if (diffTime[0] > 0) {
            loopnum = if (loopnum > 0) {
                (loopnum + diffTime[0] * 60 * 60 * 24).toInt()
            } else {
                (diffTime[0] * 60 * 60 * 24).toInt()
            }
        }

        return loopnum
    }

    /**
     * Position 0 returns the learned required course time and position 1 the learned optional
     * course time, each as a string; any other position returns "0".
     */
    fun getLearnedTimeSpannable(position : Int, studyBean: StudyStatisticsBean) : String {
        return when(position){
            0 -> studyBean.learnedRequiredCourseime.toString()
            1 -> studyBean.learnedOptionalCourseTime.toString()
            else -> "0"
        }
    }

}
