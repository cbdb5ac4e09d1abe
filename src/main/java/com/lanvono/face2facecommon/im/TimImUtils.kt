package com.lanvono.face2facecommon.im

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.lanvono.face2facecommon.floatview.FloatWindow
import com.lanvono.face2facecommon.im.parse.IMMessage
import rx.functions.Action1

/**
 * The app's chat account on the Tencent IM: login, history, read marks, conversations, and the
 * app's group listeners. The live room uses the IM for its own channel, so it stops these
 * listeners while open and resets them (and the app's login) when it closes.
 */
object TimImUtils {
    private const val PAGE_SIZE = 20

    private val groupListeners = ArrayList<V2TIMGroupListener>()
    private var listening = true
    private var userId: String? = null
    private var userSig: String? = null
    private var faceUrl: String? = null

    /**
     * Logs the chat account in and sets its face URL (the user info JSON the other side reads).
     */
    fun loginTim(userId: String?, userSig: String?, faceUrl: String?, callback: V2TIMCallback?) {
        this.userId = userId
        this.userSig = userSig
        this.faceUrl = faceUrl
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onSuccess() {
                val info = V2TIMUserFullInfo()
                info.setFaceUrl(faceUrl)
                V2TIMManager.getInstance().setSelfInfo(info, null)
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc)
            }
        })
    }

    /**
     * Logs out and forgets the account, so resetImListener does not log it in again.
     */
    fun logout(callback: V2TIMCallback?) {
        userId = null
        userSig = null
        faceUrl = null
        V2TIMManager.getInstance().logout(callback)
    }

    fun getLoginUserId(): String? {
        return V2TIMManager.getInstance().loginUser
    }

    /**
     * The listener hears group changes while the app's listeners are on.
     */
    fun addGroupListener(listener: V2TIMGroupListener) {
        groupListeners.add(listener)
        if (listening) {
            V2TIMManager.getInstance().addGroupListener(listener)
        }
    }

    fun removeGroupListener(listener: V2TIMGroupListener) {
        groupListeners.remove(listener)
        V2TIMManager.getInstance().removeGroupListener(listener)
    }

    /**
     * Unhooks the app's listeners from the IM (the live room takes it over).
     */
    fun stopIMListener() {
        listening = false
        for (listener in groupListeners) {
            V2TIMManager.getInstance().removeGroupListener(listener)
        }
    }

    /**
     * Hooks the app's listeners back and logs the chat account in again if another account (the
     * live room's) took its place. While the float window keeps the room, the room keeps the IM:
     * the window resets it when it closes.
     */
    fun resetImListener() {
        if (FloatWindow.get() != null) {
            return
        }
        if (!listening) {
            listening = true
            for (listener in groupListeners) {
                V2TIMManager.getInstance().addGroupListener(listener)
            }
        }
        val id = userId
        if (!id.isNullOrEmpty() && id != V2TIMManager.getInstance().loginUser) {
            loginTim(id, userSig, faceUrl, null)
        }
    }

    /**
     * The action gets true once the conversation ("c2c_..." or "group_...") is deleted.
     */
    fun deleteConversation(conversationId: String, action: Action1<Boolean>) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId, object : V2TIMCallback {
            override fun onSuccess() {
                action.call(true)
            }

            override fun onError(code: Int, desc: String?) {
                action.call(false)
            }
        })
    }

    /**
     * Marks a one-to-one chat (isC2C) or a group chat read.
     */
    fun markMessageAsRead(id: String?, isC2C: Boolean, callback: V2TIMCallback?) {
        if (isC2C) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(id, callback)
        } else {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(id, callback)
        }
    }

    /**
     * A page of history, newest first, older than lastMessage (or the newest page when null); an
     * error gives an empty list.
     */
    fun getMessageList(id: String?, isC2C: Boolean, lastMessage: IMMessage?, action: Action1<List<V2TIMMessage?>>) {
        val callback = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(list: List<V2TIMMessage>?) {
                action.call(list ?: ArrayList())
            }

            override fun onError(code: Int, desc: String?) {
                action.call(ArrayList())
            }
        }
        val last = lastMessage?.timMessage
        if (isC2C) {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(id, PAGE_SIZE, last, callback)
        } else {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(id, PAGE_SIZE, last, callback)
        }
    }
}
