/*
 * Drives the student home screen by registering network requests in onCreate; each reads a
 * FormBody field that a public method fills through signForm just before calling start with the
 * matching request id. The index, homework and evaluation requests all feed setStudentCoursesBean.
 * It counts their arrivals and, on the third, flattens the merged StudentCoursesBean through
 * getStudentTask into typed ActivityTaskBean rows for StudentFragment. The index response also
 * stores the server time in mServceTime, and the first one that carries a time starts a background
 * scan of locally saved exam answers, which are resubmitted through submitExamData. Other requests
 * toggle the notice dot, update the stored integral and rank, fill the small group fields and
 * forward to a live room, while helper methods map status codes to icons and backgrounds.
 */
package com.lanvono.firststudent.business.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.CacheAble;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.ActivitySimpleBean;
import com.renlarel.factory.bean.ClassEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.factory.cache.OpenCache;
import com.renlarel.utils.Config;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DensityUtils;
import com.renlarel.utils.DialogManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.CoursesAllBean;
import com.lanvono.face2facecommon.course.bean.CoursesBean;
import com.lanvono.face2facecommon.exam.bean.ExamDataBean;
import com.lanvono.face2facecommon.factory.ActivityTaskBean;
import com.lanvono.face2facecommon.factory.integral.RankingBean;
import com.lanvono.face2facecommon.factory.qa.QuestionsBean;
import com.lanvono.face2facecommon.factory.sign.SignResponse;
import com.lanvono.firststudent.R;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.DiscoveryBean;
import com.lanvono.firststudent.factory.bean.HaveNewClazzBean;
import com.lanvono.firststudent.factory.bean.NoticeNewBean;
import com.lanvono.firststudent.factory.bean.courses.StudentCoursesBean;
import com.lanvono.firststudent.helpers.OrderListHelper;
import com.lanvono.firststudent.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

/**
 * Each request id below is paired with one registration in onCreate. Every Func0 factory reads its
 * FormBody field when it runs, so the field must be assigned before start is called. Several
 * requests share one field: body serves the index, undone and class-check calls, and
 * activityFormBody serves homework and evaluation. Each public method therefore rebuilds the field
 * immediately before its own start.
 */
public class StudentPresenter extends BasePresenter<StudentFragment>
{
    /**
     * Holds the latest non-null index result, and the homework and evaluation lists are attached
     * to it. It is only ever replaced by a non-null value, so after a failed index call the
     * previous bean is rendered again.
     */
    private StudentCoursesBean   coursesBean;
    /**
     * Shared by getStudentIndex, getLatestUndone and getCheckClazz; each overwrites it with its
     * own signed parameters before starting its request.
     */
    private FormBody             body;
    /**
     * Shared by requestHomwork and requestEvaluation, whose parameters differ only in the type
     * value, HOMEWORK or EVALUATION.
     */
    private FormBody             activityFormBody;
    private FormBody             professorBody;
    private FormBody             addressBody;
    private FormBody             noticeBody;
    private FormBody             personBody;
    private FormBody             notionBody;
    private FormBody             courseDetailBody;
    private FormBody             examSubmitFormBody;
    private String               TAG = getClass().getSimpleName();
    /**
     * Each id is registered once in onCreate and ties a start call to its factory, success
     * callback and error handler.
     */
    public final int             REQUEST_NOTICON            = 111;
    public final int             REQUEST_NOTICE_NEW         = 103;
    public final int             REQUEST_STUDENT_INDEX      = 108;
    public final int             REQUEST_STUDENT_UNDONE     = 109;
    public final int             REQUEST_STUDENT_CHECK      = 110;
    public final int             REQUEST_QUERT_LIVINGSTATUS = 112;
    public final int             REQUEST_COURSE_DETAIL      = 113;
    private final int            REQUEST_ROOM_STATUS        = 116;
    private final int            SUBMIT_ACTIVITY_LIST       = 117;
    public final int             REQUEST_LIST               = 118;
    private final int            REQUEST_HOMEWORK           = 119;
    private final int            REQUEST_EVALUATION         = 120;
    /**
     * Tracks the highest notice order under the noticenew key. getNoticeNew sends its maximum as
     * orderList, and cleanMaxInt resets it.
     */
    private OrderListHelper      helper                     = new OrderListHelper("noticenew");
    /**
     * Stays empty until a REQUEST_LIST response, from the network or the cache handler, carries a
     * group.
     */
    private String               smallGroupId               = "";
    private String               smallGroupName             = "";
    /**
     * Counts how many of the three home-page parts (index, homework, evaluation) have reported in
     * the current round. setStudentCoursesBean increments it and sets it back to 0 at 3, and both
     * index callbacks also zero it before counting themselves.
     */
    private int                  requestStatus              = 0;
    /**
     * Makes the offline exam resubmission run only on the first successful index response of this
     * presenter that carries a time.
     */
    private boolean              isFirstLoad                = true;
    public final int             REQUEST_PERSON_INTEGRAL    = 1;
    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getSmallGroupName() {
        return smallGroupName;
    }

    public void setSmallGroupName(String smallGroupName) {
        this.smallGroupName = smallGroupName;
    }

    /**
     * Resets the notice order kept by helper, which getNoticeNew later reads for its orderList
     * parameter.
     */
    public void cleanMaxInt()
    {
        if(helper != null){
            helper.cleanMaxOrder();
        }
    }

    /**
     * Registers each request with its factory, success callback and error handler; the public
     * methods below launch them by id through start.
     */
    @Override
    protected void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        // 获取是否有新通知;
        restartableFirst(REQUEST_NOTICE_NEW, new Func0<Observable<OpenResponse<NoticeNewBean>>>()
        {
            @Override
            public Observable<OpenResponse<NoticeNewBean>> call()
            {
                return TApplication.getServerAPI().hasNewNotice(noticeBody);
            }
        }, new NetCallBack<StudentFragment, NoticeNewBean>()
        {
            @Override
            public void callBack(StudentFragment studentFragment, NoticeNewBean response)
            {
                updateNoticePoint(response);
            }

            @Override
            public void callBackResponse(StudentFragment view, OpenResponse<NoticeNewBean> response)
            {
                // Copies the response time into Config.SERVER_TIME and the device clock at arrival
                // into Config.LOCAL_TIME. A non-numeric time is caught and printed, leaving
                // SERVER_TIME at its old value, while LOCAL_TIME is still updated.
                super.callBackResponse(view, response);
                String time = response.getTime();
                if (!TextUtils.isEmpty(time)){
                    try {
                        Config.SERVER_TIME = Long.parseLong(time);
                    }catch (Exception  e){
                        e.printStackTrace();
                    }
                    Config.LOCAL_TIME = System.currentTimeMillis();
                }
            }
        }, new BaseToastNetError());

