/*
 * Gathers app-wide keys, type codes, user-facing error texts and shared mutable state, plus small
 * lookups that turn those codes into display text, icons or size limits. The map and list builders
 * pair parallel arrays by index and return a new ordered collection on each call, so callers may
 * change what they get without affecting later calls. getMaxTransSize picks an image size limit by
 * matching an attachment type against these constants, and the two sign-type helpers map a sign
 * code to a label or a drawable. getCurrentServerTime estimates server time from SERVER_TIME and
 * LOCAL_TIME, and uses it only once both have been set to non-zero values.
 */
package com.renlarel.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.renlarel.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 常量表
 */

public class Config {
    public final static String IMG_IRL = "";
    public static final String KEY_ENTITY = "entity";
    public static final String KEY_MSG_TYPE = "msgType";
    public static final String KEY_MSG_SOURCE = "msgSource";
    public static final String BASE_DOWNLOAD = "face2facedownload";
    public static final String BASE_IMAGE_CACHE = "ONION";
    public static final String CHAT_IMAGE_CACHE = "easechat";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String WEIXIN_APPID = "YOUR_WEIXIN_APP_ID";
    public final static String SYSTEM_QQ = "10000000";// 系统客服QQ
    /**
     * Shared type codes; ACTIVITY, GROUP and TOPIC select the 500 by 500 branch of
     * getMaxTransSize, and DISCUSS, VOTE, QA, INTROSPECTION, EVALUATION and LEAVEMESSAGE are keys
     * of getActivityMap.
     */
    public static final String ACTIVITY = "ACTIVITY";
    public static final String GROUP = "GROUP";
    public static final String DISCUSS = "DISCUSS";
    public static final String NOTICE = "NOTICE";
    public static final String TOPIC = "TOPIC";
    public static final String TOPIC_VIDEO = "TOPIC_VIDEO";
    public static final String SIGN = "SIGN";
    public static final String CLAZZS = "CLAZZS";
    public static final String USER = "USER";
    public static final String STUDENT = "STUDENT";
    public static final String DAY = "DAY";
    public static final String VOTE = "VOTE";
    public static final String QA = "QA";
    public static final String INTROSPECTION = "INTROSPECTION";
    public static final String EVALUATION = "EVALUATION";
    public static final String LEAVEMESSAGE = "LEAVEMESSAGE";
    // 业务流设置
    public static final String CLAZZMANAGER = "CLAZZMANAGER";// 班级管理员
    public static final String PROFESSOR = "PROFESSOR";// 主讲老师
    public static final String ADMIN = "ADMIN";// 学校管理员
    public static final String LOG = "LOG";// 记录老师上课日志用，需要选择班级上课
    public static final String PROJECTADMIN = "PROJECTADMIN";
    public static final String ORGADMIN = "ORGADMIN";
    public static final String EXAM = "EXAM";// 考试
    public static final String HOMEWORK = "HOMEWORK";// 教师布置的作业
    public static final String REVIEWHOMEWORK = "REVIEWHOMEWORK";// 自评互评作业
    /**
     * The stored text is EXAMNOTCOMMIT rather than the field name, so matching must use this
     * constant and not a string built from the name.
     */
    public static final String EXAM_WAITING_SUBMIT = "EXAMNOTCOMMIT";// 已下发的考试
    public final static String USER_PHOTO = "USER_PHOTO";// 用户写真
    public final static String USER_AVATAR = "USER_AVATAR";// 用户头像
    public final static String USER_LOG = "USER_LOG";// 用户日志
    public final static String CLAZZ_LOGO = "CLAZZ_LOGO";// 班级logo
    public final static String ORGANIZATION_LOGO = "ORGANIZATION_LOGO";// 组织logo
    /**
     * getMaxTransSize recognises only this spelling and returns 460 by 370 for it.
     */
    public final static String PHOTO_WALL = "PHOTO_WALL";// 照片墙
    /**
     * Differs from PHOTO_WALL by the underscore, so getMaxTransSize does not match it and falls
     * back to 500 by 500; getActivityMap uses this spelling as a key.
     */
    public final static String PHOTOWALL = "PHOTOWALL";// 照片墙
    public static final String EMA_TYPE_KEY = "ema_type_key";// 环信自定义消息类型key
    public static final int MESSAGE_EXT_TYPE = 9;// 环信自定义消息类型
    public final static int IMAGE_PICKER = 99;
    public static final String INTENT_LOCAL_PATH = "intent_local_path";
    public static final String INTENT_String = "intentstring";
    public static final String INTENT_Boolean = "intentboolean";
    public static final String INTENT_TONGJI = "tongji";

