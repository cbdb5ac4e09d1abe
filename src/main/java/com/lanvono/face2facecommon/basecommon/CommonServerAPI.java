package com.lanvono.face2facecommon.basecommon;

import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.ClazzMemberEntity;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.OpenListBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.PolicyResult;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.factory.bean.UserListBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.course.bean.NetCourseAdd;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailBase;
import com.lanvono.face2facecommon.course.bean.NetCourseReport;
import com.lanvono.face2facecommon.course.bean.ResourceUrlBean;
import com.lanvono.face2facecommon.entity.LogSubmitResult;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.entity.OperateGradeRequest;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.face2facecommon.entity.UploadResourceTime;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.SwitchBean;
import com.lanvono.face2facecommon.factory.group.GroupRequest;
import com.lanvono.face2facecommon.factory.helper.ErCodeResult;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;
import com.lanvono.face2facecommon.factory.integral.IntegralDetailBean;
import com.lanvono.face2facecommon.factory.integral.IntegralGroupInfo;
import com.lanvono.face2facecommon.factory.integral.IntegralListData;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.factory.leave.LeaveRequest;
import com.lanvono.face2facecommon.factory.live.LivingBean;
import com.lanvono.face2facecommon.factory.live.LivingListBean;
import com.lanvono.face2facecommon.factory.live.LiveRoomInfo;
import com.lanvono.face2facecommon.factory.OrganizationBean;
import com.lanvono.face2facecommon.factory.sign.SignUser;
import com.lanvono.face2facecommon.live.ai360.UploadStatusBean;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;
import com.lanvono.face2facecommon.factory.log.LogRuleBean;
import com.lanvono.face2facecommon.factory.picturewall.PicWallRequest;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallBean;
import com.lanvono.face2facecommon.factory.picturewall.TopPhotoWall;
import com.lanvono.face2facecommon.factory.resource.NetCourseBean;
import com.lanvono.face2facecommon.factory.resource.NetCourseGradeBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.face2facecommon.factory.sign.SignTaskList;
import com.lanvono.face2facecommon.factory.studysituation.ClassSituationBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.factory.subgroup.ModifyGroupMsg;
import com.lanvono.face2facecommon.homework.HomeworkRequest;
import com.lanvono.face2facecommon.rule.RuleRequestBean;
import com.lanvono.face2facecommon.rule.RuleResultBean;
import com.lanvono.face2facecommon.live.ai360.UploadRecordBean;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.base.model.LivingCDNInfo;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.MergeClassBean;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.questioncard.QuestionCardResult;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;
import com.lanvono.live.base.model.TourClassReport;
import com.lanvono.live.base.model.TourClassStatus;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit service of the shared screens, created by HttpMethods on its base URL (needs the RxJava
 * 1 call adapter). Form and multipart bodies carry uid, token and clazzId themselves; the calls
 * with an object body (JSON) send them as query parameters instead.
 */
public interface CommonServerAPI {

    //---------------------------------登录---------------------------------------

    @POST("login/login.json")
    Observable<OpenResponse<UserListBean>> login(@Body MultipartBody multipartBody);

    /**
     * The password in the body is RSA encrypted.
     */
    @POST("login/loginEncrypted.json")
    Observable<OpenResponse<UserListBean>> loginEncrypted(@Body MultipartBody multipartBody);

    @POST("login/switchClass.json")
    Observable<OpenResponse<UserListBean>> switchClass(@Body MultipartBody multipartBody);

    /**
     * Newest privacy policy; sends nothing.
     */
    @GET("policy/policyNewCheck.json")
    Observable<OpenResponse<PolicyResult>> policyNewCheck();

    @POST("policy/policyCheck.json")
    Observable<OpenResponse<PolicyResult>> policyCheck(@Body FormBody formBody);

    /**
     * Temporary OSS credentials for uploads of one business type (field "type").
     */
    @POST("oss/getOSSToken.json")
    Observable<OpenResponse<OSSInfoBean>> getOSSToken(@Body FormBody formBody);

    //---------------------------------课程---------------------------------------

    @POST("course/get36CourseList.json")
    Observable<OpenResponse<List<CoursesBean>>> get36CourseList(@Body FormBody formBody);

    @POST("course/getCourseDetail.json")
    Observable<OpenResponse<CoursesBean>> getCourseDetail(@Body FormBody formBody);

