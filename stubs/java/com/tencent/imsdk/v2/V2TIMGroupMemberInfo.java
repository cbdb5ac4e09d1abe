// Stand-in for the Tencent IM v2 SDK (not served here): a group member with the profile it had when read.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private final String userID;
    private final String nickName;
    private final String faceUrl;

    V2TIMGroupMemberInfo(V2TIMUserInfo user) {
        userID = user.userID;
        nickName = user.nickName;
        faceUrl = user.faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
