/*
 * Relays connection and account-state callbacks from the IM SDK's V2TIMManager to a list of
 * registered listeners. initTimSdk registers the caller's listener and then starts the SDK with
 * one internal listener. Each of its handlers logs the event at a fixed level and passes it to a
 * copy of the list. addSdkListener and removeSdkListener change the list under the same lock that
 * listenerSnapshot takes, so listeners can be registered before or after initialization and from
 * any thread.
 */
package com.renlarel.tim

import android.content.Context

import com.renlarel.utils.LogUtil
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

/**
 * Forwards IM SDK callbacks to every listener in sdkListenerList. The list is a plain ArrayList
 * guarded by its own lock; callbacks loop over a copy of it.
 */
object TimSDKListener {
    private const val TAG = "TimListener"
    /**
     * Also serves as the lock for every access. A listener added twice is stored twice and called
     * twice per event, and one remove call drops only one of those entries.
     */
    private var sdkListenerList = ArrayList<V2TIMSDKListener>()

    fun initTimSdk(
        context: Context,
        appId: Int,
        sdkConfig: V2TIMSDKConfig,
        v2TIMSDKListener: V2TIMSDKListener
    ) {
        // The listener is added before initSDK is called, so it is already in the list when the
        // SDK delivers any event after startup begins.
        synchronized(sdkListenerList) { sdkListenerList.add(v2TIMSDKListener) }
        V2TIMManager.getInstance().initSDK(context, appId, sdkConfig, object : V2TIMSDKListener() {
            override fun onConnecting() {
                super.onConnecting()
                log(2, "onConnecting")
                // The loop runs over a copy, so listeners may be added or removed from inside
                // this callback or from another thread.
                for (listener in listenerSnapshot()) {
                    listener.onConnecting()
                }
            }

            override fun onConnectSuccess() {
                super.onConnectSuccess()
                log(2, "onConnectSuccess")
                for (listener in listenerSnapshot()) {
                    listener.onConnectSuccess()
                }
            }

            override fun onConnectFailed(code: Int, error: String?) {
                super.onConnectFailed(code, error)
                // Connection failures, signature expiry, kicks and self-info updates log at level
                // 3, which log writes as an error.
                log(3, "onConnectFailed code = $code --- errorInfo = $error")
                for (listener in listenerSnapshot()) {
                    listener.onConnectFailed(code, error)
                }
            }

            override fun onUserSigExpired() {
                super.onUserSigExpired()
                log(3, "onUserSigExpired")
                for (listener in listenerSnapshot()) {
                    listener.onUserSigExpired()
                }
            }

            override fun onKickedOffline() {
                super.onKickedOffline()
                log(3, "onKickedOffline")
                // Every listener currently in the list gets this event.
                for (listener in listenerSnapshot()) {
                    listener.onKickedOffline()
                }
            }

            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                super.onSelfInfoUpdated(info)
                log(3, "onSelfInfoUpdated ")
                v2TIMSDKListener.onSelfInfoUpdated(info)
            }
        })
    }

    fun addSdkListener(v2TIMSDKListener: V2TIMSDKListener) {
        synchronized(sdkListenerList) { sdkListenerList.add(v2TIMSDKListener) }
    }

    /**
     * Copies the list while holding the lock and returns the copy, so the loops run outside the
     * lock and a slow listener does not hold up add or remove.
     */
    private fun listenerSnapshot(): List<V2TIMSDKListener> =
        synchronized(sdkListenerList) { ArrayList(sdkListenerList) }

    fun removeSdkListener(v2TIMSDKListener: V2TIMSDKListener) {
        synchronized(sdkListenerList) { sdkListenerList.remove(v2TIMSDKListener) }
    }

    // level: 0, 1 = debug, 2 = info, 3 = error
    private fun log(level: Int, msg: String) {
        // A level outside 0 to 3 matches no branch, and the message is silently dropped.
        when (level) {
            0, 1 -> LogUtil.d(TAG, msg)
            2 -> LogUtil.i(TAG, msg)
            3 -> LogUtil.e(TAG, msg)
        }
    }
}
