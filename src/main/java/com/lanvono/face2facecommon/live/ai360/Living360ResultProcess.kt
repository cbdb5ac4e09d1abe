package com.lanvono.face2facecommon.live.ai360

import com.lanvono.live.base.LivingCenterController
import com.lanvono.live.base.LivingContract

/**
 * Turns the detector's frame-by-frame state codes into records of how long each state lasted. A
 * record is closed when the state changes or has run for a minute, so an upload always carries
 * the time seen so far.
 */
class Living360ResultProcess {
    private var resultList: MutableList<Face360Result>? = null
    private var centerController: LivingCenterController<LivingContract>? = null
    private var current: Face360Result? = null

    fun config(resultList: MutableList<Face360Result>, centerController: LivingCenterController<LivingContract>) {
        this.resultList = resultList
        this.centerController = centerController
    }

    /**
     * The codes of the faces found in one frame: the first face is the student, none counts as
     * away from the screen.
     */
    fun processInfo(result: IntArray?) {
        val state = if (result == null || result.isEmpty()) STATE_NO_FACE else result[0]
        val now = centerController?.currentServerTime ?: System.currentTimeMillis()
        val running = current
        if (running != null && running.status == state && now - running.startTime < MAX_RECORD_TIME) {
            running.endTime = now
            return
        }
        if (running != null) {
            running.endTime = now
            resultList?.let { synchronized(it) { it.add(running) } }
        }
        current = Face360Result(state, now, now)
    }

    companion object {
        /** No face in the frame. */
        const val STATE_NO_FACE = -1
        private const val MAX_RECORD_TIME = 60 * 1000L
    }
}