    @POST("course/delete.json")
    Observable<OpenResponse> deleteCourses(@Body MultipartBody multipartBody);

    @POST("course/deleteCourseResource.json")
    Observable<OpenResponse> deleteCourseResource(@Body MultipartBody multipartBody);

    /**
     * Answers "true" when the class has a course selection open.
     */
    @POST("course/isExistSelectCourse.json")
    Observable<OpenResponse<String>> isExistSelectCourse(@Body FormBody formBody);

    //---------------------------------资源---------------------------------------

    @POST("resource/getUrl.json")
    Observable<OpenResponse<ResourceUrlBean>> getResourceAddress(@Body FormBody formBody);

    @POST("resource/getById.json")
    Observable<OpenResponse<ResourceBean>> getResourceDetail(@Body FormBody formBody);

    /**
     * 记录资源浏览
     */
    @POST("resource/view.json")
    Observable<OpenResponse> resourceview(@Body FormBody formBody);

    @POST("resource/addDownloadCount.json")
    Observable<OpenResponse> addDownloadCount(@Body FormBody formBody);

    /**
     * 阅读资源的积分任务
     */
    @POST("usertask/readResourceTask.json")
    Observable<OpenResponse<Object>> readResourceTask(@Body FormBody formBody);

    @POST("resource/reportLearnTime.json")
    Observable<OpenResponse<UploadResourceTime>> reportLearnTime(@Body FormBody formBody);

    //---------------------------------网课---------------------------------------

    @POST("onlineCourse/getTabNetRequiredCourseList.json")
    Observable<OpenResponse<List<NetCourseBean>>> getTabNetRequiredCourseList(@Body FormBody formBody);

    @POST("onlineCourse/getNetRequiredCourseList.json")
    Observable<OpenResponse<List<NetCourseBean>>> getNetRequiredCourseList(@Body FormBody formBody);

    @POST("onlineCourse/getNetOptionalCourseList.json")
    Observable<OpenResponse<List<NetCourseBean>>> getNetOptionalCourseList(@Body FormBody formBody);

    @POST("onlineCourse/getStuNetOptionalCourseList.json")
    Observable<OpenResponse<List<NetCourseBean>>> getStuNetOptionalCourseList(@Body FormBody formBody);

    @POST("onlineCourse/getNetCourseSubjectList.json")
    Observable<OpenResponse<List<NetCourseGradeBean>>> getNetCourseSubjectList(@Body FormBody formBody);

    /**
     * One page of optional online courses, filtered by schoolStageCode and subjectCode when given.
     */
    @POST("onlineCourse/getSearchNetCoursePageList.json")
    Observable<OpenResponse<List<NetCourseBean>>> getSearchNetCoursePageList(@Body FormBody formBody);

    @POST("onlineCourse/getNetCourseDetail.json")
    Observable<OpenResponse<NetCourseDetailBase>> getNetCourseDetail(@Body FormBody formBody);

    @POST("onlineCourse/addNetCourseSelect.json")
    Observable<OpenResponse<NetCourseAdd>> addNetCourseSelect(@Body FormBody formBody);

    /**
     * Answers whether the chapter link is a flash (swf) page.
     */
    @POST("onlineCourse/checkedLinkUrlIsSwf.json")
    Observable<OpenResponse<String>> checkedLinkUrlIsSwf(@Body FormBody formBody);

    @POST("onlineCourse/reportNetCourse.json")
    Observable<OpenResponse<NetCourseReport>> reportNetCourse(@Body FormBody formBody);

    //---------------------------------直播---------------------------------------

    /**
     * Status of a live room (e.g. WAITING, LIVING, END).
     */
    @POST("live/getLiverRoomStatus.json")
    Observable<OpenResponse<String>> getLiverRoomStatus(@Body FormBody formBody);

    @POST("live/getUserLiveCourseList.json")
    Observable<OpenResponse<LivingListBean>> getUserLiveCourseList(@Body MultipartBody multipartBody);

    @POST("live/activityList.json")
    Observable<OpenResponse<List<ActivityBean>>> activityList(@Body FormBody formBody);

    @POST("live/getCdnInfo.json")
    Observable<OpenResponse<LivingCDNInfo>> getCdnInfo(@Body FormBody formBody);

    @POST("live/reportLiveCount.json")
    Observable<OpenResponse> reportLiveCount(@Body FormBody formBody);