        //人员积分;
        restartableFirst(REQUEST_PERSON_INTEGRAL, new Func0<Observable<OpenResponse<RankingBean>>>()
        {
            @Override
            public Observable<OpenResponse<RankingBean>> call()
            {
                return TApplication.getServerAPI().getPersonalIntegral(personBody);
            }
        }, new NetCallBack<StudentFragment, RankingBean>()
        {
            @Override
            public void callBack(StudentFragment studentFragment, RankingBean response)
            {
                // Writes integral and rank into the stored ClassEntity and saves it back. If no
                // entity has been stored yet, the values are dropped and no entity is created.
                if (response != null)
                {
                    ClassEntity entity= PreferencesHelper.getInstance().getBean(ClassEntity.class);
                    if (entity != null)
                    {
                        entity.integral = response.getIntegral();
                        entity.rank = response.getRank();
                        PreferencesHelper.getInstance().saveBean(entity);
                    }
                }
            }
        }, new BaseToastNetError());
        //获取通知
        restartableFirst(REQUEST_NOTICON, new Func0<Observable<OpenResponse<String>>>()
        {
            @Override
            public Observable<OpenResponse<String>> call()
            {
                return TApplication.getServerAPI().getNotification(notionBody);
            }
        }, new NetCallBack<StudentFragment, String>()
        {
            @Override
            public void callBack(StudentFragment studentFragment, String response)
            {
                studentFragment.showNotification(response);
            }
        }, new BaseToastNetError<StudentFragment>()
        {
            // The empty override drops the error without calling the base handler.
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {

            }
        });

