/*
 * Serializable course record used as a list item. It carries the course's identity, schedule,
 * teachers, assistants, live-room data and activity lists, mostly through plain getters and
 * setters. Equality and hashing depend only on identification, so two records with the same
 * identification count as the same course in sets and maps. orderActivityBean reorders the
 * activities list in place by a priority from getLevel, which picks a manager or student scale
 * from the app settings. getLogoDrawable chooses a cover image from a list index.
 */
package com.lanvono.face2facecommon.course.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renlarel.base.BaseApplication;
import com.renlarel.common.view.recyclerview.entity.MultipleItem;
import com.renlarel.factory.bean.ActivityBean;
import com.lanvono.face2facecommon.R;
import com.lanvono.face2facecommon.factory.live.LiveRoomRecord;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CoursesBean extends MultipleItem implements Serializable {

    private String organizationId;
    private long clazzId;
    private String name;
    private String courseTeacher;
    private String mainTeacherName;
    private long mainTeacherId;
    private long orderList;
    /**
     * Sole key for equals and hashCode; changing it while the object sits in a HashSet or HashMap
     * leaves it in the wrong bucket.
     */
    private long identification;
    private String type;
    private String createDate;
    private String endDate;
    private String courseTime;
    private int activityCount;
    private int customOrder;
    private String courseImageUrl;
   /**
    * Sorted in place by orderActivityBean; the setter keeps the caller's list reference, so
    * sorting also reorders that list, and the list must allow clear and addAll.
    */
   private List<ActivityBean> activities;
   private List<ActivityBean> resourceActivities;
    private String courseStatus;
    private String liveStatus;
    private List<SelectMemeberBean> assistantUserList;
    private int electiveId;
    private int createEva;
    private int createIntro;
    public int createEvaAndIntro;//创建时自评和课程评价为0
    private int editable;//1禁止编辑，0允许编辑
    private int defaultFlag;//如果为默认选课，则为1
    private String roomCode;
    private List<LiveRoomRecord> roomLiveVideoList;
    private LiveCourseBean liveRoomAuthInfo;

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public List<LiveRoomRecord> getRoomLiveVideoList() {
        return roomLiveVideoList;
    }

    public void setRoomLiveVideoList(List<LiveRoomRecord> roomLiveVideoList) {
        this.roomLiveVideoList = roomLiveVideoList;
    }

    public void setLiveRoomAuthInfo(LiveCourseBean liveRoomAuthInfo) {
        this.liveRoomAuthInfo = liveRoomAuthInfo;
    }

    public LiveCourseBean getLiveRoomAuthInfo() {
        return liveRoomAuthInfo;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getCourseTime() {
        return courseTime;
    }

    /**
     * The public fields from beginTime to subjectTypeName can be written directly as well as
     * through the accessors; subjectType and subjectTypeName have no accessors at all.
     */
    public String beginTime;
    public String endTime;
    public String courseDate;
    public String location;
    public String description;
    public boolean hasNew;
    /**
     * Read by isLast() and written by setLast(last), whose names differ from the field's.
     */
    public boolean isLast;
    public String subjectType;
    public String subjectTypeName;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(String courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getOrderList() {
        return orderList;
    }

    public void setOrderList(long orderList) {
        this.orderList = orderList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMainTeacherId() {
        return mainTeacherId;
    }

    public void setMainTeacherId(long mainTeacherId) {
        this.mainTeacherId = mainTeacherId;
    }

    public long getClazzId() {
        return clazzId;
    }

    public void setClazzId(long clazzId) {
        this.clazzId = clazzId;
    }

    public LecturerBean getMainTeacher() {
        return mainTeacher;
    }

    public void setMainTeacher(LecturerBean mainTeacher) {
        this.mainTeacher = mainTeacher;
    }

    /**
     * The main teacher's LecturerBean is stored apart from mainTeacherId and mainTeacherName, and
     * no setter keeps the three in step.
     */
    private LecturerBean mainTeacher;


    public List<ActivityBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityBean> activities) {
        this.activities = activities;
    }

    public long getIdentification() {
        return identification;
    }

    public void setIdentification(long identification) {
        this.identification = identification;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    public void setMainTeacherName(String mainTeacherName) {
        this.mainTeacherName = mainTeacherName;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getCustomOrder() {
        return customOrder;
    }

    public void setCustomOrder(int customOrder) {
        this.customOrder = customOrder;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public void setCourseImageUrl(String courseImageUrl) {
        this.courseImageUrl = courseImageUrl;
    }

    public List<ActivityBean> getResourceActivities() {
        return resourceActivities;
    }

    public void setResourceActivities(List<ActivityBean> resourceActivities) {
        this.resourceActivities = resourceActivities;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    //对ActivityBean中item排序
    private static TreeSet<ActivityBean> order = new TreeSet<ActivityBean>(new Comparator<ActivityBean>() {
        // Never returns 0, so the TreeSet treats no two activities as duplicates and keeps every
        // one. A higher level sorts first: compare(100, 99) gives -1, so the level-100 item comes
        // before the level-99 one. A tie returns 1, which places a newly added activity after
        // equal ones already in the set, so ties keep their list order.
        @Override
        public int compare(ActivityBean activityBean1, ActivityBean activityBean2) {
            int level1 = getLevel(activityBean1);
            int level2 = getLevel(activityBean2);
            //用当前比较对象level2减去level1，实现从大到小排序
            return level2 < level1 ? -1 : 1;
        }
    });

    /**
     * Copies activities into the shared static TreeSet, clears the list and refills it in sorted
     * order, then clears the set so it holds no references afterwards; a null list is left
     * untouched. The set is shared by every CoursesBean, so it is also cleared before use to drop
     * anything left from an earlier call. Example, manager app: [QA, HOMEWORK, an unlisted type]
     * becomes [HOMEWORK (100), QA (96), unlisted (0)].
     */
    public void orderActivityBean() {
        if (activities != null) {
            order.clear();
            order.addAll(activities);
            activities.clear();
            activities.addAll(order);
            order.clear();
        }
    }

    /**
     * The manager scale is used only when app settings exist and report a non-student app; null
     * settings fall back to the student scale. The settings are read on every comparison, so
     * BaseApplication must already be set up before sorting.
     */
    private static int getLevel(ActivityBean activityBean) {
        int level = 0;
        BaseApplication.AppSettingOption appSettingOption = BaseApplication.getInstance().getAppSettingOption();
        if (appSettingOption != null && !appSettingOption.isStudentApp()) {   //管理端
            level = getManagerLevel(activityBean);
        } else { //学生端
            level = getStudentLevel(activityBean);
        }
        return level;
    }

    /**
     * 教师端
     */
    private static int getManagerLevel(ActivityBean activityBean) {
        // A null type throws NullPointerException, as any switch on a null String does. Any type
        // not listed scores 0 and sorts after all listed ones.
        switch (activityBean.getType()) {
            case "HOMEWORK": // 作业
                return 100;
            case "VOTE": // 投票
                return 99;
            case "QUESTIONNAIRE": // 问卷
                return 98;
            case "DISCUSS": // 头脑风暴
                return 97;
            case "QA": // 答题器
                return 96;
            case "PHOTOWALL": // 晒课表
                return 95;
            case "EVALUATION": // 课程评价
                return 94;
            case "INTROSPECTION": // 反思
                return 93;
            default:
                break;
        }
        return 0;
    }

    /**
     * 学生端
     */
    private static int getStudentLevel(ActivityBean activityBean) {
        switch (activityBean.getType()) {
            case "EVALUATION": // 课程评价
            case "INTROSPECTION": // 反思
                return 1;
        }
        // Example: HOMEWORK with specifyStudent "1" and isAttend "1" returns 3; with isAttend "0"
        // it returns 0; with specifyStudent "0" it returns 2 whatever isAttend holds.
        if ("1".equals(activityBean.getSpecifyStudent())) {//接收人
            // 0-未完成 1-已完成 2-未开始 3-过期
            String judge = activityBean.getIsAttend();
            if ("0".equals(judge)) {
                return 0;
            } else if ("2".equals(judge)||"3".equals(judge)) {
                return 0;
            } else if ("1".equals(judge)) { //已完成
                return 3;
            }
        } else {
            return 2;
        }
        // Reached only for a received activity whose isAttend is none of "0" to "3", including
        // null.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain CoursesBean.
        if (o == null || getClass() != o.getClass()) return false;
        CoursesBean that = (CoursesBean) o;
        // Only identification decides equality; names, dates and activity lists are ignored.
        return identification == that.identification;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit identification into 32 bits by XOR-ing its high half into its low half,
        // as Long.hashCode does. For example, identification 5 gives 5, and equal identifications
        // always give equal hashes.
        return (int) (identification ^ (identification >>> 32));
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public int getElectiveId() {
        return electiveId;
    }

    public void setElectiveId(int electiveId) {
        this.electiveId = electiveId;
    }

    public int getCreateEva() {
        return createEva;
    }

    public void setCreateEva(int createEva) {
        this.createEva = createEva;
    }

    public int getCreateIntro() {
        return createIntro;
    }

    public void setCreateIntro(int createIntro) {
        this.createIntro = createIntro;
    }

    /**
     * assistantName, assistantIds and assistantUserList are set independently, and no setter keeps
     * them in step.
     */
    private String assistantName;
    private AuthUser authUser;
    private List<String> assistantIds;

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public AuthUser getAuthUser() {
        return authUser;
    }

    public void setAuthUser(AuthUser authUser) {
        this.authUser = authUser;
    }

    public List<String> getAssistantIds() {
        return assistantIds;
    }

    public void setAssistantIds(List<String> assistantIds) {
        this.assistantIds = assistantIds;
    }

    public List<SelectMemeberBean> getAssistantUserList() {
        return assistantUserList;
    }

    public void setAssistantUserList(List<SelectMemeberBean> assistantUserList) {
        this.assistantUserList = assistantUserList;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }

    /**
     * Nested holder for a user id and two role strings. It must be Serializable because
     * CoursesBean serializes its authUser field along with everything else.
     */
    public static class AuthUser implements Serializable{
        private String userId;
        private String liveRole;
        private String role;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getLiveRole() {
            return liveRole;
        }

        public void setLiveRole(String liveRole) {
            this.liveRole = liveRole;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }
    }

    private String learnTime;

    private List<SelectClassBean> refClazzList;

    public List<SelectClassBean> getRefClazzList() {
        return refClazzList;
    }

    public void setRefClazzList(List<SelectClassBean> refClazzList) {
        this.refClazzList = refClazzList;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Picks a cover from the remainder of index divided by 10: 0 gives cover1 and 1 gives cover2.
     * Every other remainder leaves drawable null and falls back to cover1, including the negative
     * remainders of negative indexes. Example: index 11 gives s = 1 and cover2; index 7 gives
     * cover1.
     */
    public Drawable getLogoDrawable(Context context,int index) {
        int s = (index) % 10;
        Drawable drawable = null;
        switch (s) {
            case 0:
                drawable = context.getResources().getDrawable(R.mipmap.img_classlist_cover1);
                break;
            case 1:
                drawable = context.getResources().getDrawable(R.mipmap.img_classlist_cover2);

                break;
        }
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.mipmap.img_classlist_cover1);
        }
        return drawable;
    }
}