    public static final String INTENT_PARAMS1 = "params1";
    public static final String INTENT_PARAMS2 = "params2";
    public static final String INTENT_PARAMS3 = "params3";
    public static final String INTENT_PARAMS4 = "params4";
    public static final String INTENT_PARAMS5 = "params5";
    public static final String INTENT_PARAMS6 = "params6";
    public static final String INTENT_PARAMS7 = "params7";
    public static final String INTENT_currentChatGroup = "currentChatGroup";// 当前讨论组
    public static final String INTENT_CourseName = "intentCourseName";
    public static final String INTENT_CourseId = "intentCourseId";
    public static final String INTENT_ClazzId = "intentClazzId";
    public static final String INTENT_ClazzName = "intentClazzName";
    public static final String INTENT_OrderId = "orderId";
    public static final String INTENT_Date = "intentDate";
    public static final String INTENT_WeekIndex = "intentWeekIndex";
    public static final String INTENT_LessonIndex = "intentLessonIndex";
    public static final String INTENT_SectionTime = "intentSectionTime";
    public static String SWITCH_CLASS_TYPE = "switch_class_type";
    /**
     * Ranks step by ten in the order ORGADMIN 10, PROJECTADMIN 20, CLAZZMANAGER 30, PROFESSOR 40,
     * STUDENT 50, so a numeric comparison follows that order.
     */
    public static final int CLAZZMANAGER_RANK = 30;// 班级管理员
    public static final int ORGADMIN_RANK = 10;// 学校管理员
    public static final int PROJECTADMIN_RANK = 20;// 项目管理员
    public static final int PROFESSOR_RANK = 40;// 主讲老师
    public static final int STUDENT_RANK = 50;// 学员

    // 业务流设置
    public static final int RESULT_EXPERT = 5;// 专家
    public static final int RESULT_STUDENT = 6;// 学员
    public static final int START = 456;// 开始录音
    public static final int FINISH = 123;// 结束录音
    public final static String CERTIFICATE_BACKGROUNG = "CERTIFICATE_BACKGROUNG";// 证书背景
    public final static String CERTIFICATE_RIGHTSTAMP = "CERTIFICATE_RIGHTSTAMP";// 证书右章
    public final static String CERTIFICATE_LEFTSTAMP = "CERTIFICATE_LEFTSTAMP";// 证书左章
    public final static String BOOT_DIAGRAM = "BOOT_DIAGRAM";// 引导页
    public static final String QUESTIONNAIRE = "QUESTIONNAIRE";// 问卷
    public static final String RESOURCE = "RESOURCE";// 资源
    public static final String SCHEDULE = "SCHEDULE";// 日程
    public static final String SPEAK_MAIN = "speakmain";
    /**
     * Both messages carry the same error code 801, so the code alone does not show which of the
     * two was raised.
     */
    public static final String ALL_COURESE_NULL = "获取不到数据，无法创建作业&请刷新首页试试(错误-801)";
    public static final String ALL_COURESE_NULL_QA = "获取不到数据，无法创建问卷&请刷新首页试试(错误-801)";
    public static final String AUDITING = "AUDITING";// 证书领取审核中
    public static final String AUDITFAILTURE = "AUDITFAILTURE";// 证书领取失败
    public static final String TIMING = "TIMING";
    public final static String SIGN_AGREEMENT_URL = "https://www.baidu.com/";

