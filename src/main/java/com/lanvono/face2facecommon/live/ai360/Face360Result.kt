package com.lanvono.face2facecommon.live.ai360

/**
 * One stretch of a student's listening state seen by the 360 detector: the state code the detector
 * gave and the server times (ms) it started and was last seen.
 */
class Face360Result(var status: Int, var startTime: Long, var endTime: Long)
