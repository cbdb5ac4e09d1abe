/*
 * Sends the fragment's collected scan results to the server through a restartable request.
 * uploadRecord moves the records into the presenter's own list, wraps that list in an
 * UploadRecordBean and starts REQUEST_UPLOAD. The request factory reads uploadBean when it runs,
 * together with the user id, token and class id. The list is cleared only on success, so records
 * from a failed request are sent again with the next batch.
 */
package com.lanvono.face2facecommon.live.ai360

import android.os.Bundle

import com.renlarel.base.BaseApplication
import com.renlarel.base.BaseToastNetError
import com.renlarel.base.NetCompleteBack
import com.renlarel.factory.bean.OpenResponse
import com.lanvono.face2facecommon.CommonPresenter
import com.lanvono.face2facecommon.basecommon.HttpMethods

import rx.Observable
import rx.functions.Func0

class Living360ScanPresenter : CommonPresenter<Living360ScanFragment>() {

    private var uploadBean: UploadRecordBean? = null
    private val resultList = ArrayList<Face360Result>()
    private val REQUEST_UPLOAD =1

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        restartableFirst(
            REQUEST_UPLOAD,
            Func0<Observable<OpenResponse<Any>>> {
                val application = BaseApplication.getInstance()
                HttpMethods.getInstance(true).commonServerAPI.uploadRecord(
                    application.appSettingOption.uid,
                    application.appSettingOption.token,
                    application.appSettingOption.classId,
                    uploadBean
                )
            },object :NetCompleteBack<Living360ScanFragment>(){
                override fun onComplete(v: Living360ScanFragment?, t: OpenResponse<*>?) {
                    // This also empties uploadBean's record list, since the bean holds this same
                    // list.
                    resultList.clear()
                }
            },
            object : BaseToastNetError<Living360ScanFragment?>() {
                override fun call(
                    v: Living360ScanFragment?,
                    throwable: Throwable?
                ) {
                    super.call(v, throwable)
                }
            }
        )
    }

    fun uploadRecord(roomCode:String?,courseId:String?,dataList:List<Face360Result>){
        // Copied before the fragment's list is cleared below, because dataList is that very list.
        resultList.addAll(dataList)
        uploadBean = UploadRecordBean()
        uploadBean?.roomCode = roomCode
        uploadBean?.courseId = courseId
        uploadBean?.liveBehaviorStudentRecords = resultList
        view?.cleanData()
        start(REQUEST_UPLOAD)
    }

}