    public final static String AM = "AM";// 上午
    public final static String PM = "PM";// 下午
    public final static String MANUAL = "MANUAL";// 人工批阅
    /**
     * Holds the same text as HOMEWORK, so the two compare equal and getMaxTransSize gives it the
     * 500 by 500 limit.
     */
    public final static String HOMEWORK_PIC = "HOMEWORK";// 作业图片
    /**
     * The stored text differs from the field name, and getMaxTransSize has no branch for it, so it
     * gets the default 500 by 500.
     */
    public final static String USER_ABSENCE_DESIRED = "USER_ASK_FOR_LEAVE";// 用户请假上传照片
    public final static String REVIEW_HOMEWORK_INTRODUCE = "https://docs.example/review-homework-introduce";
    public final static String ORDERLIST_KEY = "orderlist_key";
    public final static String ORDERLIST_NOTICE = "noticenew";
    public final static String ORDERLIST_COMMENTMESSAGE = "commentMessage";
    public final static String ORDERLIST_LIKEMESSAGE = "likeMessage";
    public final static String ORDERLIST_CLAZZTOPIC = "clazzTopic";
    public final static String ORDERLIST_SYSTEMMESSAGE = "systemMessage";
    public final static String ORDERLIST_HOMEWORKKEY = "homeworkkey";
    public final static String ORDERLIST_QAMESSAGE = "clazzQAMessage";
    public final static String LESSON_NOTES_TYPE = "lessonNotesType";
    public final static String CLAZZKEY = "open_clazz";
    public static final long crowdId = 1;
    public final static String TYPE_HOMEWORK = "homework";
    public final static String TYPE_INDEX = "index";
    public final static String TYPE_REVIEWHOMEWORK = "reviewhomework";
    /**
     * 复杂图片上传key请按顺序填写
     */
    public final static String UPLOAD_HEAD_KEY = "updateAvatar";
    public final static String UPLOAD_HOME_WORK_KEY = "homeworkSave";
    public final static String UPLOAD_REST_HOME_WORK_KEY = "homeworkEdit";
    public final static String UPLOAD_CHAT_KEY = "activitySave";
    public final static String UPLOAD_TOPIC_KEY = "topicSave";
    public final static String UPLOAD_WALL_KEY = "photowall";
    public final static String UPLOAD_SEND_WORK_KEY = "workactivitySave";
    public final static String UPLOAD_WENDA_KEY = "wendaactivitySave";
    public final static String UPLOAD_QAQUESTION_KEY = "qaquestionSave";
    public static final int LESSON_NOTE_SCHEDULE = 1;
    public static final int LESSON_NOTE_THING = 2;
    public static final int LESSON_NOTE_FAULT = 3;
    public static final int RESULT_CLICK_ACTION = 791;
    public static final int RESULT_QUIT_CLASS = 789;
    public static final int RESULT_DELETE_MEMBER = 790;
    public static final String GROUP_LIST = "grouplist";
    /**
     * GROUP_NAME and MEMBER_NAME share the text name, so in a single map they would overwrite each
     * other.
     */
    public static final String GROUP_NAME = "name";
    public static final String GROUP_SLOGAN = "slogan";
    public static final String MEMBER_NAME = "name";
    public static final String MEMBER_PHONE = "phone";
    public static final String MEMBER_UNIT = "workPlace";
    /**
     * final fixes only the array reference; its two elements can still be reassigned at runtime.
     */
    public static final String[] APP_NAME = {"ttManager", "ttStudent"};// AppName
    public static String EASE_FORWARD_RES = "ease_forward_res";
    public static final int NICKNAME_MAX_LEGTH = 12;
    public static final String EASE_EXT_KEY = "ftNickName";
    public static final String EASE_EXT_AVATAR_KEY = "ftAvatar";
    public static final String EASE_EXT_ROLE_KEY = "role";
    public static final boolean isVersionFirstMode = true;
    public static final String ANOTHER = "ANOTHER";
    public static final String MEMBER_LIST_ERROR = "获取成员(错误-804)";
    public static final String USERID_ERROR = "用户信息过期(错误-803)";
    public static final String CONVERSATION_LIST_ERROR = "(错误-802)";
    /**
     * The numbered codes 800 to 805 here and 600 to 606 below are part of the shown text, keeping
     * each message distinct even where the wording repeats, as with 601 and 604.
     */
    public static final String IMID_NULL = "网络异常，请稍后重试(错误-800)";
    public static final String IMID_EMTP = "同步数据中，请稍后重试(错误-805)";
    public static final int WEIHU = 99999;
    /**
     * Not final and default to 0.0 until some code assigns them; every reader shares the same
     * process-wide values.
     */
    public static double LAT;
    public static double LON;
    /**
     * The field and the array are both mutable, so any code that picks an entry by position
     * depends on the order SELECT, MUILTSELECT, SUBJECTIVE, SORT staying unchanged.
     */
    public static String[] mQAType = new String[]{"SELECT", "MUILTSELECT", "SUBJECTIVE", "SORT"};
    public static final String CHAT_INFO_ERROR = "获取讨论组信息失败,请稍后重试(错误-601)";
    public static final String CHAT_NOTEXISTS_ERROR = "讨论组异常,请联系管理员(错误-600)";
    public static final String CHAT_NOTJION_ERROR = "您尚未加入该讨论组，请联系管理员(错误-602)";
    public static final String CHAT_OUT_ERROR = "此讨论组已被解散(错误-603)";
    public static final String CHAT_TYPE_ERROR = "获取讨论组信息失败,请稍后重试(错误-604)";
    public static final String CHAT_MAX_ERROR = "讨论组已满,请联系管理员(错误-605)";
    public static final String CHAT_SYNC_ERROR = "创建中，请稍后重试(错误-606)";
    /**
     * Process-wide flags that start false and keep whatever value was last written until the
     * process ends.
     */
    public static boolean FROM_LOGIN_VIEW = false;
    public static boolean REFRESH_DOWNLOAD_LIST = false;
    /**
     * Both start at 0, which getCurrentServerTime reads as not yet set; a server timestamp and the
     * device clock reading taken at the same moment belong together in these two fields.
     */
    public static long SERVER_TIME = 0L;
    public static long LOCAL_TIME = 0L;
    public final static String LOGIN_NAME = "loginname";
    public final static String LOGIN_PWD = "loginpwd";
    /**
     * An inner class holding only string constants, read as Config.TxStrRefsType.STR_TYPE_PDF and
     * so on; final prevents subclassing.
     */
    public final class TxStrRefsType {
        public final static String STR_TYPE_FOLDER = "FOLDER";
        public final static String STR_TYPE_TEXT = "TEXT";
        public final static String STR_TYPE_ZIP = "ZIP";
        public final static String STR_TYPE_WORD = "WORD";
        public final static String STR_TYPE_URL = "URL";
        public final static String STR_TYPE_PPT = "PPT";
        public final static String STR_TYPE_PDF = "PDF";
        public final static String STR_TYPE_VIDEO = "VIDEO";
    }

