/*
 * Holds an IM conversation together with a flag saying whether notifications are on for it, set
 * and read only through plain getters and setters with no checks.
 */
package com.lanvono.firststudent.business.member;

import com.lanvono.face2facecommon.im.parse.IMConversation;

/*
  开放会话管理类
 */
public  class OpenConversation {
    private boolean openNotify;
    private IMConversation emConversation;

    public boolean isOpenNotify() {
        return openNotify;
    }

    public void setOpenNotify(boolean openNotify) {
        this.openNotify = openNotify;
    }

    public IMConversation getEmConversation() {
        return emConversation;
    }

    public void setEmConversation(IMConversation emConversation) {
        this.emConversation = emConversation;
    }

}
