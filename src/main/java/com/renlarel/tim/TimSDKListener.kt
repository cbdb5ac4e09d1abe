package com.renlarel.tim

import android.content.Context

import com.renlarel.utils.LogUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

/**
 * Forwards IM SDK callbacks to every listener in sdkListenerList. The list is a plain ArrayList
 * with no locking.
 */
object TimSDKListener {
    private const val TAG = "TimListener"
    private var sdkListenerList = ArrayList<V2TIMSDKListener>()

    fun initTimSdk(
        context: Context,
        appId: Int,
        sdkConfig: V2TIMSDKConfig,
        v2TIMSDKListener: V2TIMSDKListener
    ) {
        // The listener given here also joins the shared list, so it gets the connection events
        // through the loops below as well.
        sdkListenerList.add(v2TIMSDKListener)
        V2TIMManager.getInstance().initSDK(context, appId, sdkConfig, object : V2TIMSDKListener() {
            override fun onConnecting() {
                super.onConnecting()
                log(2, "onConnecting")
                // A listener must not add or remove listeners from inside this callback. Changing
                // an ArrayList while looping over it throws ConcurrentModificationException.
                for (listener in sdkListenerList) {
                    listener.onConnecting()
                }
            }

            override fun onConnectSuccess() {
                super.onConnectSuccess()
                log(2, "onConnectSuccess")
                for (listener in sdkListenerList) {
                    listener.onConnectSuccess()
                }
            }

            override fun onConnectFailed(code: Int, error: String?) {
                super.onConnectFailed(code, error)
                log(3, "onConnectFailed code = $code --- errorInfo = $error")
                for (listener in sdkListenerList) {
                    listener.onConnectFailed(code, error)
                }
            }

            override fun onUserSigExpired() {
                super.onUserSigExpired()
                log(3, "onUserSigExpired")
                for (listener in sdkListenerList) {
                    listener.onUserSigExpired()
                }
            }

            override fun onKickedOffline() {
                super.onKickedOffline()
                log(3, "onKickedOffline")
                // Only the listener given to initTimSdk gets this event. Listeners added through
                // addSdkListener never see it, and this one still gets it after being removed.
                v2TIMSDKListener.onKickedOffline()
            }

            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                super.onSelfInfoUpdated(info)
                log(3, "onSelfInfoUpdated ")
                v2TIMSDKListener.onSelfInfoUpdated(info)
            }
        })
    }

    fun addSdkListener(v2TIMSDKListener: V2TIMSDKListener) {
        sdkListenerList.add(v2TIMSDKListener)
    }

    fun removeSdkListener(v2TIMSDKListener: V2TIMSDKListener) {
        // Removes only the first matching entry. A listener added twice stays registered once.
        sdkListenerList.remove(v2TIMSDKListener)
    }

    // level: 0, 1 = debug, 2 = info, 3 = error
    private fun log(level: Int, msg: String) {
        // Any level outside 0..3 is dropped without logging.
        when (level) {
            0, 1 -> LogUtil.d(TAG, msg)
            2 -> LogUtil.i(TAG, msg)
            3 -> LogUtil.e(TAG, msg)
        }
    }
}