    /**
     * 获取Activity类型Map
     */
    public static LinkedHashMap<String, String> getActivityMap() {
        // LinkedHashMap keeps insertion order, so iterating the result lists the types in the
        // order of name1.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // name1 and name2 are parallel arrays: entry i of one pairs with entry i of the other, so
        // both must stay the same length and order; a shorter name2 throws
        // ArrayIndexOutOfBoundsException in the loop, and a longer one is silently cut off.
        String[] name1 = new String[]{Config.HOMEWORK,
                Config.REVIEWHOMEWORK,
                Config.VOTE, Config.QUESTIONNAIRE, Config.EXAM,
                Config.DISCUSS, Config.QA, Config.INTROSPECTION,
                Config.EVALUATION, Config.LEAVEMESSAGE, Config.PHOTOWALL,
                Config.ANOTHER};
        String[] name2 = new String[]{"作业", "学员互评作业", "投票", "问卷", "考试", "讨论", "问答", "反思",
                "评价", "留言板", "照片墙", "其他"};
        // Keys in name1 are distinct, so each put adds a new entry; a repeated key would keep its
        // first position but take the later label.
        for (int i = 0; i < name1.length; i++) {
            map.put(name1[i], name2[i]);
        }
        return map;
    }

    /**
     * Returns milliseconds on the server's timeline when both stored times are set, otherwise the
     * device clock unchanged.
     */
    public static long getCurrentServerTime() {
        // Adds the local time elapsed since LOCAL_TIME to SERVER_TIME: with SERVER_TIME 1,000,000,
        // LOCAL_TIME 400,000 and a clock now at 405,000, the result is 1,005,000; if either field
        // is 0 the device clock is returned instead.
        return SERVER_TIME != 0L && LOCAL_TIME != 0L ? SERVER_TIME + (System.currentTimeMillis() - LOCAL_TIME) : System.currentTimeMillis();
    }

    /**
     * 获取其他活动类型列表
     */
    public static List<String> getAntherActivity() {
        // Builds a new list on each call holding INTROSPECTION then EVALUATION, both of which also
        // appear as keys in getActivityMap.
        List<String> list = new ArrayList<String>();
        String[] name1 = new String[]{Config.INTROSPECTION,
                Config.EVALUATION};
        for (int i = 0; i < name1.length; i++) {
            list.add(name1[i]);
        }
        return list;
    }

    /**
     * （系统任务等）
     * 获取通知task类型Map
     */
    public static LinkedHashMap<String, String> getSystemTaskMap() {
        // Same parallel-array pattern as getActivityMap, giving SYSTEM_TASK then CLAZZ_TASK in
        // insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String[] name1 = new String[]{"SYSTEM_TASK", "CLAZZ_TASK"};
        String[] name2 = new String[]{"系统任务", "班级任务"};
        for (int i = 0; i < name1.length; i++) {
            map.put(name1[i], name2[i]);
        }
        return map;
    }

