/*
 * Declares the HTTP endpoints of a class-based learning backend as a Retrofit service interface. A
 * Retrofit instance built with ENDPOINT as its base URL generates the implementation, and each
 * method call builds one request. Most calls are POSTs whose whole body is a FormBody or
 * MultipartBody built by the caller, so field names and encoding are chosen at the call site, not
 * here. Replies come wrapped in OpenResponse and are delivered as RxJava 1 Observables, so nothing
 * is sent until a subscriber subscribes; the file download instead returns a plain Call that the
 * caller runs itself. Several paths are bound to more than one method with different result types,
 * so the method a caller picks decides how the same reply is parsed.
 */
package com.lanvono.firststudent.business.baseandcommon;

import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.HomeworkBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.factory.bean.UserBean;
import com.renlarel.factory.bean.VersionInfo;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.course.bean.ResourceUrlBean;
import com.lanvono.face2facecommon.entity.HomeWorkStatus;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.face2facecommon.factory.BootDiagramBean;
import com.lanvono.face2facecommon.factory.HomeworkList;
import com.lanvono.face2facecommon.factory.NeedReviewHomeworkResponse;
import com.lanvono.face2facecommon.factory.course.CoursesTaskBean;
import com.lanvono.face2facecommon.factory.course.SelectingCourseRootBean;
import com.lanvono.face2facecommon.factory.course.UpdateSelectingCourseSuccessBean;
import com.lanvono.face2facecommon.factory.group.BroadSpeak;
import com.lanvono.face2facecommon.factory.integral.IntegralDetailList;
import com.lanvono.face2facecommon.factory.integral.IntegralRuleBean;
import com.lanvono.face2facecommon.factory.integral.IntegralTaskBean;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.face2facecommon.factory.leave.LeaveBean;
import com.lanvono.face2facecommon.factory.log.MyLogBeanList;
import com.lanvono.face2facecommon.factory.picturewall.PhotoWallList;
import com.lanvono.face2facecommon.factory.qa.QAResultBean;
import com.lanvono.face2facecommon.factory.sign.SignTaskList;
import com.lanvono.face2facecommon.factory.studysituation.SituationItemBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.face2facecommon.factory.subgroup.ChatGroupItem;
import com.lanvono.face2facecommon.factory.subgroup.GroupChatType;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.homework.HomeworkRequest;
import com.lanvono.face2facecommon.studysituation.LearnStatics;
import com.lanvono.firststudent.factory.bean.ActiveInfoBean;
import com.lanvono.firststudent.factory.bean.CertficateBean;
import com.lanvono.firststudent.factory.bean.DiscoveryBean;
import com.lanvono.firststudent.factory.bean.HaveNewClazzBean;
import com.lanvono.firststudent.factory.bean.NoticeBean;
import com.lanvono.firststudent.factory.bean.NoticeList;
import com.lanvono.firststudent.factory.bean.NoticeNewBean;
import com.lanvono.firststudent.factory.bean.NoticeRemindPointBean;
import com.lanvono.face2facecommon.factory.OrganizationBean;
import com.lanvono.firststudent.factory.bean.QAMessageListBean;
import com.lanvono.firststudent.factory.bean.ResourceList;
import com.lanvono.firststudent.factory.bean.ScheduleInfo;
import com.lanvono.firststudent.factory.bean.UrlResourceEntity;
import com.lanvono.firststudent.factory.bean.coursemessage.CourseMessageBean;
import com.lanvono.firststudent.factory.bean.courses.CoursesListBean;
import com.lanvono.firststudent.factory.bean.courses.StudentCoursesBean;
import com.lanvono.firststudent.factory.bean.group.BroadSpeakListBean;
import com.lanvono.firststudent.factory.bean.group.Reply1;
import com.lanvono.firststudent.factory.bean.group.Reply1ListBean;
import com.lanvono.firststudent.factory.bean.group.Reply2ListBean;
import com.lanvono.firststudent.factory.bean.group.ReplyListBean;
import com.lanvono.firststudent.factory.bean.question.QuestionAnswerBean;
import com.lanvono.firststudent.factory.bean.question.QuestionBean;
import com.lanvono.firststudent.factory.bean.question.QuestionListBean;
import com.lanvono.firststudent.factory.bean.work.UnapproveList;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit implements this interface at runtime through a proxy. It parses each method's
 * annotations when that method is first invoked, or up front if eager validation is enabled, and
 * throws IllegalArgumentException for an invalid combination, such as a method with no HTTP-method
 * annotation. Every method here returns either an Observable, which needs an RxJava 1 call adapter
 * factory registered on the Retrofit builder, or a Call, which Retrofit supports without one.
 */
public interface ServerAPI {


