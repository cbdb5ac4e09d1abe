/*
 * Request object with a room code, a user type and a device field that defaults to ANDROID.
 */
package com.lanvono.face2facecommon.live.ai360

import com.renlarel.request.BaseRequest

class UploadStatusBean: BaseRequest() {
    var roomCode:String? = null
    var userType:String? = null
    var device:String = "ANDROID"
}
