/*
 * Request body for one upload, carrying room, course and records; device defaults to ANDROID.
 */
package com.lanvono.face2facecommon.live.ai360

import com.renlarel.request.BaseRequest

class UploadRecordBean: BaseRequest() {

    var courseId:String? = null
    var roomCode:String? = null
    var liveBehaviorStudentRecords:List<Face360Result>? = null
    var device :String ="ANDROID"
}
