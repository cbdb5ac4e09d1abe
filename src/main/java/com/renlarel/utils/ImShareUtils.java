package com.renlarel.utils;

import com.renlarel.factory.bean.ImShareEntity;
import com.renlarel.factory.bean.ImShareGlobalEntity;

import java.util.LinkedHashMap;

/**
 * 分享到讨论组的消息
 */
public class ImShareUtils {

    /**
     * A share message: msgType is ACTIVITY, RESOURCE or LIVE; id, type, title, course and url
     * describe the shared item. It is sent as the custom message type Config.MESSAGE_EXT_TYPE.
     */
    public static ImShareGlobalEntity builderShareBean(String msgType, String id, String type, String title,
                                                       String courseId, String courseName, String url) {
        ImShareEntity entity = new ImShareEntity();
        entity.setId(id);
        entity.setType(type);
        entity.setTitle(title);
        entity.setCourseId(courseId);
        entity.setCourseName(courseName);
        entity.setUrl(url);
        ImShareGlobalEntity global = new ImShareGlobalEntity();
        global.setMsgType(msgType);
        global.setMessageExtType(Config.MESSAGE_EXT_TYPE);
        global.setEntity(entity);
        return global;
    }

    /**
     * The name shown for a shared item's type, e.g. "VIDEO" gives "视频", "HOMEWORK" gives "作业".
     */
    public static String getResNamebyMsgType(String type) {
        LinkedHashMap<String, String> names = Config.getActivityMap();
        names.put(Config.TxStrRefsType.STR_TYPE_VIDEO, "视频");
        names.put(Config.TxStrRefsType.STR_TYPE_TEXT, "文本");
        names.put(Config.TxStrRefsType.STR_TYPE_WORD, "文档");
        names.put(Config.TxStrRefsType.STR_TYPE_PPT, "课件");
        names.put(Config.TxStrRefsType.STR_TYPE_PDF, "PDF");
        names.put(Config.TxStrRefsType.STR_TYPE_ZIP, "压缩包");
        names.put(Config.TxStrRefsType.STR_TYPE_URL, "链接");
        names.put(Config.TxStrRefsType.STR_TYPE_FOLDER, "文件夹");
        names.put(Config.SIGN, "签到");
        names.put(Config.NOTICE, "通知");
        names.put("LIVE", "直播");
        String name = type == null ? null : names.get(type);
        return name == null ? "分享" : name;
    }
}