    @POST("live/deleteLivingVideo.json")
    Observable<OpenResponse> deleteLivingVideo(@Body MultipartBody multipartBody);

    /**
     * 直播学习时长
     */
    @POST("live/reportLivingLean.json")
    Observable<OpenResponse<UploadResourceTime>> reportLivingLean(@Body FormBody formBody);

    /**
     * 直播回放学习时长
     */
    @POST("live/reportLiveLean.json")
    Observable<OpenResponse<NetCourseReport>> reportLiveLean(@Body FormBody formBody);

    /**
     * 巡课状态
     */
    @POST("live/loadTourClass.json")
    Observable<OpenResponse<TourClassStatus>> loadTourClass(@Body FormBody formBody);

    @POST("live/reportTourClass.json")
    Observable<OpenResponse<TourClassReport>> reportTourClass(@Body FormBody formBody);

    /**
     * 360 attention records of a live lesson.
     */
    @POST("live/uploadRecord.json")
    Observable<OpenResponse<Object>> uploadRecord(@Query("uid") String uid, @Query("token") String token, @Query("clazzId") String clazzId, @Body UploadRecordBean request);

    //---------------------------------直播间---------------------------------------

    /**
     * The room as the user enters it (field roomCode).
     */
    @POST("live/getRoomInfoDetail.json")
    Observable<OpenResponse<LiveRoomInfo>> getRoomInfoDetail(@Body FormBody formBody);

    /**
     * Members of the room, all of them or those of one class (classId).
     */
    @POST("live/getRoomMemberList.json")
    Observable<OpenResponse<List<LivingUserInfo>>> getRoomMemberList(@Body FormBody formBody);

    /**
     * Teachers and assistants of a merged lesson.
     */
    @POST("live/getAssistantList.json")
    Observable<OpenResponse<List<LivingUserInfo>>> getLiveAssistantList(@Body FormBody formBody);

    @POST("live/getClassList.json")
    Observable<OpenResponse<List<LivingClassBean>>> getLiveClassList(@Body FormBody formBody);

    @POST("live/getMergeClassInfo.json")
    Observable<OpenResponse<List<MergeClassBean>>> getMergeClassInfo(@Body FormBody formBody);

    /**
     * Messages sent in the room so far, oldest first, as the room sent them.
     */
    @POST("live/getMsgRecord.json")
    Observable<OpenResponse<List<ChatMessageModel>>> getMsgRecord(@Body FormBody formBody);

    /**
     * My learning figures of the room's course.
     */
    @POST("live/getStudentLiveData.json")
    Observable<OpenResponse<StudentLiveDataBean>> getStudentLiveData(@Body FormBody formBody);

    @POST("live/startLive.json")
    Observable<OpenResponse<Object>> startLive(@Body FormBody formBody);

    @POST("live/endLive.json")
    Observable<OpenResponse<Object>> endLive(@Body FormBody formBody);

    /**
     * Ids of the users put out of the room.
     */
    @POST("live/getBlackList.json")
    Observable<OpenResponse<List<String>>> getLiveBlackList(@Body FormBody formBody);

    @POST("live/addBlackList.json")
    Observable<OpenResponse<Object>> addLiveBlackList(@Body FormBody formBody);

    /**
     * Records that a teacher put a user (userId) out of the class / muted one.
     */
    @POST("live/kickout.json")
    Observable<OpenResponse<Object>> liveKickout(@Body FormBody formBody);

    @POST("live/noSpeak.json")
    Observable<OpenResponse<Object>> liveNoSpeak(@Body FormBody formBody);

    /**
     * Counts a student's turn on the microphone.
     */
    @POST("live/connect.json")
    Observable<OpenResponse<Object>> liveConnect(@Body FormBody formBody);

    /**
     * Whether the student lets the camera analyse the listening state (userType ALLOW / UNAUTHORIZED).
     */
    @POST("live/upload360Status.json")
    Observable<OpenResponse<Object>> upload360Status(@Query("uid") String uid, @Query("token") String token, @Query("clazzId") String clazzId, @Body UploadStatusBean request);

    /**
     * A student's answer (answers, comma separated) to a question card (questionId).
     */
    @POST("live/answerQuestion.json")
    Observable<OpenResponse<Object>> answerQuestion(@Body FormBody formBody);

