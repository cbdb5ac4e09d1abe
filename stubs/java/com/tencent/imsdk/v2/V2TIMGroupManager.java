// Stand-in for the Tencent IM v2 SDK (not served here): group members, info and attributes in the in-process store.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every call needs the logged-in user to be in the group. */
public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** All members in one page, whatever the filter and nextSeq. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager.Group group = group(groupID, callback);
        if (group != null) {
            List<V2TIMGroupMemberInfo> list = new ArrayList<>();
            for (String userID : group.members) {
                list.add(V2TIMManager.getInstance().memberInfo(userID));
            }
            V2TIMManager.success(callback, new V2TIMGroupMemberInfoResult(list));
        }
    }

    /** Every member counts as online. */
    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        V2TIMManager.Group group = group(groupID, callback);
        if (group != null) {
            V2TIMManager.success(callback, group.members.size());
        }
    }

    /** Renames the group when info has a name; members hear onGroupInfoChanged. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        String groupID = info.getGroupID();
        int code = im.memberError(groupID);
        if (code != 0) {
            V2TIMManager.error(callback, code, "set group info failed");
            return;
        }
        String name = info.getGroupName();
        if (name != null) {
            im.groups.get(groupID).name = name;
            List<V2TIMGroupChangeInfo> changes = Collections.singletonList(
                    new V2TIMGroupChangeInfo(V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME, name));
            im.notifyGroup(groupID, l -> l.onGroupInfoChanged(groupID, changes));
        }
        V2TIMManager.success(callback);
    }

    /** Adds or replaces the attributes given; members hear onGroupAttributeChanged with them all. */
    public void setGroupAttributes(String groupID, HashMap<String, String> attributes, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.memberError(groupID);
        if (code != 0) {
            V2TIMManager.error(callback, code, "set group attributes failed");
            return;
        }
        Map<String, String> all = im.groups.get(groupID).attributes;
        all.putAll(attributes);
        attributesChanged(groupID, all);
        V2TIMManager.success(callback);
    }

    /** Deletes the keys given, or every attribute when keys is null or empty. */
    public void deleteGroupAttributes(String groupID, List<String> keys, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.memberError(groupID);
        if (code != 0) {
            V2TIMManager.error(callback, code, "delete group attributes failed");
            return;
        }
        Map<String, String> all = im.groups.get(groupID).attributes;
        if (keys == null || keys.isEmpty()) {
            all.clear();
        } else {
            all.keySet().removeAll(keys);
        }
        attributesChanged(groupID, all);
        V2TIMManager.success(callback);
    }

    /** The attributes of the keys given, or all when keys is null or empty. */
    public void getGroupAttributes(String groupID, List<String> keys, V2TIMValueCallback<Map<String, String>> callback) {
        V2TIMManager.Group group = group(groupID, callback);
        if (group != null) {
            Map<String, String> result = new HashMap<>(group.attributes);
            if (keys != null && !keys.isEmpty()) {
                result.keySet().retainAll(keys);
            }
            V2TIMManager.success(callback, result);
        }
    }

    private void attributesChanged(String groupID, Map<String, String> all) {
        Map<String, String> copy = new HashMap<>(all);
        V2TIMManager.getInstance().notifyGroup(groupID, l -> l.onGroupAttributeChanged(groupID, copy));
    }

    /** The group when the logged-in user is in it; else null, after reporting the error. */
    private <T> V2TIMManager.Group group(String groupID, V2TIMValueCallback<T> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int code = im.memberError(groupID);
        if (code != 0) {
            V2TIMManager.error(callback, code, "group not available");
            return null;
        }
        return im.groups.get(groupID);
    }
}
