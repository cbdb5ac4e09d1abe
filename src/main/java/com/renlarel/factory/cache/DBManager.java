package com.renlarel.factory.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renlarel.base.BaseApplication;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.MemberManagmentBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.bean.VersionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库(open_cache.db)：输入草稿等文字缓存、班级成员及其版本、通知已读、讨论组
 */
public class DBManager {

    private static final String DB_NAME = "open_cache.db";
    private static final int DB_VERSION = 1;
    private static final String T_CACHE = "open_cache";
    private static final String T_MEMBER = "clazz_member";
    private static final String T_RECORD = "member_record";
    private static final String T_NOTICE = "notice_read";
    private static final String T_GROUP = "chat_group";
    /**
     * Cache key of the last new version offered.
     */
    private static final String KEY_VERSION_INFO = "VERSION_INFO";

    private static Helper helper;
    private static final Gson gson = new Gson();

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_CACHE + " (cachekey TEXT PRIMARY KEY, cachecontent TEXT,"
                    + " second_cache TEXT, thrid_cache TEXT)");
            db.execSQL("CREATE TABLE " + T_MEMBER + " (memberid INTEGER, clazzid INTEGER, nikename TEXT,"
                    + " avatar TEXT, user_type TEXT, emobid TEXT, app_status INTEGER, work_place TEXT,"
                    + " username TEXT, phone TEXT, PRIMARY KEY (memberid, clazzid))");
            db.execSQL("CREATE TABLE " + T_RECORD + " (clazzid INTEGER PRIMARY KEY, version INTEGER, update_time TEXT)");
            db.execSQL("CREATE TABLE " + T_NOTICE + " (clazzid INTEGER, notice_id INTEGER, status INTEGER,"
                    + " PRIMARY KEY (clazzid, notice_id))");
            db.execSQL("CREATE TABLE " + T_GROUP + " (emobid TEXT, clazzid INTEGER, nikename TEXT, endtime TEXT,"
                    + " chatable INTEGER, group_type TEXT, activity_id TEXT, course_id INTEGER, members TEXT,"
                    + " PRIMARY KEY (emobid, clazzid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(BaseApplication.getInstance());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Keys of one cache entry joined, e.g. page|user|class.
     */
    private static String joinKey(String[] keys) {
        return TextUtils.join("|", keys);
    }

    // ---- text cache ----

    public static void saveCache(String content, String key) {
        saveCache(new String[]{content}, new String[]{key});
    }

    /**
     * Stores up to three texts (cachecontent, second_cache, thrid_cache) under the joined keys,
     * replacing what was there.
     */
    public static void saveCache(String[] contents, String[] keys) {
        ContentValues values = new ContentValues();
        values.put("cachekey", joinKey(keys));
        values.put("cachecontent", contents.length > 0 ? contents[0] : null);
        values.put("second_cache", contents.length > 1 ? contents[1] : null);
        values.put("thrid_cache", contents.length > 2 ? contents[2] : null);
        db().insertWithOnConflict(T_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static OpenCache selectCache(String key) {
        return selectCache(new String[]{key});
    }

    /**
     * The entry under the joined keys, or null.
     */
    public static OpenCache selectCache(String[] keys) {
        Cursor c = db().query(T_CACHE, new String[]{"cachecontent", "second_cache", "thrid_cache"},
                "cachekey = ?", new String[]{joinKey(keys)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            OpenCache cache = new OpenCache();
            cache.cachecontent = c.getString(0);
            cache.second_cache = c.getString(1);
            cache.thrid_cache = c.getString(2);
            return cache;
        } finally {
            c.close();
        }
    }

    public static void deleteCache(String key) {
        deleteCache(new String[]{key});
    }

    public static void deleteCache(String[] keys) {
        db().delete(T_CACHE, "cachekey = ?", new String[]{joinKey(keys)});
    }

    /**
     * Keeps the newest version offered, as JSON.
     */
    public static void saveVersionInfo(VersionInfo versionInfo) {
        saveCache(gson.toJson(versionInfo), KEY_VERSION_INFO);
    }

    // ---- class members ----

    private static ClazzMember readMember(Cursor c) {
        ClazzMember m = new ClazzMember();
        m.memberid = c.getLong(c.getColumnIndexOrThrow("memberid"));
        m.clazzid = c.getLong(c.getColumnIndexOrThrow("clazzid"));
        m.nikeName = c.getString(c.getColumnIndexOrThrow("nikename"));
        m.avatar = c.getString(c.getColumnIndexOrThrow("avatar"));
        m.user_type = c.getString(c.getColumnIndexOrThrow("user_type"));
        m.emobid = c.getString(c.getColumnIndexOrThrow("emobid"));
        m.appStatus = c.getLong(c.getColumnIndexOrThrow("app_status"));
        m.workPlace = c.getString(c.getColumnIndexOrThrow("work_place"));
        m.username = c.getString(c.getColumnIndexOrThrow("username"));
        m.phone = c.getString(c.getColumnIndexOrThrow("phone"));
        return m;
    }

    private static List<ClazzMember> queryMembers(String where, String[] args) {
        List<ClazzMember> list = new ArrayList<>();
        Cursor c = db().query(T_MEMBER, null, where, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                list.add(readMember(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The member with user id memberId in the class, or null.
     */
    public static ClazzMember selectClazzMember(String memberId, String clazzId) {
        List<ClazzMember> list = queryMembers("memberid = ? AND clazzid = ?", new String[]{memberId, clazzId});
        return list.isEmpty() ? null : list.get(0);
    }

    public static ClazzMember selectClazzMember(long memberId, long clazzId) {
        return selectClazzMember(String.valueOf(memberId), String.valueOf(clazzId));
    }

    /**
     * All members of the class, in the order they were stored.
     */
    public static List<ClazzMember> selectClazzMember(long clazzId) {
        return queryMembers("clazzid = ?", new String[]{String.valueOf(clazzId)});
    }

    /**
     * Members of the class with the role type (STUDENT, PROFESSOR ...).
     */
    public static List<ClazzMember> selectClazzMemberWithType(String type, long clazzId) {
        return queryMembers("user_type = ? AND clazzid = ?", new String[]{type, String.valueOf(clazzId)});
    }

    /**
     * Adds or updates one member of the class; a stored IM id is kept.
     */
    public static void saveClazzMember(String name, String miniAvatar, long clazzId, String role, long memberId,
                                       long appStatus, String workPlace, String username, String phone) {
        ContentValues values = new ContentValues();
        values.put("nikename", name);
        values.put("avatar", miniAvatar);
        values.put("user_type", role);
        values.put("app_status", appStatus);
        values.put("work_place", workPlace);
        values.put("username", username);
        values.put("phone", phone);
        String[] args = {String.valueOf(memberId), String.valueOf(clazzId)};
        SQLiteDatabase db = db();
        if (db.update(T_MEMBER, values, "memberid = ? AND clazzid = ?", args) == 0) {
            values.put("memberid", memberId);
            values.put("clazzid", clazzId);
            db.insert(T_MEMBER, null, values);
        }
    }

    /**
     * Takes the class member list the server sent for the version asked for: a non-empty list is
     * the class's current members and replaces the stored ones; an empty list means nothing
     * changed. The server's version is recorded either way.
     */
    public static void updateClazzMembers(long clazzId, ClazzMemberBean clazzMembers, String time) {
        if (clazzMembers == null) {
            return;
        }
        List<? extends MemberManagmentBean> list = clazzMembers.getList();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (list != null && !list.isEmpty()) {
                db.delete(T_MEMBER, "clazzid = ?", new String[]{String.valueOf(clazzId)});
                for (MemberManagmentBean member : list) {
                    ContentValues values = new ContentValues();
                    values.put("memberid", member.getIdentification());
                    values.put("clazzid", clazzId);
                    values.put("nikename", member.getName());
                    values.put("avatar", member.getMiniAvatar());
                    values.put("user_type", member.getRole());
                    values.put("emobid", member.getEmobid());
                    db.insertWithOnConflict(T_MEMBER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            saveMemberRecord(clazzId, clazzMembers.getVersion(), time);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The member list version stored for the class; 0 when none, which asks for the whole list.
     */
    public static long getMemberVersion(long clazzId) {
        Cursor c = db().query(T_RECORD, new String[]{"version"}, "clazzid = ?",
                new String[]{String.valueOf(clazzId)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Records the member list version of the class and when it was taken.
     */
    public static void saveMemberRecord(long clazzId, long version, String time) {
        ContentValues values = new ContentValues();
        values.put("clazzid", clazzId);
        values.put("version", version);
        values.put("update_time", time);
        db().insertWithOnConflict(T_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- notices ----

    /**
     * The read status saved for the notice in the class; 0 (unread) when none.
     */
    public static int getIsRead(long clazzId, long noticeId) {
        Cursor c = db().query(T_NOTICE, new String[]{"status"}, "clazzid = ? AND notice_id = ?",
                new String[]{String.valueOf(clazzId), String.valueOf(noticeId)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static void saveNoticeRead(long clazzId, long noticeId, int status) {
        ContentValues values = new ContentValues();
        values.put("clazzid", clazzId);
        values.put("notice_id", noticeId);
        values.put("status", status);
        db().insertWithOnConflict(T_NOTICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- chat groups ----

    /**
     * Stores the group of the class (replacing it), members as a JSON list.
     */
    public static void saveChatGroup(String name, String endTime, String emobid, List<UserBean> members,
                                     String activityId, long courseId, int chatable, long clazzId, String groupType) {
        ContentValues values = new ContentValues();
        values.put("emobid", emobid);
        values.put("clazzid", clazzId);
        values.put("nikename", name);
        values.put("endtime", endTime);
        values.put("chatable", chatable);
        values.put("group_type", groupType);
        values.put("activity_id", activityId);
        values.put("course_id", courseId);
        String json = members == null ? null : gson.toJson(members);
        values.put("members", json);
        db().insertWithOnConflict(T_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored group of the class, or null.
     */
    public static ChatGroup selectChatGroup(String emobid, long clazzId) {
        Cursor c = db().query(T_GROUP, null, "emobid = ? AND clazzid = ?",
                new String[]{String.valueOf(emobid), String.valueOf(clazzId)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ChatGroup group = new ChatGroup();
            group.emobid = c.getString(c.getColumnIndexOrThrow("emobid"));
            group.clazzId = c.getLong(c.getColumnIndexOrThrow("clazzid"));
            group.nikename = c.getString(c.getColumnIndexOrThrow("nikename"));
            group.endtime = c.getString(c.getColumnIndexOrThrow("endtime"));
            group.chatable = c.getInt(c.getColumnIndexOrThrow("chatable"));
            group.groupType = c.getString(c.getColumnIndexOrThrow("group_type"));
            group.activityId = c.getString(c.getColumnIndexOrThrow("activity_id"));
            group.courseId = c.getLong(c.getColumnIndexOrThrow("course_id"));
            group.members = c.getString(c.getColumnIndexOrThrow("members"));
            return group;
        } finally {
            c.close();
        }
    }
}
