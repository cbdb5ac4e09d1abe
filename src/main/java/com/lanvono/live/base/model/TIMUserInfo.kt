package com.lanvono.live.base.model

class TIMUserInfo {
    /**
     * userId : 18
     * liveRole : liveTeacher
     * sxbRole : Master
     * device : android
     * clazzId : 134
     * faceURL : http://img.alicdn.com/tfs/TB1HV7_OFT7gK0jSZFpXXaTkpXa-100-100.png
     */
    /**用户Id，这里认为是登录的真实帐号ID*/
    var userId: String? = null
    /**liveStudent：学生，liveTeacher：老师*/
    var liveRole: String? = null
    /**Master：老师，Guest：学生*/
    var sxbRole: String? = null
    /**
     * Fixed to "android" and read-only, so every instance reports the same device.
     */
    val device: String = "android"
    var clazzId: String? = null
    var faceURL: String? = null
}
