/*
 * Holds patrol and patrol-user ids with two integer status fields that default to 0.
 */
package com.lanvono.live.base.model

class TourClassStatus {

    /**
     * livePatrolId : 1607929632327-yvSx7Tle
     * livePatrolUserId : 1607929634217-VdmU9znb
     */
    var livePatrolId: String? = null
    var livePatrolUserId: String? = null
    var status: Int = 0
    var submitState: Int = 0


}