    String ENDPOINT = "https://a.learning.example/";
    /**
     * Like every field in an interface this is implicitly public static final, and as a
     * compile-time constant its value is inlined into any class that reads it when that class is
     * compiled.
     */
    String Ease_Pre = "";

    /**
     * A GET with no parameters, so the request is fixed by ENDPOINT and this path alone, as far as
     * this method is concerned.
     */
    @GET("appVersion/newest.json")
    Observable<OpenResponse<VersionInfo>> checkVersion();

    @POST("organization/getById.json")
    Observable<OpenResponse<OrganizationBean>> getOrgnization(@Body FormBody formBody);

    /**
     * Form-encoded request whose reply is parsed into a single ScheduleInfo.
     */
    @POST("schedule/get.json")
    Observable<OpenResponse<ScheduleInfo>> scheduleGet(@Body FormBody formBody);


    /**
     * 刷新Token的Api接口
     */
    @POST("login/token.json")
    Observable<OpenResponse<String>> getToken(@Body MultipartBody formBody);

    /**
     * Shares its path with userGroupList further down. This variant parses the list items as
     * GroupItemBean and the other as ChatGroupItem, so one server reply can feed two different
     * models depending on which method is called.
     */
    @POST("group/userGroupList.json")
    Observable<OpenResponse<List<GroupItemBean>>> userGroupsList(@Body FormBody formBody);

    /**
     * Retrofit hands the full generic return type, List<ChatGroupItem> inside OpenResponse, to the
     * converter. Keeping the element type in the signature is what lets the items be built as
     * ChatGroupItem rather than as untyped values.
     */
    @POST("activity/getDiscussList.json")
    Observable<OpenResponse<List<ChatGroupItem>>> getDiscussList(@Body FormBody formBody);

    /**
     * A MultipartBody is sent as multipart/form-data with its own boundary. Moving a caller
     * between FormBody and MultipartBody changes the wire format the server receives, even at the
     * same path.
     */
    @POST("group/getDiscussType.json")
    Observable<OpenResponse<GroupChatType>> getDiscussType(@Body MultipartBody multipartBody);

    /**
     * Form-encoded request; the ranking comes back as a plain list of GroupItemBean with no paging
     * wrapper.
     */
    @POST("group/getGroupRank.json")
    Observable<OpenResponse<List<GroupItemBean>>> getGroupRank(@Body FormBody formBody);


    /**
     * Raw OpenResponse with no type argument: no payload type is declared, so callers can rely
     * only on the wrapper's own fields and not on a typed data value.
     */
    @POST("user/updatePasswordOldEncrypted.json")
    Observable<OpenResponse> updatePWD(@Body MultipartBody multipartBody);

    /**
     * The parameter is a FormBody despite its name. The declared type, not the parameter name,
     * decides the encoding that is sent.
     */
    @POST("user/updatePasswordEncrypted.json")
    Observable<OpenResponse> resetPwd(@Body FormBody multipartBody);


    /**
     * Multipart request whose reply is a single UserBean.
     */
    @POST("user/userDetail.json")
    Observable<OpenResponse<UserBean>> getPersonalPage(@Body MultipartBody multipartBody);

    /**
     * Despite the method name, this only posts to user/getUserClazz.json and returns a list of
     * UserBean. Anything that acts on the chosen entry happens in caller code.
     */
    @POST("user/getUserClazz.json")
    Observable<OpenResponse<List<UserBean>>> switchClass(@Body MultipartBody multipartBody);

    /**
     * Raw OpenResponse, so only the wrapper's fields tell the caller whether the code request was
     * accepted.
     */
    @POST("sms/getCode.json")
    Observable<OpenResponse> getSmsCode(@Body MultipartBody multipartBody);

    /**
     * Single-item lookup; the list form is getNoticeList below, which returns the NoticeList page
     * wrapper.
     */
    @POST("notice/getById.json")
    Observable<OpenResponse<NoticeBean>> getNotice(@Body MultipartBody multipartBody);

    /**
     * Paged notice list; paging fields travel inside the caller's multipart body.
     */
    @POST("notice/page.json")
    Observable<OpenResponse<NoticeList>> getNoticeList(@Body MultipartBody multipartBody);

    /**
     * Same path as getClazz further down. This one sends multipart and parses the reply as
     * ClassEntity, while getClazz sends a form body and parses the reply as OrganizationBean.
     */
    @POST("clazz/getById.json")
    Observable<OpenResponse<ClassEntity>> getClazzInfo(@Body MultipartBody multipartBody);

    /**
     * Project introduction parsed into the same ClassEntity type that getClazzInfo uses.
     */
    @POST("project/projectIntroduce.json")
    Observable<OpenResponse<ClassEntity>> getProject(@Body MultipartBody multipartBody);