    @POST("live/getQuestionCardResult.json")
    Observable<OpenResponse<QuestionCardResult>> getQuestionCardResult(@Body FormBody formBody);

    /**
     * The room's sign-in going on, else its last one; signStatus is the caller's.
     */
    @POST("live/getLiveSign.json")
    Observable<OpenResponse<SignDetailBean>> getLiveSign(@Body FormBody formBody);

    /**
     * Starts a sign-in lasting duration seconds.
     */
    @POST("live/startSign.json")
    Observable<OpenResponse<SignDetailBean>> startLiveSign(@Body FormBody formBody);

    @POST("live/endSign.json")
    Observable<OpenResponse<Object>> endLiveSign(@Body FormBody formBody);

    /**
     * The student signs in (signId).
     */
    @POST("live/doSign.json")
    Observable<OpenResponse<Object>> liveSign(@Body FormBody formBody);

    @POST("live/getSignUserList.json")
    Observable<OpenResponse<List<SignUserBean>>> getLiveSignUserList(@Body FormBody formBody);

    //---------------------------------签到---------------------------------------

    @POST("sign/record/list.json")
    Observable<OpenResponse<SignTaskList>> signTaskList(@Body FormBody formBody);

    @POST("sign/livingSignTaskList.json")
    Observable<OpenResponse<SignTaskList>> livingSignTaskList(@Body FormBody formBody);

    /**
     * The sign in progress of the class, if any.
     */
    @POST("sign/inprogressSign.json")
    Observable<OpenResponse<SignResponse>> inprogressSign(@Body FormBody formBody);

    @POST("sign/opensign.json")
    Observable<OpenResponse<SignResponse>> opensign(@Body FormBody formBody);

    /**
     * Students of a sign task (taskId) not signed yet.
     */
    @POST("sign/getUnSignUserList.json")
    Observable<OpenResponse<List<SignUser>>> getUnSignUserList(@Body FormBody formBody);

    /**
     * The teacher signs a student (userId) in.
     */
    @POST("sign/helpSign.json")
    Observable<OpenResponse> helpSign(@Body FormBody formBody);

    /**
     * Gives / takes a sign tag (tag: absence, comeLate) to / from a student.
     */
    @POST("sign/addSignTag.json")
    Observable<OpenResponse> addSignTag(@Body FormBody formBody);

    @POST("sign/deleteSignTag.json")
    Observable<OpenResponse> deleteSignTag(@Body FormBody formBody);

    /**
     * A location sign task (signId): where to sign and within how many metres.
     */
    @POST("sign/findSignDetailById.json")
    Observable<OpenResponse<SignDetailVo>> findSignDetailById(@Body FormBody formBody);

    /**
     * The organization (orgId) with its live time.
     */
    @POST("organization/getById.json")
    Observable<OpenResponse<OrganizationBean>> getOrganizationInfo(@Body FormBody formBody);

    //---------------------------------学习统计---------------------------------------

    @POST("userLearnStatistics/getStudyStatistics.json")
    Observable<OpenResponse<StudyStatisticsBean>> getStudyStatistics(@Body FormBody formBody);

    @POST("userLearnStatistics/getActivityList.json")
    Observable<OpenResponse<List<ActivityBean>>> getActivityList(@Body FormBody formBody);

    @POST("userLearnStatistics/getUserLearnStatistics.json")
    Observable<OpenResponse<StudentStudySituation>> getUserLearnStatistics(@Body FormBody formBody);

    @POST("userLearnStatistics/getClazzUserLearnStatistics.json")
    Observable<OpenResponse<ClassSituationBean>> getClazzUserLearnStatistics(@Body FormBody formBody);

    /**
     * 调整成绩
     */
    @POST("userLearnStatistics/addOrLessGrade.json")
    Observable<OpenResponse> addOrLessGrade(@Query("uid") String uid, @Query("token") String token, @Query("clazzId") String clazzId, @Body OperateGradeRequest request);

    //---------------------------------考试---------------------------------------

    @POST("exam/getExamTopicList.json")
    Observable<OpenResponse<ExamDataBean>> getExamTopicList(@Body FormBody formBody);