    /**
     * 获取证书领取限制类型Map
     */
    public static LinkedHashMap<String, String> getLimitTypeMap() {
        // Three limit types paired by index with their labels; both arrays must keep matching
        // lengths and order.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String[] name1 = new String[]{"ACCOUNT", "DAILY", "COURSE"};
        String[] name2 = new String[]{"同一账号", "同一账号每日", "同一账号任意课程下"};
        for (int i = 0; i < name1.length; i++) {
            map.put(name1[i], name2[i]);
        }
        return map;
    }

    /**
     * 获取证书领取限制方式Map
     */
    public static LinkedHashMap<String, String> getLimitWayMap() {
        // Two limit modes, NO_LIMIT then TIMES, paired by index with their labels in insertion
        // order.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        String[] name1 = new String[]{"NO_LIMIT", "TIMES"};
        String[] name2 = new String[]{"无上限", "次数上限"};
        for (int i = 0; i < name1.length; i++) {
            map.put(name1[i], name2[i]);
        }
        return map;
    }

    /**
     * 图片上传时按类型返回最大宽高
     */
    public static int[] getMaxTransSize(String attachRefid) {
        // Element 0 and element 1 hold the two limits, set by the first branch whose constants
        // match; calling equals on the constant means a null attachRefid matches no branch and
        // gets the default 500 by 500.
        int[] maxToSize = new int[2];
        // Avatars and logos share the smallest square limit of 250 by 250.
        if (USER_AVATAR.equals(attachRefid) || ORGANIZATION_LOGO.equals(attachRefid) || CLAZZ_LOGO.equals(attachRefid)) {
            maxToSize[0] = 250;
            maxToSize[1] = 250;
        } else if (TOPIC.equals(attachRefid) || ACTIVITY.equals(attachRefid) || HOMEWORK.equals(attachRefid)
                || SCHEDULE.equals(attachRefid) || GROUP.equals(attachRefid)) {
            maxToSize[0] = 500;
            maxToSize[1] = 500;
        } else if (PHOTO_WALL.equals(attachRefid)) {
            maxToSize[0] = 460;
            maxToSize[1] = 370;
        } else if (CERTIFICATE_BACKGROUNG.equals(attachRefid)) {
            maxToSize[0] = 791;
            maxToSize[1] = 1079;
        } else if (CERTIFICATE_RIGHTSTAMP.equals(attachRefid) || CERTIFICATE_LEFTSTAMP.equals(attachRefid)) {
            maxToSize[0] = 155;
            maxToSize[1] = 155;
        } else if (USER_PHOTO.equals(attachRefid)) {//用户写真
            maxToSize[0] = 394;
            maxToSize[1] = 423;
        } else if (BOOT_DIAGRAM.equals(attachRefid)) {//引导图
            maxToSize[0] = 1280;
            maxToSize[1] = 720;
        } else {
            maxToSize[0] = 500;
            maxToSize[1] = 500;
        }
        return maxToSize;
    }

    //获取签到类型
    public static String getSignType(String signType) {
        // TextUtils.isEmpty is true for both null and the empty string; the check matters because
        // a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(signType)) {
            switch (signType) {
                case "avoid":
                    return "扫码签到";
                case "position":
                    return "定位签到";
                case "qrcodePosition":
                    return "组合签到";
                case "groupPosition":
                    return "分组签到";
                // Unknown codes, matched case-sensitively, fall out of the switch and return the
                // empty label, as empty input does.
                default:
                    break;
            }
        }
        return "";
    }

    //获取签到类型icon
    public static Drawable getSignTypeIcon(String signType, Context context) {
        // The same four codes as getSignType; context is used only when a code matches, so empty
        // or unknown input never touches it.
        if (!TextUtils.isEmpty(signType)) {
            switch (signType) {
                case "avoid":
                    return context.getResources().getDrawable(R.mipmap.icon_sign_ercode);
                case "position":
                    return context.getResources().getDrawable(R.mipmap.icon_sign_location);
                case "qrcodePosition":
                    return context.getResources().getDrawable(R.mipmap.icon_sign_combination);
                case "groupPosition":
                    return context.getResources().getDrawable(R.mipmap.icon_sign_group);
                default:
                    break;
            }
        }
        // Null means no icon for this code, so callers have to check before drawing or setting the
        // result.
        return null;
    }
}
