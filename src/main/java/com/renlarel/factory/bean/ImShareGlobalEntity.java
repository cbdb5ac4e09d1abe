package com.renlarel.factory.bean;

import java.io.Serializable;

/**
 * An IM share message: its kind ("ACTIVITY", "RESOURCE" or "LIVE") and the shared entity.
 */
public class ImShareGlobalEntity implements Serializable {

    private String msgType;
    /** Custom IM message type: 9 for a share (Config.MESSAGE_EXT_TYPE), 8 for a live share. */
    private int messageExtType;
    private ImShareEntity entity;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setMessageExtType(int messageExtType) {
        this.messageExtType = messageExtType;
    }

    public ImShareEntity getEntity() {
        return entity;
    }

    public void setEntity(ImShareEntity entity) {
        this.entity = entity;
    }
}
