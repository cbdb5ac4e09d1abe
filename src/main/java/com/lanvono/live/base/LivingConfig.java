/*
 * Holds constants for the live module: the link limit read by the waiting-line adapter, string
 * codes for scan events, course and question type names, and time values. PRINT_LIVING_LOG is the
 * only member that is not final, so it can be switched at run time to control live logging.
 */
package com.lanvono.live.base;

public class LivingConfig {
    /**
     * 连线最大人数
     */
    public static final int MAX_LINK_COUNT = 6;

    /**
     * 扫描触发事件状态 loading操作中 不允许下一步
     */
    public static final String SCAN_LOADING = "1";

    /**
     * 扫描触发事件状态 没有权限参与直播 拒绝参与连麦
     */
    public static final String SCAN_NO_PERMISSION = "3";

    /**
     * 扫描触发事件状态 该页面不支持连麦
     */
    public static final String SCAN_NO_CURRENT_PAGE = "5";

    /**
     * 扫描触发事件状态 正在连麦中
     */
    public static final String SCAN_LINK_ING = "20";

    /**
     * 扫描触发事件状态 拒绝连麦
     */
    public static final String SCAN_REFUSE = "4";

    //课程已经开始
    public static final String STATUS_LIVING = "LIVING";
    public static final int MAX_QUERY_LIMIT = 255;

    public static final String TYPE_360_ALLOW = "ALLOW";
    public static final String TYPE_360_UN = "UNAUTHORIZED";

    //延迟上线的时间
    public static final long DELAYED_TIME = 5 * 60 * 1000;

    public static final String QUESTION_TYPE_MUILTSELECT = "MUILTSELECT";//(多选)
    public static final String QUESTION_TYPE_SELECT = "SELECT";//(单选)

    public static final int MAX_ONLINE_TIME = 15 * 1000;

    public static final String ATTR_NULL = "*";

    //Living日志控制
    public static boolean PRINT_LIVING_LOG = false;
}
