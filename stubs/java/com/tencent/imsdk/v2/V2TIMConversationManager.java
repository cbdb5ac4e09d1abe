// Stand-in for the Tencent IM v2 SDK (not served here): the logged-in user's conversations in the in-process store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /** A page of count conversations from nextSeq (0 first), the latest message first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.loginError();
        if (code != 0) {
            V2TIMManager.error(callback, code, "not logged in");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(im.conversationsOf(im.getLoginUser()).values());
        all.sort((a, b) -> Long.compare(seqOf(b), seqOf(a)));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(all.size(), from + count);
        V2TIMManager.success(callback, new V2TIMConversationResult(to, to == all.size(), new ArrayList<>(all.subList(from, to))));
    }

    /** Removes the conversation and its messages for the logged-in user only. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.loginError();
        if (code != 0) {
            V2TIMManager.error(callback, code, "not logged in");
            return;
        }
        im.conversationsOf(im.getLoginUser()).remove(conversationID);
        V2TIMManager.success(callback);
    }

    private static long seqOf(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.seq;
    }
}