    /**
     * A questionnaire / evaluation / reflection paper (activityId, or questionPaperId of a scanned
     * paper) with its questions, and my answers once done. ServerAPI's getquestionnaireDetail
     * reads the same into the field-less QAResultBean.
     */
    @POST("questionpaper/detail.json")
    Observable<OpenResponse<ExamDataBean>> getQuestionPaper(@Body FormBody formBody);

    /**
     * Saves my answers to a paper (answers: JSON list of the questions with their answer).
     */
    @POST("questionanswer/save.json")
    Observable<OpenResponse<ExamDataBean>> saveQuestionAnswer(@Body FormBody formBody);

    @POST("exam/saveExamTopicList.json")
    Observable<OpenResponse<ExamDataBean>> saveExamTopicList(@Body FormBody formBody);

    //---------------------------------学习日志---------------------------------------

    @POST("userlog/getDailyCommand.json")
    Observable<OpenResponse<LogRuleBean>> getDailyCommand(@Body FormBody formBody);

    @POST("userlog/getLogDetail.json")
    Observable<OpenResponse<LogDetailResult>> getLogDetail(@Body FormBody formBody);

    @POST("userlog/getLogListDetail.json")
    Observable<OpenResponse<List<LogDetailResult>>> getLogListDetail(@Body FormBody formBody);

    @POST("userlog/submitLog.json")
    Observable<OpenResponse<LogSubmitResult>> submitLog(@Body FormBody formBody);

    @POST("userlog/updateLog.json")
    Observable<OpenResponse<LogSubmitResult>> updateLog(@Body FormBody formBody);

    /**
     * 分享日志到同学圈
     */
    @POST("userlog/shareLog.json")
    Observable<OpenResponse<LogDetailResult>> shareLog(@Body FormBody formBody);

    //---------------------------------分组---------------------------------------

    @POST("group/saveGroupDetail.json")
    Observable<OpenResponse<ModifyGroupMsg>> saveGroupDetail(@Body MultipartBody multipartBody);

    @POST("group/saveGroupLogo.json")
    Observable<OpenResponse<ModifyGroupMsg>> saveGroupLogo(@Query("uid") long uid, @Query("token") String token, @Query("clazzId") long clazzId, @Body GroupRequest request);

    /**
     * Class members not in any group.
     */
    @POST("group/getUnGroupList.json")
    Observable<OpenResponse<List<ClazzMemberEntity>>> getUnGroupList(@Body FormBody formBody);

    /**
     * Answers the ids that were not added because they are already in another group.
     */
    @POST("group/addUser.json")
    Observable<OpenResponse<List<String>>> addUser(@Body FormBody formBody);

    @POST("userIntegral/getIntegralGroupInfo.json")
    Observable<OpenResponse<IntegralGroupInfo>> getIntegralGroupInfo(@Body FormBody formBody);

    /**
     * A group with its members (field "groupId").
     */
    @POST("group/getGroup.json")
    Observable<OpenResponse<GroupItemBean>> getGroup(@Body FormBody formBody);

    /**
     * A group's header: name, logo, slogan, members, average points, rank and my leadership.
     */
    @POST("userIntegral/getGroupIntegralBase.json")
    Observable<OpenResponse<IntegralBaseData>> getGroupIntegralBase(@Body FormBody formBody);

    /**
     * The group's tasks with how many of its members finished each.
     */
    @POST("userIntegral/getGroupIntegralList.json")
    Observable<OpenResponse<IntegralListData>> getGroupIntegralList(@Body FormBody formBody);

    /**
     * Reminds the group's members who have not finished a task.
     */
    @POST("group/sendRemind.json")
    Observable<OpenResponse<Object>> sendGroupRemind(@Body FormBody formBody);

    /**
     * Dissolves a group; its members become ungrouped.
     */
    @POST("group/deleteGroup.json")
    Observable<OpenResponse<Object>> deleteGroup(@Body FormBody formBody);

    @POST("group/setLeader.json")
    Observable<OpenResponse<Object>> setLeader(@Body FormBody formBody);

    /**
     * Moves members (field "studentIds") out of a group.
     */
    @POST("group/removeUser.json")
    Observable<OpenResponse<Object>> removeUser(@Body FormBody formBody);

    /**
     * Class members changed since a member list version (field "version"; 0 asks for all). The
     * path has no .json suffix.
     */
    @POST("clazzUserChangeHistory")
    Observable<OpenResponse<ClazzMemberBean>> getClazzMembers(@Body FormBody formBody);