    /**
     * Raw OpenResponse; any updated user data must be fetched again, for example through
     * getPersonalPage.
     */
    @POST("user/updateInfo.json")
    Observable<OpenResponse> modifyUserInfo(@Body MultipartBody multipartBody);

    /**
     * Same path as userGroupsList, with the items typed as ChatGroupItem.
     */
    @POST("group/userGroupList.json")
    Observable<OpenResponse<List<ChatGroupItem>>> userGroupList(@Body FormBody formBody);

    /**
     * Older list route, taking multipart. The v2 route below takes form encoding, and both parse
     * into ResourceList.
     */
    @POST("resource/list.json")
    Observable<OpenResponse<ResourceList>> getResourceTypeList(@Body MultipartBody multipartBody);

    /**
     * Form-encoded v2 list returning the same ResourceList wrapper as getResourceTypeList.
     */
    @POST("resource/v2/list.json")
    Observable<OpenResponse<ResourceList>> getResourceList(@Body FormBody formBody);

    /**
     * The leading slash makes this path resolve from the host root. With the current ENDPOINT that
     * matches the relative form.
     */
    @POST("/resource/getById.json")
    Observable<OpenResponse<ResourceBean>> getResourceDetail(@Body FormBody formBody);

    /**
     * The path keeps the spelling certficate, matching the bean name; the path must match the
     * server route exactly.
     */
    @POST("certficate/list.json")
    Observable<OpenResponse<List<CertficateBean>>> getMyCertficateList(@Body FormBody formBody);


    /**
     * Paged question list; paging values go in the multipart body.
     */
    @POST("qaquestion/list.json")
    Observable<OpenResponse<QuestionListBean>> qaList(@Body MultipartBody multipartBody);

    /**
     * Saves a question and returns it as a QuestionBean, the same type getQuestionById returns.
     */
    @POST("qaquestion/save.json")
    Observable<OpenResponse<QuestionBean>> qaCreate(@Body MultipartBody multipartBody);

    /**
     * Single-question lookup by id supplied in the multipart body.
     */
    @POST("qaquestion/getById.json")
    Observable<OpenResponse<QuestionBean>> getQuestionById(@Body MultipartBody multipartBody);


    /**
     * Single topic parsed as BroadSpeak; the list forms below use BroadSpeakListBean.
     */
    @POST("topic/getById.json")
    Observable<OpenResponse<BroadSpeak>> getSpeakDetail(@Body MultipartBody multipartBody);

    /**
     * Paged topic list, sharing BroadSpeakListBean with the mine, collect and like lists.
     */
    @POST("topic/page.json")
    Observable<OpenResponse<BroadSpeakListBean>> getSpeakList(@Body MultipartBody multipartBody);

    /**
     * 获取班级的学习统计列表
     * @param formBody
     * @return
     */
    @POST("userLearnStatistics/findByClazzId.json")
    Observable<OpenResponse<List<SituationItemBean>>> userLearnStatisticsByClazzId(@Body FormBody formBody);

    /**
     * First-level comments on a topic, as Reply1ListBean. Second-level replies come from
     * getComment2List.
     */
    @POST("topiccomment/page.json")
    Observable<OpenResponse<Reply1ListBean>> getCommentList(@Body MultipartBody multipartBody);


    /**
     * Topics created by the current user, typed like the general topic page.
     */
    @POST("topic/getMine.json")
    Observable<OpenResponse<BroadSpeakListBean>> getMySpeakList(@Body MultipartBody multipartBody);
    /**
     * The payload is a boxed Integer, so a caller that unboxes it into an int has to deal with a
     * null value first.
     */
    @POST("topic/getNewestCount.json")
    Observable<OpenResponse<Integer>> getNewSpeakNewCount(@Body MultipartBody multipartBody);

    /**
     * Comments the current user has written, returned as ReplyListBean.
     */
    @POST("topiccomment/myComment.json")
    Observable<OpenResponse<ReplyListBean>> getMyComment(@Body MultipartBody multipartBody);

    /**
     * Collected topics share the BroadSpeakListBean type, so one list adapter model can serve all
     * these topic lists.
     */
    @POST("topiccollect/list.json")
    Observable<OpenResponse<BroadSpeakListBean>> getMyCollectList(@Body MultipartBody multipartBody);

    /**
     * Liked topics, typed the same way as the collected list.
     */
    @POST("topiclike/list.json")
    Observable<OpenResponse<BroadSpeakListBean>> getMyPraiseList(@Body MultipartBody multipartBody);

    /**
     * Creates a topic under the business/ prefix and returns the created BroadSpeak. topicSave
     * further down posts to topic/save.json and returns a raw OpenResponse.
     */
    @POST("business/topic/addTopic.json")
    Observable<OpenResponse<BroadSpeak>> speakCreate(@Body MultipartBody multipartBody);

