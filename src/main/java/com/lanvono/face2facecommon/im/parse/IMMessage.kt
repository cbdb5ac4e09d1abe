package com.lanvono.face2facecommon.im.parse

import com.tencent.imsdk.v2.V2TIMMessage

/**
 * A chat message of the app's IM, wrapping the Tencent IM message it came from.
 */
class IMMessage(val timMessage: V2TIMMessage)
