package com.lanvono.live.base.model;

import com.lanvono.live.util.LivingLogDataBean;

import java.util.List;

/**
 * A live room message, sent as JSON. command "chat" carries chatInfo, "basic" a room command in
 * basicInfo, "activity" a class activity in activityInfo. user is the peer of a message to one user;
 * isChannel is 1 for a channel message; toClass holds the class ids it is meant for.
 */
public class ChatMessageModel {
    private String command;
    private UserBean fromUser;
    private UserBean user;
    private String roomCode;
    private int isChannel;
    private List<String> toClass;
    private ChatInfoBean chatInfo;
    private BasicInfoBean basicInfo;
    private ActivityInfo activityInfo;
    private long time;
    private LivingLogDataBean logData;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public UserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserBean fromUser) {
        this.fromUser = fromUser;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setIsChannel(int isChannel) {
        this.isChannel = isChannel;
    }

    public List<String> getToClass() {
        return toClass;
    }

    public void setToClass(List<String> toClass) {
        this.toClass = toClass;
    }

    public ChatInfoBean getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfoBean chatInfo) {
        this.chatInfo = chatInfo;
    }

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Attached only to the copy written to the room's log. */
    public void setLogData(LivingLogDataBean logData) {
        this.logData = logData;
    }

    /**
     * A user of a message. Senders write the id as "userid"; a profile read from the IM gives
     * "userId" too; getUserId reads either.
     */
    public static class UserBean {
        private String account;
        private String name;
        private String role;
        private String userRole;
        private String avatar;
        private String userId;
        private String userid;
        private String clazzId;
        private String deviceName;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** Live role: Broadcaster, Assistant, Admin, Attendee or Audience. */
        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getUserRole() {
            return userRole;
        }

        public void setUserRole(String userRole) {
            this.userRole = userRole;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserId() {
            return userId != null ? userId : userid;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getClazzId() {
            return clazzId;
        }

        public void setClazzId(String clazzId) {
            this.clazzId = clazzId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /** A chat line: key Normal / Notice / System / mgr_pivate_msg, contentType e.g. TXT. */
    public static class ChatInfoBean {
        private String key;
        private String contentType;
        private String content;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * A room command: key names it, status is its on (1) / off (0) state, userIds the users it is
     * about; ext and value carry any extra data (ext is usually JSON text).
     */
    public static class BasicInfoBean {
        private String key;
        private int status;
        private List<String> userIds;
        private Object ext;
        private Object value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public Object getExt() {
            return ext;
        }

        public void setExt(Object ext) {
            this.ext = ext;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    /** A class activity: key its type (HOMEWORK, SIGN, ANSWER ...), status 1 started, 0 ended, 2 other. */
    public static class ActivityInfo {
        private String key;
        private int status;
        private ActivityInfoDetail ext;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ActivityInfoDetail getExt() {
            return ext;
        }

        public void setExt(ActivityInfoDetail ext) {
            this.ext = ext;
        }
    }
}
