/*
 * Holds a user's device and media state plus group details as nullable fields that stay null until
 * assigned.
 */
package com.lanvono.live.base.model

class CommandUserStateExt {

    /**
     * os_type : Android
     * audio : open
     * video : open
     */
    var disconnect: List<String>? = null
    var osType: String? = null
    var audio: String? = null
    var video: String? = null
    var imei: String? = null
    var groupId: String? = null
    //当前群人数
    var onlineNum: String? = null

}