    //---------------------------------班级---------------------------------------

    @POST("clazz/getErCode.json")
    Observable<OpenResponse<ErCodeResult>> getErCode(@Body FormBody formBody);

    @POST("clazz/getClazzIsLiving.json")
    Observable<OpenResponse<LivingBean>> getClazzIsLiving(@Body FormBody formBody);

    @POST("clazz/getFunSwitch.json")
    Observable<OpenResponse<SwitchBean>> getFunSwitch(@Body FormBody formBody);

    @POST("photowall/getPhotowallTop.json")
    Observable<OpenResponse<TopPhotoWall>> getPhotowallTop(@Body FormBody formBody);

    /**
     * One page of the class's picture-wall pictures, newest first (ServerAPI's getPhotoWallList
     * reads it into the field-less PhotoWallList).
     */
    @POST("photowall/page.json")
    Observable<OpenResponse<OpenListBean<PhotoWallBean>>> getPhotoWallPage(@Body FormBody formBody);

    @POST("photowall/savePhotoWallNew.json")
    Observable<OpenResponse> savePhotoWallNew(@Query("uid") long uid, @Query("token") String token, @Query("clazzId") long clazzId, @Body PicWallRequest request);

    @POST("homework/saveHomeworkDraft.json")
    Observable<OpenResponse<HomeworkBean>> saveHomeworkDraft(@Query("uid") long uid, @Query("token") String token, @Query("clazzId") long clazzId, @Body HomeworkRequest request);

    /**
     * Classmates' homework waiting for my review (ServerAPI's getWaitReviewHomework reads it into
     * the field-less NeedReviewHomeworkResponse).
     */
    @POST("homework/waitting/review/list.json")
    Observable<OpenResponse<List<HomeworkBean>>> getWaitReviewHomeworkList(@Body FormBody formBody);

    //---------------------------------考核规则---------------------------------------

    /**
     * The class's assessment rules.
     */
    @POST("clazzRule/getRuleDetail.json")
    Observable<OpenResponse<RuleResultBean>> getRuleDetail(@Body FormBody formBody);

    @POST("clazzRule/updateRule.json")
    Observable<OpenResponse<RuleResultBean>> updateRule(@Query("uid") String uid, @Query("token") String token, @Query("clazzId") String clazzId, @Body RuleRequestBean request);

    //---------------------------------请假---------------------------------------

    @POST("userAskForLeave/createLeave.json")
    Observable<OpenResponse<LeaveBean>> createLeave(@Query("uid") long uid, @Query("token") String token, @Query("clazzId") long clazzId, @Body LeaveRequest request);

    @POST("userAskForLeave/editLeave.json")
    Observable<OpenResponse<LeaveBean>> editLeave(@Query("uid") long uid, @Query("token") String token, @Query("clazzId") long clazzId, @Body LeaveRequest request);

    /**
     * 审核请假：leaveId, askForLeaveStatus (SUCCESS / FAILURE), reasonForRejection
     */
    @POST("userAskForLeave/auditLeave.json")
    Observable<OpenResponse<LeaveBean>> auditLeave(@Body FormBody formBody);

    /**
     * 某类积分明细：identification (user id), integralReasonType
     */
    @POST("userIntegral/getIntegralListByType.json")
    Observable<OpenResponse<OpenListBean<IntegralDetailBean>>> getIntegralListByType(@Body FormBody formBody);

    /**
     * 照片墙点赞：id, likeFlag (1 点赞, 0 取消)
     */
    @POST("photowall/like.json")
    Observable<OpenResponse> likePhotoWall(@Body FormBody formBody);

    /**
     * 介绍 (ClassIntroduceActivity): path is organization/getById.json, project/getById.json,
     * clazz/getById.json or livingGuide/getByClazzId.json, with id; the reply's name and
     * introduction (or content) are shown.
     */
    @POST("{path}")
    Observable<OpenResponse<HashMap<String, Object>>> getIntroduce(@Path(value = "path", encoded = true) String path, @Body FormBody formBody);

    /**
     * 讨论组 of the class as activities (name, imId, courseName); ServerAPI.getDiscussList maps the
     * same path into ChatGroupItem.
     */
    @POST("activity/getDiscussList.json")
    Observable<OpenResponse<List<ActivityBean>>> getDiscussActivityList(@Body FormBody formBody);
}
