/*
 * Holds one mutable, nullable rtmId, seeded from the constructor argument.
 */
package com.lanvono.face2facecommon.entity

class FaceUrlNioModel(rtmid: String) {
    var rtmId: String? = rtmid
}
