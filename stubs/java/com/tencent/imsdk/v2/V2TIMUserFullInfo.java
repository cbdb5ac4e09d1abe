// Stand-in for the Tencent IM v2 SDK (not served here): a profile the user can change (setSelfInfo).
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    public V2TIMUserFullInfo() {
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
