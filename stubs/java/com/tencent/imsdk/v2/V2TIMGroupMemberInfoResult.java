// Stand-in for the Tencent IM v2 SDK (not served here): one page of a group's members.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
    private final List<V2TIMGroupMemberInfo> memberInfoList;

    V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    /** Always 0: the store gives every member in one page. */
    public long getNextSeq() {
        return 0;
    }

    public List<V2TIMGroupMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }
}
