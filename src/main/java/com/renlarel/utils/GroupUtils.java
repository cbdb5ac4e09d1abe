package com.renlarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.ClazzMember;
import com.renlarel.factory.cache.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 讨论组：免打扰设置、禁言状态与成员排序
 */
public class GroupUtils {

    private static final String PREFS_NAME = "group_settings";
    private static final String KEY_UN_NOTIFY = "unNotify_";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * IM ids of the groups the user turned notifications off for.
     */
    public static List<String> getUnNotifyGroups(String uid) {
        return new ArrayList<>(sp().getStringSet(KEY_UN_NOTIFY + uid, new HashSet<String>()));
    }

    public static List<String> getUnNotifyGroups(long uid) {
        return getUnNotifyGroups(String.valueOf(uid));
    }

    public static void addUnNotify(String groupId, long uid) {
        Set<String> groups = new HashSet<>(getUnNotifyGroups(uid));
        groups.add(groupId);
        sp().edit().putStringSet(KEY_UN_NOTIFY + uid, groups).apply();
    }

    public static void removeUnNotify(String groupId, long uid) {
        Set<String> groups = new HashSet<>(getUnNotifyGroups(uid));
        groups.remove(groupId);
        sp().edit().putStringSet(KEY_UN_NOTIFY + uid, groups).apply();
    }

    /**
     * True when the group stored for the class says the user may not speak there (chatable 0).
     * A group not stored yet is not forbidden.
     */
    public static boolean isForbib(String uid, String classId, String groupId) {
        long clazzId;
        try {
            clazzId = Long.parseLong(classId);
        } catch (NumberFormatException e) {
            return false;
        }
        ChatGroup group = DBManager.selectChatGroup(groupId, clazzId);
        return group != null && group.chatable == 0;
    }

    /**
     * Position of a role in member lists: managers first, students last.
     */
    private static int roleRank(String role) {
        if (Config.ORGADMIN.equals(role)) {
            return Config.ORGADMIN_RANK;
        } else if (Config.PROJECTADMIN.equals(role)) {
            return Config.PROJECTADMIN_RANK;
        } else if (Config.CLAZZMANAGER.equals(role)) {
            return Config.CLAZZMANAGER_RANK;
        } else if (Config.PROFESSOR.equals(role)) {
            return Config.PROFESSOR_RANK;
        } else if (Config.STUDENT.equals(role)) {
            return Config.STUDENT_RANK;
        }
        return Config.STUDENT_RANK + 10;
    }

    private static <T extends MemberManagmentBean> List<T> sortByRole(List<T> list) {
        List<T> sorted = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (t != null) {
                    sorted.add(t);
                }
            }
        }
        // stable: equal roles keep their order
        Collections.sort(sorted, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return roleRank(a.getRole()) - roleRank(b.getRole());
            }
        });
        return sorted;
    }

    /**
     * A new list of the users ordered by role.
     */
    public static ArrayList<UserBean> getSortUserBeanList(List<UserBean> users) {
        return new ArrayList<>(sortByRole(users));
    }

    /**
     * A new list of the members ordered by role, so members of one role sit together.
     */
    public static List<MemberManagmentBean> getMemberManagmentBeanList(List<MemberManagmentBean> members) {
        return sortByRole(members);
    }

    /**
     * Every stored member of the class, ordered by role.
     */
    public static List<ClazzMember> getAllTypeClazzMembers(long clazzId) {
        return sortByRole(DBManager.selectClazzMember(clazzId));
    }
}
