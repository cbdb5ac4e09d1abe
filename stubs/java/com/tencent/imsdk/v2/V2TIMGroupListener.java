// Stand-in for the Tencent IM v2 SDK (not served here): group events.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.Map;

/**
 * Handlers do nothing unless overridden. They fire for groups the logged-in user belongs to,
 * including changes that user made itself.
 */
public abstract class V2TIMGroupListener {
    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
    }

    public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
    }

    public void onGroupAttributeChanged(String groupID, Map<String, String> groupAttributeMap) {
    }
}