        //首页所有数据刷新
        restartableFirst(REQUEST_STUDENT_INDEX, new Func0<Observable<OpenResponse<StudentCoursesBean>>>()
                {
                    @Override
                    public Observable<OpenResponse<StudentCoursesBean>> call()
                    {
                        return TApplication.getServerAPI().getStudentIndex(body);
                    }
                },
                new NetCallBack<StudentFragment, StudentCoursesBean>()
                {
                    @Override
                    public void callBack(StudentFragment studentFragment, final StudentCoursesBean response)
                    {
                        // Zeroes the round counter before counting the index result, so this round
                        // starts at 1; the homework and evaluation requests started next supply
                        // counts 2 and 3.
                        requestStatus = 0;
                        setStudentCoursesBean(response, 1, null);
                        requestHomwork();
                        requestEvaluation();
                    }
                    @Override
                    public void callBackResponse(StudentFragment view, OpenResponse<StudentCoursesBean> response)
                    {
                        super.callBackResponse(view, response);
                        if (response != null){
                            // mServceTime is what getStudentTask and checkNotCommitExam compare
                            // dates against, so it is refreshed on every index response, including
                            // the cached copy kept in TApplication.
                            mServceTime = response.getTime();
                            TApplication.getInstance().setServceTime(response.getTime());
                            // The scan parses mServceTime as a long, which is why the empty check
                            // comes before the thread is started.
                            if (isFirstLoad && !TextUtils.isEmpty(mServceTime)){
                                isFirstLoad = false;
                                //在app启动时，检测离线数据有没有没提交的试卷要提交
                                new Thread(checkNotCommitExam).start();
                            }
                        }
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {
                // A failed index call still counts as one of the three parts and still starts the
                // homework and evaluation requests. The page then renders from the previous
                // coursesBean, or from the defaults in getStudentTask if none was ever stored.
                requestStatus = 0;
                setStudentCoursesBean(null, 1, null);
                requestHomwork();
                requestEvaluation();
            }
        });

        //提交试卷信息
        restartableFirst(SUBMIT_ACTIVITY_LIST, new Func0<Observable<OpenResponse<ExamDataBean>>>()
                {
                    @Override
                    public Observable<OpenResponse<ExamDataBean>> call()
                    {
                        return HttpMethods.getInstance().getCommonServerAPI().saveExamTopicList(examSubmitFormBody);
                    }
                },
                new NetCallBack<StudentFragment, ExamDataBean>()
                {
                    @Override
                    public void callBack(StudentFragment studentFragment, final ExamDataBean reponse)
                    {
                        // Deleting runs on a new thread because it reads and writes the local
                        // database.
                        if (reponse != null)
                        {
                            //提交成功将本地数据删除
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //提交成功后将本地的缓存删掉
                                    String id = reponse.getQuestionPaperId();
                                    // Rebuilds the uid_paperId key used both for the saved answers
                                    // and as a member name in the EXAMNOTCOMMIT index. The answers
                                    // are deleted, then the member is removed and the index is
                                    // saved back, so checkNotCommitExam will not submit this paper
                                    // again.
                                    String key = BaseApplication.getInstance().getAppSettingOption().getUid()+"_"+id;
                                    DBManager.deleteCache(key);
                                    OpenCache cache = DBManager.selectCache("EXAMNOTCOMMIT");
                                    JsonObject jsonObjectNet = (JsonObject)new JsonParser().parse(cache.cachecontent);
                                    jsonObjectNet.remove(key);
                                    DBManager.saveCache(jsonObjectNet.toString(),"EXAMNOTCOMMIT");
                                }
                            }).start();
                        }
                    }
                });

        //获取未读作业（今日课程）数据刷新
        restartableFirst(REQUEST_STUDENT_UNDONE, new Func0<Observable<OpenResponse<ActivityBean>>>()
                {
                    @Override
                    public Observable<OpenResponse<ActivityBean>> call()
                    {
                        return TApplication.getServerAPI().latestUndone(body);
                    }
                },
                new NetCallBack<StudentFragment, ActivityBean>()
                {
                    @Override
                    public void callBack(StudentFragment studentFragment, ActivityBean response)
                    {
                        if (response != null)
                        {
                            // Only a non-null result reaches the view; errors are ignored by the
                            // empty handler below.
                            studentFragment.onUndoneSuccees(response);
                        }
                    }

                    @Override
                    public void callBackResponse(StudentFragment view, OpenResponse<ActivityBean> response)
                    {
                        super.callBackResponse(view, response);

                        if (response != null)
                        {
                            // Saves the response time in preferences under uid and classId joined
                            // with no separator; for example, uid 12 and class 3 give the key 123.
                            if (!TextUtils.isEmpty(response.getTime()))
                            {
                                String uid = TApplication.getInstance().getUid();
                                String classId = TApplication.getInstance().getClassId();
                                PreferencesHelper.getInstance().saveLatestUndoneTiem(uid + classId, Long.parseLong(response.getTime()));
                            }
                        }
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {

            }
        });

        //首页时获取新班级数据刷新
        restartableFirst(REQUEST_STUDENT_CHECK, new Func0<Observable<OpenResponse<HaveNewClazzBean>>>()
                {
                    @Override
                    public Observable<OpenResponse<HaveNewClazzBean>> call()
                    {
                        return TApplication.getServerAPI().checkedHaveNewClazz(body);
                    }
                },
                new NetCallBack<StudentFragment, HaveNewClazzBean>()
                {
                    @Override
                    public void callBack(StudentFragment studentFragment, HaveNewClazzBean response)
                    {
                        if (response != null)
                        {
                            studentFragment.onCheckSuccees(response);
                        }
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {

            }
        });

        // 查询小组信息;
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<DiscoveryBean>>>()
                {
                    @Override
                    public Observable<OpenResponse<DiscoveryBean>> call()
                    {
                        // Builds a fresh body from getBuilder on each run, so unlike the other
                        // requests it needs no field prepared before start.
                        return TApplication.getServerAPI().getDiscovery(getBuilder().build());
                    }
                },
                new NetCallBack<StudentFragment, DiscoveryBean>()
                {
                    @Override
                    public void callBack(StudentFragment studentFragment, DiscoveryBean response)
                    {
                        // The network path checks both the response and its group for null before
                        // copying the name and id.
                        if (response != null)
                        {
                            if (response.group != null)
                            {
                                smallGroupName = response.group.name;
                                smallGroupId = response.group.groupId;
                            }
                        }
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {
                super.call(studentFragment, throwable);
            }
        }, CacheAble.CacheType.After, new Action2<StudentFragment, OpenResponse>()
        {
            @Override
            public void call(StudentFragment studentFragment, OpenResponse response)
            {
                // Handles the raw OpenResponse given for the CacheType.After option: it closes the
                // loading dialog and parses the group itself. A missing bean or group raises
                // NullPointerException, which is caught, leaving the stored group unchanged.
                DialogManager.getInstance().dismissNetLoadingView();
                try
                {
                    DiscoveryBean bean = (DiscoveryBean) response.parseBean(DiscoveryBean.class);
                    smallGroupName = bean.group.name;
                    smallGroupId = bean.group.groupId;
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // 查询作业操作;
        restartableFirst(REQUEST_HOMEWORK, new Func0<Observable<OpenResponse<List<ActivityBean>>>>()
                {
                    @Override
                    public Observable<OpenResponse<List<ActivityBean>>> call()
                    {
                        // Homework and evaluation call the same endpoint with the same field; only
                        // the type value written by requestHomwork or requestEvaluation differs.
                        return TApplication.getServerAPI().getActivityList(activityFormBody);
                    }
                },
                new NetCallBack<StudentFragment, List<ActivityBean>>()
                {
                    @Override
                    public void callBack(StudentFragment mainActivity, List<ActivityBean> response)
                    {
                        // Type 2 stores the list as the homework list, and on failure null is
                        // passed so the round counter still advances.
                        setStudentCoursesBean(null, 2, response);
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {
                setStudentCoursesBean(null, 2, null);
            }
        });

        // 查询评价
        restartableFirst(REQUEST_EVALUATION, new Func0<Observable<OpenResponse<List<ActivityBean>>>>()
                {
                    @Override
                    public Observable<OpenResponse<List<ActivityBean>>> call()
                    {
                        return TApplication.getServerAPI().getActivityList(activityFormBody);
                    }
                },
                new NetCallBack<StudentFragment, List<ActivityBean>>()
                {
                    @Override
                    public void callBack(StudentFragment mainActivity, List<ActivityBean> response)
                    {
                        // Type 3 stores the list as the evaluation list, and on failure null is
                        // passed so the round can still reach three.
                        setStudentCoursesBean(null, 3, response);
                    }
                }, new BaseToastNetError<StudentFragment>()
        {
            @Override
            public void call(StudentFragment studentFragment, Throwable throwable)
            {
                setStudentCoursesBean(null, 3, null);
            }
        });

        //查询直播间状态
        restartableFirst(REQUEST_ROOM_STATUS, new Func0<Observable<OpenResponse<String>>>()
                {
                    @Override
                    public Observable<OpenResponse<String>> call()
                    {
                        return HttpMethods.getInstance().getCommonServerAPI().getLiverRoomStatus(courseDetailBody);
                    }
                },
                new NetCallBack<StudentFragment, String>()
                {
                    @Override
                    public void callBack(StudentFragment mainActivity, String response)
                    {
                        // Forwards using the roomCode stored by getRoomStatus, because the
                        // response carries only the status string.
                        mainActivity.forwardLivingRoom(roomCode,response);
                    }
                }, new BaseToastNetError());
    }

    /**
     * Merges the three home-page parts and renders once all of them have arrived: type 1 is the
     * index call, 2 carries homework and 3 carries evaluations. Lists are attached only when a
     * coursesBean exists, so a list that arrives while the field is still null is dropped. For
     * example, the index succeeds (count 1), homework returns two items (count 2) and evaluation
     * fails with null (count 3). The view then receives rows built with those two homework items
     * and whatever evaluation list the index bean carried.
     */
    public void setStudentCoursesBean(StudentCoursesBean coursesBean, int type, List<ActivityBean> list)
    {
        ++requestStatus;
        if (coursesBean != null)
            this.coursesBean = coursesBean;
        if (list != null && this.coursesBean != null)
        {
            if (type == 2)
                this.coursesBean.setActivityHomeworkList(list);
            else if (type == 3)
                this.coursesBean.setActivityEvaluationList(list);
        }

        // Rendering happens only on the third call of a round, and the counter is reset first so
        // the next round starts clean.
        if (requestStatus == 3)
        {
            requestStatus = 0;
            getView().onSuccess(getStudentTask(getView().getContext(), this.coursesBean));
        }
    }
    /**
     * Sends the highest order known to helper as orderList; the response toggles the notice dot
     * through updateNoticePoint.
     */
    public void getNoticeNew()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderList", String.valueOf(helper.getMaxOrderList()));
        noticeBody = signForm(map);
        start(REQUEST_NOTICE_NEW);
    }
    /**
     * Sends only the signed base parameters. The text result goes to showNotification, and
     * failures are ignored.
     */
    public void getNotification()
    {
        HashMap<String, String> map = new HashMap<>();
        notionBody = signForm(map);
        start(REQUEST_NOTICON);
    }
    //主页请求司作业
    public void requestHomwork(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "HOMEWORK");
        map.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
        activityFormBody = signForm(map);
        start(REQUEST_HOMEWORK);
    }
    //主页请求评价活动
    public void requestEvaluation(){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "EVALUATION");
        map.put("userId", BaseApplication.getInstance().getAppSettingOption().getUid());
        activityFormBody = signForm(map);
        start(REQUEST_EVALUATION);
    }
    /**
     * Sends the value from getUserId_2 as identification. The response updates the stored
     * ClassEntity and is not pushed to the view.
     */
    public void getPersonIntegral()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("identification", TApplication.getInstance().getUserId_2()+"");
        personBody = signForm(map);
        start(REQUEST_PERSON_INTEGRAL);
    }
    /**
     * Needs no prepared field because its factory builds the body itself; results land in
     * smallGroupId and smallGroupName.
     */
    public void requsestSmallGroup(){
        start(REQUEST_LIST);
    }
    /**
     * Starts a home-page round. The index callbacks, on success or failure, chain requestHomwork
     * and requestEvaluation, and the view is updated once all three have reported.
     */
    public void getStudentIndex()
    {
        HashMap<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_STUDENT_INDEX);
    }
    /**
     * date is sent as the time parameter, and the response time is saved in preferences per user
     * and class.
     */
    public void getLatestUndone(String date)
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("time", date);
        body = signForm(map);
        start(REQUEST_STUDENT_UNDONE);
    }
    /**
     * stamp is sent as timestamp; a non-null result goes to onCheckSuccees, and errors are
     * ignored.
     */
    public void getCheckClazz(String stamp)
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", stamp);
        body = signForm(map);
        start(REQUEST_STUDENT_CHECK);
    }
    /**
     * Flattens the merged index data into display rows, one candidate per loop pass, in a fixed
     * order: sign rows (103), the open evaluation seminar (118), a today-courses header and course
     * rows (109, 112), a my-tasks header (109), then one row each for homework (140), evaluations
     * (141), online study time (142) and resources (120). Flags close each section once a later
     * branch runs, and passes that are left over fall into the last branch. A to-select-course row
     * (214) is then inserted. With null input it returns a new bean with hasHeadFlag 1 and the
     * getTaskDefault list.
     */
    private StudentCoursesBean getStudentTask(Context context, StudentCoursesBean stuBean)
    {
        List<ActivityTaskBean> activityTaskBeanList = new ArrayList<>();

        if (stuBean != null)
        {
            List<SignResponse>  signResponseList  = stuBean.getSignList();
            // In-progress signs are tagged sort 1 and the rest sort 2, then sorted ascending.
            // Collections.sort is stable, so the server order is kept within each group.
            if (signResponseList != null && signResponseList.size() > 0){
                signResponseList = sortSignList(setSortSignList(signResponseList));
            }

            List<CoursesBean>   courseBeanList    = stuBean.getCourseList();
            // signSize is 0 whenever the list is null or empty, so hasSigns and signSize are zero
            // together.
            int     hasSigns        = signResponseList != null && signResponseList.size() > 0 ? 1 : 0;
            int     signSize        = signResponseList != null && signResponseList.size() > 0 ? signResponseList.size() : 0;
            int     hasCourses      = courseBeanList != null && courseBeanList.size() > 0 ? 1 : 0;
            int     courseSize      = courseBeanList != null ? courseBeanList.size() : 0;

            int     hasHomework         = stuBean.getActivityHomeworkList() != null && stuBean.getActivityHomeworkList().size() > 0 ? 1 : 0;
            int     hasEvaluations      = stuBean.getActivityEvaluationList() != null && stuBean.getActivityEvaluationList().size() > 0 ? 1 : 0;
            // Study time counts as a task when the required and optional minimum learning times
            // add up to more than zero.
            int     hasStudyTime        = stuBean.getMinRequiredCourseLearnTime() + stuBean.getMinOptionalCourseLearnTime() > 0 ? 1 : 0;
            int     hasResources        = stuBean.getRecourceList() != null && stuBean.getRecourceList().getContent() != null
                    && stuBean.getRecourceList().getContent().size() > 0 ? 1 : 0;
            // 列表最多需要生成的条目数
            int totalSize = hasSigns + signSize
                    + hasCourses + courseSize
                    + 1 + 1
                    + hasHomework + hasEvaluations
                    + hasStudyTime + hasResources;
            // 没有任何任务时不显示“我的任务”标题
            int hasNoTaskFlag = (hasHomework + hasEvaluations
                    + hasStudyTime + hasResources) > 0 ? 0 : 1;

            // signIndex and courseIndex are cursors, and the coursesHeaderAdded, homeworkAdded,
            // evaluationAdded, studyTimeAdded and resourcesAdded flags are once-only markers. k_sign
            // and k_course close the sign and course sections after their first rows.
            int signIndex = 0 , courseIndex = 0, coursesHeaderAdded = 0, evaluationAdded = 0 ,homeworkAdded = 0 ,studyTimeAdded = 0, resourcesAdded =0;
            // k_evalution makes the seminar branch run exactly once, on the first pass after the
            // last sign. hasNoTaskFlag starts at 1 when no task kind exists, which suppresses the
            // my-tasks header, and the header branch sets it to 1 so the header is added only
            // once. insertIndex stays 0 if no header is added.
            int insertIndex = 0, k_sign = 0, k_course = 0, k_evalution = 0;
            // Numbers course rows 1 to 10 and then wraps: at 10 it resets to 0 before the
            // increment, so the eleventh course gets 1 again.
            int 	customerOrder = 0;
            // totalSize allows one pass per possible row: each sign and course, one per header
            // kind, two fixed slots for the seminar and the my-tasks header, and one per task
            // kind. For example, 2 signs, 3 courses, and homework and study time only give
            // 1+2+1+3+2+1+0+1+0 = 11 passes. Signs take passes 0-1, the seminar 2, the course
            // header 3, courses 4-6, the my-tasks header 7, homework 8 and study time 9, and pass
            // 10 takes the last branch.
            for (int m = 0; m < totalSize; m++)
            {
                ActivityTaskBean taskBean = new ActivityTaskBean();
                if (hasSigns != 0 && signIndex < signSize && k_sign == 0) // add signList
                {
                    SignResponse sign = signResponseList.get(signIndex);
                    sign.setTotalSize(signSize);
                    ++signIndex;
                    if (sign != null)
                    {
                        // setOrder receives the position after the increment, so three signs are
                        // numbered 1, 2 and 3, each also carrying the total count.
                        sign.setOrder(signIndex);
                        taskBean.setSignBean(sign);
                    }
                    taskBean.setItemType(103);
                    activityTaskBeanList.add(taskBean);
                }
                else if (k_evalution == 0)  // add evalution seminar
                {
                    // A missing evaluation is replaced by a placeholder with id 0, type EVALUATION
                    // and isFinish 0. The begin and end times are compared with mServceTime to set
                    // the not-started and out-of-date flags, and an empty time sets neither.
                    // Setting k_sign here keeps the sign branch from running again, even though
                    // signIndex is reset.
                    ActivitySimpleBean levelBean   = stuBean.getEvaluation();
                    if(levelBean == null){
                        levelBean = new ActivitySimpleBean();
                        levelBean.setIdentification(0);
                        levelBean.setType("EVALUATION");
                        levelBean.setIsFinish(0);
                    }
                    String itemTime = levelBean.getBeginTime();
                    String itemOutTime = levelBean.getEndTime();
                    if(TextUtils.isEmpty(itemTime)){
                        levelBean.setUnStartDate(false);
                    }else{
                        if(DateUtil.compareTaskDate(itemTime, mServceTime) > 0){
                            levelBean.setUnStartDate(true);
                        }else{
                            levelBean.setUnStartDate(false);
                        }
                    }
                    if(TextUtils.isEmpty(itemOutTime)){
                        levelBean.setOutDate(false);
                    }else{
                        if(DateUtil.compareTaskDate(itemOutTime, mServceTime) < 0){
                            levelBean.setOutDate(true);
                        }else{
                            levelBean.setOutDate(false);
                        }
                    }
                    // For example, a begin time that compares after the server time with no end
                    // time sets only not-started, so the status becomes 0.
                    levelBean.setCurrentStatus(getActivityCurrentStatus(levelBean));
                    signIndex = 0;
                    k_sign = 1;
                    k_evalution = 1;
                    // The seminar row is added only while it has begun and is unfinished;
                    // otherwise this pass produces no row.
                    if (levelBean.getHasBegin() == 1 && levelBean.getIsFinish() == 0)
                    {
                        taskBean.setItemType(118);
                        taskBean.setEvaluation(levelBean);
                        activityTaskBeanList.add(taskBean);
                    }
                }
                else if (hasCourses == 1 && coursesHeaderAdded == 0)
                {
                    // Added once, after the seminar pass. hasSign tells the header whether sign
                    // rows sit above it, and insertIndex is later used for the select-course row.
                    coursesHeaderAdded = 1;
                    k_sign = 1;
                    if (hasSigns != 0)
                        taskBean.setHasSign(1);
                    else
                        taskBean.setHasSign(0);
                    taskBean.setTodayCourses("今日课程");
                    taskBean.setItemType(109);
                    activityTaskBeanList.add(taskBean);
                    // insertIndex is this header's position in the list.
                    insertIndex = activityTaskBeanList.size() - 1;
                    signIndex = 0;
                }
                else if (courseSize != 0 && courseIndex < courseSize && k_course == 0) // add courseList
                {
                    // Marks the final course with setLast(true), numbers each course with
                    // customerOrder, and copies its activities into a new list after tagging them.
                    // An EVALUATION or INTROSPECTION activity is also attached to the row itself;
                    // when several share a type, the last one wins.
                    CoursesBean course = courseBeanList.get(courseIndex);
                    if (courseIndex == courseSize - 1)
                    {
                        course.setLast(true);
                    }
                    else
                    {
                        course.setLast(false);
                    }
                    ++courseIndex;
                    if (course != null)
                    {
                        if (customerOrder > 9)
                        {
                            customerOrder = 0;
                        }
                        ++customerOrder;
                        course.setCustomOrder(customerOrder);

                        List<ActivityBean> list = course.getActivities();
                        if (list != null && list.size() > 0)
                        {
                            List<ActivityBean> actList = new ArrayList<ActivityBean>();
                            for (int index = 0; index < list.size(); ++index)
                            {
                                ActivityBean activity = list.get(index);
                                if ("EVALUATION".equals(activity.getType()))
                                {
                                    taskBean.setEvaluationBean(activity);
                                }
                                else if ("INTROSPECTION".equals(activity.getType()))
                                {
                                    taskBean.setIntrospectionBean(activity);
                                }
                                // The not-started flag comes from comparing the course end date
                                // and end time, joined by a space, with mServceTime: a positive
                                // compareTaskDate result sets it, and an empty end date clears it.
                                // ActivityBean is passed to a method taking ActivitySimpleBean, so
                                // it is a subtype.
                                String csEndTime = course.getEndDate();
                                if(!TextUtils.isEmpty(csEndTime)){
                                    String endTime = course.getEndDate()+" "+course.getEndTime();
                                    if(DateUtil.compareTaskDate(endTime, mServceTime) > 0){
                                        activity.setUnStartDate(true);
                                    }else{
                                        activity.setUnStartDate(false);
                                    }
                                }else{
                                    activity.setUnStartDate(false);
                                }
                                activity.setCurrentStatus(getCoureseActivityCurrentStatus(activity));
                                actList.add(activity);
                            }
                            if (actList.size() > 0)
                                course.setActivities(actList);
                        }
                        taskBean.setCourses(course);
                    }
                    taskBean.setItemType(112);
                    activityTaskBeanList.add(taskBean);
                    signIndex = 0;
                    k_sign = 1;
                }
                else if (hasNoTaskFlag == 0)
                {
                    // Reached after the last course row, or as soon as the course header pass is
                    // over when there are no courses. Setting k_course ends the course section,
                    // and moving insertIndex here places the 214 row before this header rather
                    // than before the courses header.
                    hasNoTaskFlag = 1;
                    k_sign = 1;
                    if (hasSigns != 0)
                        taskBean.setHasSign(1);
                    else
                        taskBean.setHasSign(0);
                    taskBean.setTodayCourses("我的任务");
                    taskBean.setItemType(109);
                    activityTaskBeanList.add(taskBean);
                    insertIndex = activityTaskBeanList.size() - 1;
                    signIndex = 0;
                    courseIndex = 0;
                    k_course = 1;
                }
                else if (hasHomework == 1 && homeworkAdded == 0)
                {
                    // Builds one row from the first two homework items: the first fills the main
                    // fields, and the second, if present, fills the item_ fields. Items after the
                    // second are not shown. Like every task branch, it also keeps the sign and
                    // course sections closed.
                    homeworkAdded = 1;
                    taskBean.setTodayCourses("作业");
                    List<ActivityBean> actBeanList = stuBean.getActivityHomeworkList();
                    if (actBeanList != null && actBeanList.size() > 0)
                    {
                        ActivityBean bean =  actBeanList.get(0);
                        ActivitySimpleBean simpleBean = new ActivitySimpleBean();
                        simpleBean.setType("HOMEWORK");
                        simpleBean.setIdentification(bean.getIdentification());
                        simpleBean.setActivityName(bean.getTitle());
                        simpleBean.setStudentActivityStatus(bean.getStudentActivityStatus());
                        simpleBean.setActivityBean(bean);
                        if (actBeanList != null && actBeanList.size()>=2){
                            ActivityBean item1Bean =  actBeanList.get(1);
                            simpleBean.setItem_name(item1Bean.getTitle());
                            simpleBean.setItem_id(item1Bean.getIdentification());
                            simpleBean.setItem_studentActivityStatus(item1Bean.getStudentActivityStatus());
                            simpleBean.setItem_isFinish(item1Bean.getIsFinish());
                            simpleBean.setItem_activityBean(item1Bean);
                        }
                        taskBean.setHomework(simpleBean);
                        taskBean.setItemType(140);
                        activityTaskBeanList.add(taskBean);

                    }
                    signIndex = 0;
                    k_sign = 1;
                    courseIndex = 0;
                    k_course = 1;
                }
                else if (hasEvaluations == 1 && evaluationAdded == 0)
                {
                    // Uses the same two-item layout as homework and adds each item's main teacher
                    // name as its expert.
                    evaluationAdded = 1;
                    taskBean.setTodayCourses("评价");
                    List<ActivityBean> evalutionBeanList = stuBean.getActivityEvaluationList();
                    if (evalutionBeanList != null && evalutionBeanList.size() > 0)
                    {
                        ActivityBean bean =  evalutionBeanList.get(0);
                        ActivitySimpleBean simpleBean = new ActivitySimpleBean();
                        simpleBean.setType("EVALUATION");
                        simpleBean.setActivityName(bean.getTitle());
                        simpleBean.setIdentification(bean.getIdentification());
                        simpleBean.setExpert(bean.getMainTeacherName());
                        simpleBean.setStudentActivityStatus(bean.getStudentActivityStatus());
                        simpleBean.setActivityBean(bean);
                        if (evalutionBeanList != null && evalutionBeanList.size()>=2){
                            ActivityBean bean1 =  evalutionBeanList.get(1);
                            simpleBean.setItem_name(bean1.getTitle());
                            simpleBean.setItem_id(bean1.getIdentification());
                            simpleBean.setItem_expert(bean1.getMainTeacherName());
                            simpleBean.setItem_studentActivityStatus(bean1.getStudentActivityStatus());
                            simpleBean.setItem_activityBean(bean1);
                        }
                        taskBean.setEvaluation(simpleBean);
                        taskBean.setItemType(141);
                        activityTaskBeanList.add(taskBean);
                    }
                    signIndex = 0;
                    k_sign = 1;
                    courseIndex = 0;
                    k_course = 1;
                }
                else if (hasStudyTime == 1 && studyTimeAdded == 0)
                {
                    // Copies both minimum learning times into the row, which exists only when
                    // their sum is above zero.
                    studyTimeAdded = 1;
                    taskBean.setTodayCourses("网课研修");
                    taskBean.setItemType(142);
                    taskBean.setMinOptionalCourseLearnTime(stuBean.getMinOptionalCourseLearnTime());
                    taskBean.setMinRequiredCourseLearnTime(stuBean.getMinRequiredCourseLearnTime());
                    activityTaskBeanList.add(taskBean);
                    signIndex = 0;
                    k_sign = 1;
                    courseIndex = 0;
                    k_course = 1;
                }
                else if (hasResources == 1 && resourcesAdded == 0)
                {
                    // Takes the first resource for the main fields and the second for the item_
                    // fields, then breaks, so at most two resources are read. hasResources already
                    // ensures the content list is non-empty, so the row is always added here.
                    resourcesAdded = 1;
                    taskBean.setTodayCourses("课件资源");
                    taskBean.setItemType(120);
                    List<ResourceBean> resourceBeanList = stuBean.getRecourceList().getContent();
                    if (resourceBeanList != null && resourceBeanList.size() > 0)
                    {
                        ActivitySimpleBean simplebean = new ActivitySimpleBean();
                        boolean isFrstData = true;
                        for(int p = 0;p <  resourceBeanList.size(); p++){
                            ResourceBean bean = resourceBeanList.get(p);
                            simplebean.setType("RESOURCE");
                            if (isFrstData){
                                isFrstData = false;
                                simplebean.setActivityName(bean.getName());
                                simplebean.setIdentification(bean.getIdentification());
                                simplebean.setResource_type(bean.getType());
                                simplebean.setResourceBean(bean);
                            }else{
                                simplebean.setItem_name(bean.getName());
                                simplebean.setItem_id(bean.getIdentification());
                                simplebean.setItem_resource_type(bean.getType());
                                simplebean.setItem_resourceBean(bean);
                                break;
                            }
                        }

                        taskBean.setResource(simplebean);
                        activityTaskBeanList.add(taskBean);
                    }
                    signIndex = 0;
                    k_sign = 1;
                    courseIndex = 0;
                    k_course = 1;
                }
                else
                {
                    // Spare passes, such as the extra slot counted by hasSigns, land here and only
                    // keep the sections closed.
                    signIndex = 0;
                    k_sign = 1;
                    courseIndex = 0;
                    k_course = 1;
                }
            }
            // When courses wait to be selected, a 214 row is inserted at insertIndex, pushing the
            // last header down. At index 0 it gets a 3dp top and 7dp bottom margin, and elsewhere
            // 7dp top and 3dp bottom, converted to pixels. For example, two sign rows followed by
            // a my-tasks header at index 2 put it at 2 with 7/3 margins. On an empty list, 0 is
            // not below size 0, so the row is added at 0 with no margins.
            if (stuBean.getToSelectCourseCount() > 0)
            {
                ActivityTaskBean newTaskBean = new ActivityTaskBean();
                newTaskBean.setItemType(214);
                newTaskBean.setCourseCount(stuBean.getToSelectCourseCount());
                if (insertIndex < activityTaskBeanList.size())
                {
                    if (insertIndex == 0)
                    {
                        newTaskBean.setMarginTop(DensityUtils.dp2px(context, 3));
                        newTaskBean.setMarginBottom(DensityUtils.dp2px(context, 7));
                    }
                    else
                    {
                        newTaskBean.setMarginTop(DensityUtils.dp2px(context, 7));
                        newTaskBean.setMarginBottom(DensityUtils.dp2px(context, 3));
                    }
                    activityTaskBeanList.add(insertIndex, newTaskBean);
                }
                else
                    activityTaskBeanList.add(0, newTaskBean);
            }
        }else{
            // if return null
            activityTaskBeanList = getTaskDefault();
            stuBean = new StudentCoursesBean();
            stuBean.setHasHeadFlag(1);
        }
        // Both branches end here, storing the rows on the bean and passing its systemBanned value
        // to TApplication.
        stuBean.setActivityTaskList(activityTaskBeanList);
        TApplication.getInstance().setSystemBanned(stuBean.getSystemBanned());
        return stuBean;
    }

    /**
     * Used by getStudentTask when no index data exists; each call returns a new list.
     */
    public List<ActivityTaskBean> getTaskDefault()
    {
        ActivityTaskBean activityTaskBean = null;
        ArrayList<ActivityTaskBean> activityTaskBeanList = new ArrayList<ActivityTaskBean>();
        activityTaskBean = new ActivityTaskBean();
        CoursesAllBean coursesAllBean = new CoursesAllBean();
        coursesAllBean.setCourseCount(0);

        ActivityTaskBean lev = new ActivityTaskBean();
        ActivitySimpleBean evaluation = new ActivitySimpleBean();
        evaluation.setIdentification(0);
        evaluation.setType("EVALUATION");
        evaluation.setIsFinish(0);

        ActivitySimpleBean introspection = new ActivitySimpleBean();
        introspection.setIdentification(0);
        introspection.setType("INTROSPECTION");
        introspection.setIsFinish(0);
        lev.setEvaluation(evaluation);
        lev.setIntrospection(introspection);

        lev.setItemType(118);
        return activityTaskBeanList;
    }

    /**
     * A null response or a hasNew of 0 or less hides the dot, and a null view is skipped in both
     * cases.
     */
    public void updateNoticePoint(NoticeNewBean response)
    {
        StudentFragment userFragment = getView();
        if(response != null && response.getHasNew() > 0){
            if (userFragment != null)
                userFragment.setNoticePoint(View.VISIBLE);
        }else{
            if (userFragment != null)
                userFragment.setNoticePoint(View.GONE);
        }
    }

    /**
     * The argument is used as the conversation id given to the chat manager. The dot is shown only
     * when that conversation exists and has unread messages.
     */
    public void updateDiscussionPoint(String time)
    {
        //获取该会话
        EMConversation conversation  = EMClient.getInstance().chatManager().getConversation(time);
        StudentFragment userFragment = getView();
        if(conversation != null && conversation.getUnreadMsgCount() > 0){
            if (userFragment != null)
                userFragment.setDiscussionPoint(View.VISIBLE);
        }else{
            if (userFragment != null)
                userFragment.setDiscussionPoint(View.GONE);
        }
    }

    /**
     * Maps seminar flags to status codes, and the first match wins: 0 for not started and not
     * expired, 1 for open and unfinished, 2 for finished, 3 for expired and unfinished. Anything
     * else, including a null bean, stays 1. For example, out of date with isFinish 1 gives 2,
     * because the finished check comes before the expired one.
     */
    private int getActivityCurrentStatus(ActivitySimpleBean lev){
        int status = 1;
        if(lev != null){
            if(lev.isUnStartDate() && !lev.isOutDate()){
                status = 0;
            }else if(!lev.isUnStartDate() && !lev.isOutDate() && lev.getIsFinish() == 0){
                status = 1;
            }else if(lev.getIsFinish() == 1){
                status = 2;
            }else if(lev.isOutDate() && lev.getIsFinish() == 0){
                status = 3;
            }
        }
        return  status;
    }

    /**
     * Course activity codes are -1 for not started, 0 for started and unfinished, and 1 for
     * finished. A null bean, or a started activity whose isFinish is neither 0 nor 1, stays -1.
     */
    private int getCoureseActivityCurrentStatus(ActivitySimpleBean lev){
        int status = -1;
        if(lev != null){
            if(lev.isUnStartDate()){
                status = -1;
            }else if(!lev.isUnStartDate() && lev.getIsFinish() == 0){
                status = 0;
            }else if(lev.getIsFinish() == 1){
                status = 1;
            }
        }
        return  status;
    }

    /**
     * Codes 0 to 3 select the not-started, unfinished, finished and out-of-date images, in the
     * same order getActivityCurrentStatus uses; any other value leaves the image as it was.
     */
    public void setActivityStatusIcon(int isFinish, ImageView order_status){
        if(isFinish == 0){
            order_status.setImageResource(R.mipmap.pingjia_unstart_img);
        }else if(isFinish == 1){
            order_status.setImageResource(R.mipmap.pingjia_unfinish_img);
        }else if(isFinish == 2){
            order_status.setImageResource(R.mipmap.pingjia_finish_img);
        }else if(isFinish == 3){
            order_status.setImageResource(R.mipmap.pingjia_outdate_img);
        }
    }

    /**
     * Codes -1, 0 and 1 select the not-started, unfinished and finished backgrounds, matching
     * getCoureseActivityCurrentStatus; any other value leaves the background unchanged.
     */
    public void setCourseActivityStatusIcon(int isFinish, TextView order_status){
        if(isFinish == -1){
            order_status.setBackgroundResource(R.mipmap.pingjia_fansi_unstart_bg);
        }else if(isFinish == 0){
            order_status.setBackgroundResource(R.mipmap.pingjia_fansi_unfinish_bg);
        }else if(isFinish == 1){
            order_status.setBackgroundResource(R.mipmap.pingjia_fansi_finish_bg);
        }
    }

    private String courseId;
    /**
     * Set by getRoomStatus and read back when the room-status response arrives.
     */
    private String roomCode;

    /**排序方法**/
    private List<SignResponse> sortSignList(List<SignResponse> signList){
        // 对集合进行排序
        Collections.sort(signList, new Comparator<SignResponse>()
        {
            // 从小到大排序
            @Override
            public int compare(SignResponse signBean1, SignResponse signBean2)
            {
                // Returns -1, 0 or 1 from the two sort values, so rows that setSortSignList tagged
                // 1 come before those tagged 2.
                int oldSort = signBean1.getSort();
                int nextSort = signBean2.getSort();
                if (nextSort > oldSort)
                    return -1;
                else if (oldSort == nextSort)
                    return 0;
                return 1;
            }
        });
        return signList;
    }

    /**
     * Tags each sign in place with sort 1 when its taskStatus is inprogress and 2 otherwise. It
     * returns a new list holding the same objects in the same order, so sortSignList reorders that
     * copy while the bean's own list keeps its order.
     */
    private List<SignResponse> setSortSignList(List<SignResponse> signList){
        List<SignResponse> newList = new ArrayList<SignResponse>();
        for(int i =0;i < signList.size();i++){
            SignResponse curSign = signList.get(i);
            if("inprogress".equals(curSign.getTaskStatus())){
                curSign.setSort(1);
            }else{
                curSign.setSort(2);
            }
            newList.add(curSign);
        }
        return newList;
    }

    public void getLiveStatus(String courseId){
        this.courseId = courseId;
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId",courseId);
        addressBody = signForm(map);
        start(REQUEST_QUERT_LIVINGSTATUS);
    }

    /**
     * Keeps roomCode so the response handler can pass it to forwardLivingRoom together with the
     * status string.
     */
    public void getRoomStatus(String roomCode){
        this.roomCode = roomCode;
        HashMap<String, String> map = new HashMap<>();
        map.put("roomCode",roomCode);
        courseDetailBody = signForm(map);
        start(REQUEST_ROOM_STATUS);
    }
    //检测离线存储里面没有提交的数据,如果有就提交试卷
    Runnable checkNotCommitExam = new Runnable() {
        @Override
        public void run() {
            // EXAMNOTCOMMIT holds a JSON object whose member names are the uid_paperId keys of
            // saved answer lists and whose values are numeric times. An entry is processed only
            // when the server time is greater than its stored time. For example, member u1_p9 with
            // value 1000 and server time 2000 loads cache u1_p9, and because u1 is the current uid
            // the answers are submitted as paper p9.
            OpenCache cache = DBManager.selectCache("EXAMNOTCOMMIT");
            if (cache != null && !TextUtils.isEmpty(cache.cachecontent)) {
                JsonObject jsonObjectNet = (JsonObject) new JsonParser().parse(cache.cachecontent);
                boolean isSave = false;
                Iterator<Map.Entry<String, JsonElement>> iterator = jsonObjectNet.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> entry = iterator.next();
                    if (Long.parseLong(mServceTime) > Long.parseLong(entry.getValue().getAsString())) {
                        OpenCache cache1 = DBManager.selectCache(entry.getKey());
                        if (cache1 != null && !TextUtils.isEmpty(cache1.cachecontent)) {
                            List<QuestionsBean> questionsBeanList = (List<QuestionsBean>) BaseApplication.gson.fromJson(cache1.cachecontent, new TypeToken<List<QuestionsBean>>() {
                            }.getType());
                            // A two-part key belonging to another uid is skipped and kept in the
                            // index; a key that does not split into exactly two parts is submitted
                            // whole as the paper id.
                            String strnSubmitId =  entry.getKey();
                            String uids[] = strnSubmitId.split("_");
                            if (uids != null && uids.length == 2){
                                String currentUid = BaseApplication.getInstance().getAppSettingOption().getUid();//当前用户的UID
                                if(uids[0].equals(currentUid)){
                                    strnSubmitId = uids[1];
                                }else{
                                    continue;
                                }
                            }
                            submitExamData(questionsBeanList,strnSubmitId);
                        } else {
                            // An entry whose answer cache is missing or empty is removed through
                            // the iterator, which keeps the loop valid, and the index is written
                            // back once after the loop.
                            isSave = true;
                            iterator.remove();
                        }
                    }
                }
                if (isSave)
                    DBManager.saveCache(jsonObjectNet.toString(), "EXAMNOTCOMMIT");
            }
        }
    };
    /**
     * Server time string from the latest index response, read by getStudentTask and by the exam
     * scan on its background thread.
     */
    private String mServceTime;
    /**
     * Sends the answers serialized with Gson as the answer field together with the paper id,
     * overwriting examSubmitFormBody before each start; the success handler then removes the local
     * copy.
     */
    private void submitExamData(List<QuestionsBean> questionsBeanList,String id){
        ExamDataBean examDataBean = new ExamDataBean();
        examDataBean.setQuestionPaperId(id);
        examDataBean.setAnswers(questionsBeanList);
        HashMap<String, String> map = new HashMap<>();
        map.put("answer", BaseApplication.gson.toJson(examDataBean));
        map.put("questionPaperId", id);
        examSubmitFormBody = signForm(map);
        start(SUBMIT_ACTIVITY_LIST);
    }
    /**
     * -1 selects the live background, and 1 to 9 map in reverse to class9 down to class1. Any
     * other value, such as 0 or 10, falls back to class9; for example, 3 gives class7.
     */
    public int getCourseBg(int spec)
    {
        if(spec == -1){
            return R.mipmap.bj_home_class_live;
        }else if(spec == 1){
            return R.mipmap.bj_managerhome_class9;
        }else if(spec == 2){
            return R.mipmap.bj_managerhome_class8;
        }else if(spec == 3){
            return R.mipmap.bj_managerhome_class7;
        }else if(spec == 4){
            return R.mipmap.bj_managerhome_class6;
        }else if(spec == 5){
            return R.mipmap.bj_managerhome_class5;
        }else if(spec == 6){
            return R.mipmap.bj_managerhome_class4;
        }else if(spec == 7){
            return R.mipmap.bj_managerhome_class3;
        }else if(spec == 8){
            return R.mipmap.bj_managerhome_class2;
        }else if(spec == 9){
            return R.mipmap.bj_managerhome_class1;
        }else{
            return R.mipmap.bj_managerhome_class9;
        }
    }

    /**
     * Chooses the shadow by position: a single sign gets the all-around shadow, index 1 the top
     * shape, indices between 1 and sign_size the side-only shape, and the last or any other index
     * the bottom shape. For example, with 3 signs, indices 1, 2 and 3 give top, sides and bottom.
     */
    public int getSignItemBg(int taskStatus, int sign_size, int index)
    {
        if(sign_size == 1){
            return R.drawable.sign_shadow_around;
        }else if(index == 1){
            return R.drawable.sign_shadow_left_top_right;
        }else if(index > 1 && index < sign_size){
            return R.drawable.sign_shadow_left_right;
        }else{
            return R.drawable.sign_shadow_left_bottem_right;
        }
    }
}
