/*
 * Wraps one V2TIMConversation and decides whether it is one-to-one or group chat by checking
 * whether its userID is empty. Read-marking and history loading go to TimImUtils with either the
 * userID plus true, or the groupID plus false. loadMsg keeps only supported message kinds, wraps
 * each in IMMessage and hands the list to the caller's action. The group checks read the current
 * uid from the app settings and ask GroupUtils.
 */
package com.lanvono.face2facecommon.im.parse

import com.renlarel.base.BaseApplication
import com.renlarel.utils.GroupUtils
import com.renlarel.utils.LogUtil
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.lanvono.face2facecommon.im.TimImUtils
import rx.functions.Action1

class IMConversation(val mConversaTion: V2TIMConversation) {
    /**
     * Copied once when the object is built, so a later name change on the wrapped conversation
     * does not show here unless this var is set again.
     */
    var showName: String

    init {
        showName = mConversaTion.showName
    }

    val timConversation: V2TIMConversation
        get() = mConversaTion

    fun conversationId(): String {
        return mConversaTion.conversationID
    }

    /**
     * A null or empty userID counts as GroupChat, so only these two values are ever returned.
     */
    val type: EMConversation.EMConversationType
        get() = if (!mConversaTion.userID.isNullOrEmpty()) {
            EMConversation.EMConversationType.Chat
        } else {
            EMConversation.EMConversationType.GroupChat
        }

    val unreadMsgCount: Int
        get() = mConversaTion.unreadCount

    fun markAllMessagesAsRead() {
        // The same empty-userID test as type, so read-marking targets the same id that loadMsg
        // uses.
        if (mConversaTion.userID.isNullOrEmpty()) {
            TimImUtils.markMessageAsRead(
                mConversaTion.groupID, false, null
            )
        } else {
            TimImUtils.markMessageAsRead(mConversaTion.userID, true, null)
        }
    }

    fun loadMoreMsgFromDB(msgId: String, count: Int): List<EMMessage> {
        return ArrayList()
    }

    fun loadMsg(action: Action1<List<IMMessage>>, imMessage: IMMessage?) {
        // Adapts the raw message list to IMMessage before it reaches the caller's action.
        val action1: Action1<List<V2TIMMessage?>> = object : Action1<List<V2TIMMessage?>> {
            override fun call(list: List<V2TIMMessage?>?) {
                val messages = ArrayList<IMMessage>()
                if (list != null) {
                    for (msg in list) {
                        val messageElemType = msg!!.elemType
                        if (messageElemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT || messageElemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || messageElemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE || messageElemType == V2TIMMessage.V2TIM_ELEM_TYPE_FACE || messageElemType == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                            // Inserting at index 0 reverses the order: an input of [a, b, c] is
                            // delivered as [c, b, a].
                            messages.add(0, TIM2IMMessage(msg!!))
                        } else {
                            // Any other element type is logged and dropped, so the result can be
                            // shorter than the fetched list.
                            LogUtil.e("IMConversation", "错误的消息类型：" + msg!!.elemType + "，msgid = " + msg!!.msgID)
                        }
                    }
                }
                // Also runs when the fetched list is null, and then passes an empty list.
                action.call(messages)
            }
        }
        when (type) {
            // imMessage is passed through unchanged; getAllMessage passes null here.
            EMConversation.EMConversationType.Chat -> TimImUtils.getMessageList(mConversaTion.userID, true, imMessage, action1)
            EMConversation.EMConversationType.GroupChat -> TimImUtils.getMessageList(mConversaTion.groupID, false, imMessage, action1)
            else -> {}
        }
    }

    fun getAllMessage(action: Action1<List<IMMessage>>) {
        loadMsg(action, null)
    }

    fun removeMessage(message: IMMessage, action: Action1<Boolean>) {
        V2TIMManager.getMessageManager()
            .deleteMessages(arrayListOf(message.timMessage), object : V2TIMCallback {
                override fun onSuccess() {
                    action.call(true)
                }

                override fun onError(code: Int, desc: String?) {
                    // Any error becomes false; the code and description are discarded.
                    action.call(false)
                }
            })
    }

    fun isGroup(): Boolean {
        return type == EMConversation.EMConversationType.GroupChat
    }

    fun TIM2IMMessage(message: V2TIMMessage): IMMessage {
        val imMessage = IMMessage(message)
        return imMessage
    }

    val lastMessage: IMMessage?
        get() {
            // Each access builds a new IMMessage wrapper, or returns null if the conversation has
            // no last message.
            if (mConversaTion.lastMessage == null) {
                return null
            }
            val imMessage = IMMessage(mConversaTion.lastMessage)
            return imMessage
        }

    val groupId: String?
        get() = mConversaTion.groupID

    val faceUrl: String?
        get() = mConversaTion.faceUrl

    fun isOpenNotify(): Boolean {
        // Always false for one-to-one chats; for a group, true only when its groupId is in the
        // un-notify list stored for the current uid.
        if (!isGroup()) {
            return false
        }
        val settingOption = BaseApplication.getInstance().appSettingOption
        val groups = GroupUtils.getUnNotifyGroups(settingOption.uid)
        return groups.contains(groupId)
    }

    fun isForbib(): Boolean {
        // Always false for one-to-one chats; for a group, the answer comes from GroupUtils using
        // the current uid and classId.
        if (!isGroup()) {
            return false
        }
        val settingOption = BaseApplication.getInstance().appSettingOption
        return GroupUtils.isForbib(settingOption.uid, settingOption.classId, groupId)
    }
}