    /**
     * The path keeps the spelling homworkcomment, which getCommentListk also uses. The reply is
     * the commented HomeworkBean.
     */
    @POST("homworkcomment/saveHomeworkComment.json")
    Observable<OpenResponse<HomeworkBean>> commentHomework(@Body MultipartBody multipartBody);

    /**
     * 点赞
     *
     * @param multipartBody 说说的Id参数
     * @return
     */
    @POST("topiclike/save.json")
    Observable<OpenResponse> addLike(@Body MultipartBody multipartBody);

    /**
     * 收藏说说
     * @param multipartBody
     * @return
     */
    @POST("topiccollect/save.json")
    Observable<OpenResponse> addCollect(@Body MultipartBody multipartBody);




    /**
     * Like notifications for the user's topics, parsed into the same ReplyListBean used for
     * comment notifications.
     */
    @POST("message/messageTopicLike/page.json")
    Observable<OpenResponse<ReplyListBean>> topicLikes(@Body MultipartBody multipartBody);

    /**
     * Comment notifications, typed like topicLikes.
     */
    @POST("message/messageTopicComment/page.json")
    Observable<OpenResponse<ReplyListBean>> topicComments(@Body MultipartBody multipartBody);

    /**
     * Form body despite the parameter name. The reply shares the QAResultBean type with both
     * questionnaire fetches below.
     */
    @POST("questionanswer/save.json")
    Observable<OpenResponse<QAResultBean>> submitQA(@Body FormBody multipartBody);
    /**
     * Fetches a questionnaire by id; the detail route below returns the same type.
     */
    @POST("questionpaper/getById.json")
    Observable<OpenResponse<QAResultBean>> getquestionnaireById(@Body FormBody multipartBody);
    /**
     * Form-encoded detail fetch with the same result type as getquestionnaireById.
     */
    @POST("questionpaper/detail.json")
    Observable<OpenResponse<QAResultBean>> getquestionnaireDetail(@Body FormBody multipartBody);


    /**
     * Raw OpenResponse; a changed score is not returned, so views must reload the homework.
     */
    @POST("homework/markScore.json")
    Observable<OpenResponse> homeworkMark(@Body MultipartBody multipartBody);

    /**
     * Paged answers to the user's questions, as QAMessageListBean.
     */
    @POST("message/messageQaAnswer/page.json")
    Observable<OpenResponse<QAMessageListBean>> messageqaanswer(@Body MultipartBody multipartBody);


    /**
     * Counts for notice reminder points. The path suggests a count after some point, which the
     * caller supplies in the body.
     */
    @POST("message/countAfter.json")
    Observable<OpenResponse<NoticeRemindPointBean>> getnoticeRemindPoint(@Body MultipartBody multipartBody);


    /**
     * Single first-level comment, as Reply1.
     */
    @POST("topiccomment/getById.json")
    Observable<OpenResponse<Reply1>> getComment(@Body MultipartBody multipartBody);


    /**
     * Second-level comments under one first-level comment, as Reply2ListBean.
     */
    @POST("topiccomment/getSecondComment.json")
    Observable<OpenResponse<Reply2ListBean>> getComment2List(@Body MultipartBody multipartBody);

    /**
     * 发表评论
     * @param multipartBody
     * @return
     */
    @POST("topiccomment/save.json")
    Observable<OpenResponse> addComment(@Body MultipartBody multipartBody);

    /**
     * 问题相关
     */

    @POST("qaanswer/page.json")
    Observable<OpenResponse<Reply1ListBean>> getAnswerList(@Body MultipartBody multipartBody);

    /**
     * Saves an answer and returns it as QuestionAnswerBean.
     */
    @POST("qaanswer/save.json")
    Observable<OpenResponse<QuestionAnswerBean>> addAnswer(@Body MultipartBody multipartBody);

    /**
     * 教学日历 热点回顾列表
     * @param formBody
     * @return
     */
    @POST("/activity/courseActivityList.json")
    Observable<OpenResponse<CoursesTaskBean>> getCourseActivityList(@Body FormBody formBody);


    /**
     * Relative-path counterpart of getCourseActivityList, with the same CoursesTaskBean result
     * type.
     */
    @POST("activity/defaultCourseActivityList.json")
    Observable<OpenResponse<CoursesTaskBean>> defaultCourseActivityList(@Body FormBody formBody);


    /**
     * 签到记录列表
     * @param formBody
     */
    @POST("sign/record/list.json")
    Observable<OpenResponse<SignTaskList>> signTaskList(@Body FormBody formBody);

