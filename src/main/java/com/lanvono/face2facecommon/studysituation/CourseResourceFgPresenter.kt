/*
 * Loads required and elective course lists for CourseResourceFragment through two restartable
 * requests registered in onCreate. A caller invokes getTabNetRequiredCourseList or
 * getTabNetOptionalCourseList, which signs a parameter map into a FormBody field and then starts
 * the matching request. The request factory reads that field only when it runs, so the body must
 * be assigned before start. Successful results dismiss the shared loading dialog and go to the
 * fragment's onRequiredSucceed or onOptionalSucceed.
 */
package com.lanvono.face2facecommon.studysituation

import android.os.Bundle
import com.renlarel.base.BaseApplication
import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCallBack
import com.renlarel.utils.DialogManager
import com.lanvono.face2facecommon.CommonPresenter
import com.lanvono.face2facecommon.basecommon.HttpMethods
import com.lanvono.face2facecommon.factory.resource.NetCourseBean
import okhttp3.FormBody
import rx.functions.Func0

class CourseResourceFgPresenter : CommonPresenter<CourseResourceFragment>() {
    /**
     * Read by the request factories when they run; null until the matching getTab method has been
     * called.
     */
    var requiredBody: FormBody? = null
    var optionalBody: FormBody? = null
    /**
     * Ids linking each start call to the factory registered under the same id in onCreate.
     */
    val REQUEST_GET_REQUIREDCOURSE = 1
    val REQUEST_GET_OPTIONALCOURSE = 2
    val REQUEST_GET_LEARNSTATUS = 3
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The app flag is read once here, so the required-course endpoint is fixed for the life of
        // this presenter; the student app uses the tab endpoint.
        if (BaseApplication.getInstance().getAppSettingOption().isStudentApp){
            restartableFirst(REQUEST_GET_REQUIREDCOURSE,
                    Func0 {
                        HttpMethods.getInstance().commonServerAPI.getTabNetRequiredCourseList(requiredBody)
                    },
                    object : NetCallBack<CourseResourceFragment, List<NetCourseBean>>() {
                        override fun callBack(v: CourseResourceFragment, list: List<NetCourseBean>?) {
                            DialogManager.getInstance().dismissNetLoadingView()
                            v.onRequiredSucceed(list)
                        }
                    },
                    object : BaseToastNetError<CourseResourceFragment>() {
                        override fun call(v: CourseResourceFragment, throwable: Throwable) {
                            super.call(v, throwable)
                            // Besides the base error handling, the fragment is told that the
                            // required load failed.
                            v.onRequiredFailed()
                        }
                    })
        }else{
            restartableFirst(REQUEST_GET_REQUIREDCOURSE,
                    Func0 {
                        HttpMethods.getInstance().commonServerAPI.getNetRequiredCourseList(requiredBody)
                    },
                    object : NetCallBack<CourseResourceFragment, List<NetCourseBean>>() {
                        override fun callBack(v: CourseResourceFragment, list: List<NetCourseBean>?) {
                            DialogManager.getInstance().dismissNetLoadingView()
                            v.onRequiredSucceed(list)
                        }
                    },
                    object : BaseToastNetError<CourseResourceFragment>() {
                        override fun call(v: CourseResourceFragment, throwable: Throwable) {
                            super.call(v, throwable)
                            v.onRequiredFailed()
                        }
                    })
        }

        restartableFirst(REQUEST_GET_OPTIONALCOURSE,
                Func0 {
                    // Unlike the required request, this flag is checked each time the request is
                    // built, choosing between two optional-course endpoints.
                    if (BaseApplication.getInstance().getAppSettingOption().isStudentApp){
                        HttpMethods.getInstance().commonServerAPI.getNetOptionalCourseList(optionalBody)
                    }else{
                        HttpMethods.getInstance().commonServerAPI.getStuNetOptionalCourseList(optionalBody)
                    }
                },
                object : NetCallBack<CourseResourceFragment, List<NetCourseBean>>() {
                    override fun callBack(v: CourseResourceFragment, list: List<NetCourseBean>?) {
                        DialogManager.getInstance().dismissNetLoadingView()
                        v.onOptionalSucceed(list)
                    }
                },
                object : BaseToastNetError<CourseResourceFragment>() {
                    override fun call(v: CourseResourceFragment, throwable: Throwable) {
                        // A failed optional load only gets the base error handling; the fragment
                        // receives no failure call.
                        super.call(v, throwable)
                    }
                })
    }

    fun getTabNetRequiredCourseList() {
        val maps = HashMap<String, String?>()
        // The map is empty, so the body carries no course filters; it is rebuilt on every call,
        // replacing the previous body.
        requiredBody = signForm(maps)
        start(REQUEST_GET_REQUIREDCOURSE)
    }

    fun getTabNetOptionalCourseList() {
        val maps = HashMap<String, String?>()
        optionalBody = signForm(maps)
        start(REQUEST_GET_OPTIONALCOURSE)
    }
}
