package com.lanvono.firststudent.utils;

import android.widget.TextView;

import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.factory.cache.OpenCache;
import com.lanvono.face2facecommon.utils.CommonUtils;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Class-community helpers: the classes of a login, my likes and bookmarks of posts (kept on this
 * device per user), role labels.
 */
public class CommityUtils {

    /**
     * The classes of a login's user entries (one entry per class), each with the user id it has
     * in that class.
     */
    public static List<ClassEntity> getClzzListFromUserList(List<UserBean> userList) {
        List<ClassEntity> list = new ArrayList<>();
        if (userList == null) {
            return list;
        }
        for (UserBean user : userList) {
            ClassEntity clazz = user.getClazz();
            if (clazz != null) {
                if (clazz.userid == 0) {
                    clazz.userid = user.getIdentification();
                }
                list.add(clazz);
            }
        }
        return list;
    }

    /**
     * The user entry with that id, or null.
     */
    public static UserBean getClazzInUser(List<UserBean> userList, long userId) {
        if (userList != null) {
            for (UserBean user : userList) {
                if (user.getIdentification() == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    public static boolean getPraise(long topicId) {
        return getFlag("praise", topicId);
    }

    public static void setPraise(long topicId) {
        setFlag("praise", topicId, 1);
    }

    public static boolean getCollect(long topicId) {
        return getFlag("collect", topicId);
    }

    /**
     * 1 marks the post bookmarked, 0 not.
     */
    public static void setCollect(long topicId, int collect) {
        setFlag("collect", topicId, collect);
    }

    public static void setRole(TextView textView, String role) {
        CommonUtils.setRole(textView, role);
    }

    private static String key(String kind, long topicId) {
        return kind + "|" + TApplication.getInstance().getUserId_2() + "|" + topicId;
    }

    private static boolean getFlag(String kind, long topicId) {
        OpenCache cache = DBManager.selectCache(key(kind, topicId));
        return cache != null && "1".equals(cache.cachecontent);
    }

    private static void setFlag(String kind, long topicId, int value) {
        DBManager.saveCache(String.valueOf(value), key(kind, topicId));
    }
}