    /**
     * Multipart lookup by class; the id field name is set by the caller.
     */
    @POST("bootDiagram/getByClazzId.json")
    Observable<OpenResponse<BootDiagramBean>> bootDiagram(@Body MultipartBody multipartBody);

    //---------------------------------学习轨迹---------------------------------------

    /**
     * 获取单个学员的学习统计信息
     * @param formBody
     * @return
     */
    @POST("userLearnStatistics/single/info.json")
    Observable<OpenResponse<StudentStudySituation>> userLearnStatisticsByUserId(@Body FormBody formBody);

    /**
     * 获取该学员对应的各个学习统计数据
     * @param formBody
     * @return
     */
    @POST("userLearnStatistics/resource/learn/status.json")
    Observable<OpenResponse<LearnStatics>> userLearnStatistics(@Body FormBody formBody);

    /**
     * 首页获取详细头部信息
     * @param formBody
     * @return
     */
    @POST("/index.json")
    Observable<OpenResponse<CoursesListBean>> getCoursesList(@Body MultipartBody formBody);

    /**
     * 教学日历 课程列表接口
     * @param formBody
     * @return
     */
    @POST("/v335studentIndex.json")
    Observable<OpenResponse<StudentCoursesBean>> getStudentIndex(@Body FormBody formBody);


    /**
     * Root-relative path; the reply type CoursesListBean is shared with getCoursesList.
     */
    @POST("/course/list.json")
    Observable<OpenResponse<CoursesListBean>> getCourses(@Body MultipartBody formBody);

    /**
     * 创建课程
     * @param formBody
     * @return
     */

    @POST("course/save.json")
    Observable<OpenResponse<CoursesBean>> createCourses(@Body MultipartBody formBody);

    /**
     * 删除课程
     * @param formBody
     * @return
     */

    @POST("/course/delete.json")
    Observable<OpenResponse> deleteCourses(@Body MultipartBody formBody);

    /**
     * 获取资源地址
     * @param formBody
     * @return
     */
    @POST("resource/getUrl.json")
    Observable<OpenResponse<ResourceUrlBean>> getResourceAddress(@Body FormBody formBody);

    /**
     * 保存图片墙
     * @param formBody
     * @return
     */

    @POST("photowall/save.json")
    Observable<OpenResponse> savePhotoWall(@Body MultipartBody formBody);

    /**
     * 获取图片列表
     * @param formBody
     * @return
     */

    @POST("photowall/page.json")
    Observable<OpenResponse<PhotoWallList>> getPhotoWallList(@Body FormBody formBody);

    /**
     * 删除图片
     * @param formBody
     * @return
     */

    @POST("photowall/delete.json")
    Observable<OpenResponse> delete(@Body FormBody formBody);

    /**
     * 图片点赞
     * @param formBody
     * @return
     */
    @POST("photowall/like.json")
    Observable<OpenResponse> like(@Body FormBody formBody);

    /**
     * 课程消息列表
     * @param formBody
     * @return
     */

    @POST("messageBoard/getMessageBoard.json")
    Observable<OpenResponse<CourseMessageBean>> getCourseMessageList(@Body FormBody formBody);
    /**
     * 发布课程消息
     * @param multipartBody
     * @return
     */
    @POST("messageBoard/save.json")
    Observable<OpenResponse> addCourseMessage(@Body MultipartBody multipartBody);

    /**
     * 课程的详细信息
     * @param formBody
     * @return
     */
    @POST("/course/getIntroduction.json")
    Observable<OpenResponse<CoursesBean>> getCourseContent(@Body FormBody formBody);

    /**
     * 系统通知
     * @param formBody
     * @return
     */
    @POST("system/notification.json")
    Observable<OpenResponse<String>> getNotification(@Body FormBody formBody);


    /**
     *  登出极光，解绑用户
     * @param formBody
     * @return
     */
    @POST("jpush/unbindUser.json")
    Observable<OpenResponse> logout(@Body MultipartBody formBody);

    /**
     *  登陆极光，绑定用户
     * @param formBody
     * @return
     */
    @POST("jpush/bindUser.json")
    Observable<OpenResponse> bindJPush(@Body MultipartBody formBody);

    /**
     * Registers the device on the push path, a separate call from bindJPush, which binds the user.
     * The reply is raw.
     */
    @POST("jpush/bindDevice.json")
    Observable<OpenResponse> registJPush(@Body MultipartBody formBody);

    /**
     * 返回给用户所有的话题点赞信息
     * @param multipartBody
     * @return
     */
    @POST("topiclike/getAll.json")
    Observable<OpenResponse> getTopicLikes(@Body MultipartBody multipartBody);

    /**
     * 返回给用户所有的话题收藏信息
     * @param multipartBody
     * @return
     */
    @POST("topiccollect/getAll.json")
    Observable<OpenResponse> getTopicCollects(@Body MultipartBody multipartBody);

