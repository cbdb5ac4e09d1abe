package com.lanvono.live.base.model

class TourClassReport {

    /**
     * id : 7
     * patrolTime : 1607667085457
     * avatar :
     * clazzId : 155
     * userId : 26
     * userRole : liveTeacher
     * livePatrolId : 1607667098078-rs112ZHm
     * roomCode : 1607667098078-EGzIZGIM
     * status : masterInClass
     * abnormalStatus : 1
     */
    var id: String? = null
    /**
     * This is a non-null Long, so a missing value reads as 0 rather than null.
     */
    var patrolTime: Long = 0
    var avatar: String? = null
    var clazzId: String? = null
    var userId: String? = null
    var userRole: String? = null
    var livePatrolId: String? = null
    var roomCode: String? = null
    var status: String? = null
    /**
     * Kept as a string even though the sample value is numeric.
     */
    var abnormalStatus: String? = null


}