    /**
     * 取消收藏接口
     */
    @POST("topiccollect/cancel.json")
    Observable<OpenResponse> cancelCollect(@Body MultipartBody multipartBody);

    /**
     * 班级积分排行
     * @param multipartBody
     * @return
     */

    @POST("userIntegral/getRankByClazzId.json")
    Observable<OpenResponse< List<RankingBean> >> getRankByClazzId(@Body FormBody multipartBody);


    /**
     * 返回指定Url地址的Http请求连接
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    /**
     * 增加说说
     * @param multipartBody
     * @return
     */
    @POST("topic/save.json")
    Observable<OpenResponse> topicSave(@Body MultipartBody multipartBody);

    /**
     * 举报
     * @param multipartBody
     * @return
     */
    @POST("business/topic/report.json")
    Observable<OpenResponse> reportSpeak(@Body MultipartBody multipartBody);

    /**
     * 请假列表
     * @param formBody
     * @return
     */
    @POST("userAskForLeave/findByCtreatUserId.json")
    Observable<OpenResponse<List<LeaveBean>>> getLeaveList(@Body FormBody formBody);

    /**
     * Form-encoded paged log list, as MyLogBeanList.
     */
    @POST("userlog/user/log/page.json")
    Observable<OpenResponse<MyLogBeanList>> getLogList(@Body FormBody formBody);

    /**
     * Declared as HashMap<String,String>, so each value in the payload is parsed as a string, and
     * callers interpret those strings themselves.
     */
    @POST("activity/getActiveStatus.json")
    Observable<OpenResponse<HashMap<String,String>>> hasNewHomeWork(@Body FormBody formBody);

    /**
     * Homework waiting for a score, as UnapproveList.
     */
    @POST("activity/waitScore.json")
    Observable<OpenResponse<UnapproveList>> getWaitScoreHomeworkList(@Body MultipartBody multipartBody);

    /**
     * 绑定手机号
     * @param multipartBody
     * @return
     */
    @POST("user/bindPhone.json")
    Observable<OpenResponse> bindPhone(@Body MultipartBody multipartBody);

    /**
     * 删除学生
     * @param multipartBody
     * @return
     */
    @POST("user/deleteStudent.json")
    Observable<OpenResponse> deleteStudent(@Body MultipartBody multipartBody);

    /**
     * 我的积分
     * @param formBody
     * @return
     */
    @POST("/userIntegral/getByUserId.json")
    Observable<OpenResponse<RankingBean>> getPersonalIntegral(@Body FormBody formBody);

    /**
     * 记录资源浏览
     * @param formBody
     * @return
     */
    @POST("resource/view.json")
    Observable<OpenResponse> resourceview(@Body FormBody formBody);
    /**
     * 上传资源
     * @param multipartBody
     * @return
     */
    @POST("resource/save.json")
    Observable<OpenResponse<UrlResourceEntity>> uploadRes(@Body MultipartBody multipartBody);
    /**
     * 开始个人任务
     * @param multipartBody
     * @return
     */
    @POST("usertask/strarUpTask.json")
    Observable<OpenResponse> strarUpTask(@Body MultipartBody multipartBody);
    /**
     * 聊天任务
     * @param multipartBody
     * @return
     */
    @POST("usertask/chatTask.json")
    Observable<OpenResponse> chatTask(@Body MultipartBody multipartBody);
    /**
     * 测评阅读,读资源
     * @param multipartBody
     * @return
     */
    @POST("usertask/readResourceTask.json")
    Observable<OpenResponse> readResourceTask(@Body MultipartBody multipartBody);

    /**
     * 上传头像
     * @param formBody
     * @return
     */
    @POST("user/updateAvatarNew.json")
    Observable<OpenResponse<UserBean>> uploadPic(@Body FormBody formBody);
    /**
     * 发现页数据
     * @param formBody
     * @return
     */
    @POST("discovery.json")
    Observable<OpenResponse<DiscoveryBean>> getDiscovery(@Body MultipartBody formBody);

    /**
     * Form-encoded check whose reply is parsed into HaveNewClazzBean.
     */
    @POST("clazz/checkedHaveNewClazz.json")
    Observable<OpenResponse<HaveNewClazzBean>> checkedHaveNewClazz(@Body FormBody formBody);

    /**
     * 二维码登录
     * @param formBody
     * @return
     */
    @POST("student/qrcode/login.json")
    Observable<OpenResponse> qrCodeLogin(@Body FormBody formBody);

    /**
     * 查询任务信息
     * @param classId 班级Id，在用户的个人信息里面获取
     * @return
     */
    @POST("/usertask/{classId}")
    Observable< OpenResponse<IntegralRuleBean> > getIntegralRule(@Path("classId")String classId);

    /**
     * 学生端概要信息
     * @param formBody
     * @return
     */
    @POST("usertask/info/general.json")
    Observable< OpenResponse<IntegralRuleBean> >getGeneral(@Body FormBody formBody);

    /**
     * 学生端推荐任务接口
     */
    @POST("usertask/recommend.json")
    Observable< OpenResponse<IntegralTaskBean> > getRecommend(@Body FormBody formBody);

    /**
     * 详细的积分
     * @param formBody
     * @return
     */
    @POST("userIntegral/getIntegralListByType.json")
    Observable< OpenResponse<IntegralDetailList> > getDetailsByUserId(@Body FormBody formBody);

    /**
     * 编辑作业
     * @param multipartBody
     * @return
     */
    @POST("homework/editHomework.json")
    Observable<OpenResponse<HomeworkBean>> resetHomework(@Body MultipartBody multipartBody);



    /**
     * 查询作业
     * @param multipartBody
     * @return
     */
    @POST("homework/getByUserAndActivity.json")
    Observable<OpenResponse<HomeworkBean>> getHomeworkById(@Body MultipartBody multipartBody);

    /**
     * 查询作业评论
     * @param multipartBody
     * @return
     */
    @POST("homworkcomment/list.json")
    Observable<OpenResponse<HomeworkList>> getCommentListk(@Body MultipartBody multipartBody);
    /**
     *未批阅作业
     * @param multipartBody
     * @return
     */
    @POST("homework/waitting/review/list.json")
    Observable<OpenResponse<List<NeedReviewHomeworkResponse>>> getWaitReviewHomework(@Body FormBody multipartBody);

    /**
     * 签到完成
     * @param formBody
     * @return
     */
    @POST("sign/app/finish.json")
    Observable<OpenResponse< SignDetailVo >> doSign(@Body FormBody formBody);

    /**
     * Same path as doSign above. This variant declares no payload type, so callers see only the
     * wrapper fields and not the SignDetailVo.
     */
    @POST("sign/app/finish.json")
    Observable<OpenResponse> signFinish(@Body FormBody formBody);


    /**
     * Root-relative path returning a plain list of ActivityBean with no paging wrapper.
     */
    @POST("/userLearnStatistics/getActivityList.json")
    Observable<OpenResponse<List<ActivityBean>>> getActivityList(@Body FormBody formBody);


    /**
     * Multipart homework save returning the saved HomeworkBean. saveHomework and saveHomeworkAudit
     * below take a typed request object instead.
     */
    @POST("homework/save.json")
    Observable<OpenResponse<HomeworkBean>> writeHomework(@Body MultipartBody multipartBody);

    /**
     * Identity values go in the query string here, not in a form body. For uid 12 and clazzId 3,
     * Retrofit appends ?uid=12&token=…&clazzId=3 and skips the token if it is null.
     * HomeworkRequest is not a RequestBody, so it is serialized by the converter registered on the
     * Retrofit instance.
     */
    @POST("homework/saveNew.json")
    Observable<OpenResponse<HomeworkBean>> saveHomework(@Query("uid")long uid,@Query("token")String token,@Query("clazzId")long clazzId,@Body HomeworkRequest request);

    /**
     * Same query and body layout as saveHomework, but posted to the audit path. Callers pass the
     * same three identity values.
     */
    @POST("homework/commitHomeworkToAudit.json")
    Observable<OpenResponse<HomeworkBean>> saveHomeworkAudit(@Query("uid")long uid,@Query("token")String token,@Query("clazzId")long clazzId,@Body HomeworkRequest request);


    /**
     * Same path as questionSectionCreate. Both send multipart and get a raw OpenResponse, so they
     * differ only in the body the caller builds.
     */
    @POST("activity/save.json")
    Observable<OpenResponse> createCroup(@Body MultipartBody multipartBody);

    /**
     * Raw OpenResponse; the deleted activity is not returned.
     */
    @POST("activity/delete.json")
    Observable<OpenResponse> deleteActiveById(@Body MultipartBody multipartBody);

    /**
     * Shares activity/save.json with createCroup.
     */
    @POST("activity/save.json")
    Observable<OpenResponse> questionSectionCreate(@Body MultipartBody multipartBody);

    /**
     * Edit counterpart of questionSectionCreate, on a separate path.
     */
    @POST("activity/edit.json")
    Observable<OpenResponse> questionSectionReset(@Body MultipartBody multipartBody);

    /**
     * Looks up by chat id under group/. getActiveBeanByIMId does the same under activity/, and
     * both return ActivityBean.
     */
    @POST("group/getByImId.json")
    Observable<OpenResponse<ActivityBean>> getByImId(@Body MultipartBody multipartBody);

    /**
     * Same path as getActiveById. This one parses the reply as ActivityBean, the other as
     * ActiveInfoBean.
     */
    @POST("activity/getById.json")
    Observable<OpenResponse<ActivityBean>> getActiveBeanById(@Body MultipartBody multipartBody);

    /**
     * Same request path as getActiveBeanById, with the reply mapped to ActiveInfoBean.
     */
    @POST("activity/getById.json")
    Observable<OpenResponse<ActiveInfoBean>> getActiveById(@Body MultipartBody multipartBody);

    /**
     * Activity-side chat-id lookup with the same result type as getByImId.
     */
    @POST("activity/getByImId.json")
    Observable<OpenResponse<ActivityBean>> getActiveBeanByIMId(@Body MultipartBody multipartBody);

    /**
     * Form-encoded fetch of clazz/getById.json parsed as OrganizationBean. getClazzInfo posts
     * multipart to the same path and parses ClassEntity.
     */
    @POST("clazz/getById.json")
    Observable<OpenResponse<OrganizationBean>> getClazz(@Body FormBody multipartBody);

    /**
     * The project, class and living-guide lookups all parse into OrganizationBean.
     */
    @POST("project/getById.json")
    Observable<OpenResponse<OrganizationBean>> getProjectMsg(@Body FormBody formBody);

    /**
     * Form-encoded lookup by class, reusing OrganizationBean.
     */
    @POST("livingGuide/getByClazzId.json")
    Observable<OpenResponse<OrganizationBean>> getLive(@Body FormBody formBody);

    /**
     * Returns one ActivityBean rather than a list.
     */
    @POST("activity/latest/undone.json")
    Observable<OpenResponse<ActivityBean>> latestUndone(@Body FormBody formBody);

    /**
     * This path has no .json suffix, so it resolves to ENDPOINT followed by clazzUserChangeHistory
     * exactly.
     */
    @POST("clazzUserChangeHistory")
    Observable<OpenResponse<ClazzMemberBean>> getClazzMembers(@Body FormBody formBody);

    /**
     * Multipart homework list; groupHomeworkPage returns the same HomeworkList type.
     */
    @POST("homework/list.json")
    Observable<OpenResponse<HomeworkList>> getHomeworkList(@Body MultipartBody multipartBody);

    /**
     * V330 and V336 in these paths are literal route segments. Changing them sends the request to
     * a different server route.
     */
    @POST("homework/V330/draft/save.json")
    Observable<OpenResponse<HomeworkBean>> saveHomework2Draft(@Body MultipartBody multipartBody);

    /**
     * Detail under the V330 route, returning the same HomeworkBean type the draft save returns.
     */
    @POST("homework/V330/detail.json")
    Observable<OpenResponse<HomeworkBean>> getHomeworkDetail(@Body MultipartBody multipartBody);

    /**
     * Status fetch on the V330 route, parsed as HomeWorkStatus.
     */
    @POST("homework/V330/status.json")
    Observable<OpenResponse<HomeWorkStatus>> getHomeworkStatus(@Body MultipartBody multipartBody);

    /**
     * Group homework page on the V336 route, typed like getHomeworkList.
     */
    @POST("homework/V336/group/list.json")
    Observable<OpenResponse<HomeworkList>> groupHomeworkPage(@Body MultipartBody multipartBody);

    /**
     * The v36 prefix is part of the path name itself, not a separate segment. The list form
     * returns the root beans directly in a List.
     */
    @POST("course/v36getSelectCourseList.json")
    Observable<OpenResponse<List<SelectingCourseRootBean>>> v36getSelectCourseList(@Body FormBody formBody);

    /**
     * Single SelectingCourseRootBean; the list form is v36getSelectCourseList.
     */
    @POST("course/v36getSelectCourseDetail.json")
    Observable<OpenResponse<SelectingCourseRootBean>> v36getSelectCourseDetail(@Body FormBody formBody);


    /**
     * One route for both saving and updating a selection. The result type differs from the fetch
     * calls.
     */
    @POST("course/v36saveOrUpdateSelectCourse.json")
    Observable<OpenResponse<UpdateSelectingCourseSuccessBean>> v36saveOrUpdateSelectCourse(@Body FormBody formBody);

    /**
     * Form-encoded check parsed into NoticeNewBean.
     */
    @POST("notice/hasNewNotice.json")
    Observable<OpenResponse<NoticeNewBean>> hasNewNotice(@Body FormBody formBody);

    /**
     * Multipart save returning the created NoticeBean, the same type getNotice returns.
     */
    @POST("notice/save.json")
    Observable<OpenResponse<NoticeBean>> createNotice(@Body MultipartBody multipartBody);
}
