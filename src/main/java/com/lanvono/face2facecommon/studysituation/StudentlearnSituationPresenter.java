/*
 * Loads one user's learning statistics from the server, sorts them into three display groups with
 * grade totals, and hands them to the screen; it also sends grade adjustments and turns a tap on a
 * displayed row into navigation. Both network calls are registered once in onCreate and later
 * launched by id through start. Each call reads its input from a field that its public trigger
 * method sets just before start, so that field must be assigned first. Statistics go through
 * handlerData to getView().setData, and a finished grade adjustment calls operaterSuccess on the
 * view.
 */
package com.lanvono.face2facecommon.studysituation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.Router;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.base.NetCompleteBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.renlarel.utils.TongjiUtil;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.entity.OperateGradeRequest;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.face2facecommon.factory.studysituation.OnlineCourseItem;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudyResourceBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;
import com.lanvono.face2facecommon.integral.GradeSetListActivity;
import com.lanvono.face2facecommon.live.LivingSendMessageActivity;
import com.lanvono.face2facecommon.live.PersonLivingListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class StudentlearnSituationPresenter extends CommonPresenter<StudentLearnSituationActivity> {
    /**
     * Request ids used both to register the network calls in onCreate and to launch them with
     * start; the two values must stay distinct.
     */
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_ADD_REQUEST = 3;
    /**
     * Signed form for the statistics call, written by userLearnStatisticsByUserId and read only
     * when the factory runs, so each new start sends the latest user id.
     */
    private FormBody body;
    /**
     * Grade change to send, written by operaterGrade before its request starts.
     */
    private OperateGradeRequest operateGradeRequest;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The statistics factory builds the call from body at run time; both the success and the
        // error callback dismiss the loading view, so it does not stay on screen after either
        // outcome.
        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<OpenResponse<StudentStudySituation>>>() {
                    @Override
                    public Observable<OpenResponse<StudentStudySituation>> call() {
                        // Uses the no-argument getInstance, unlike the grade call below, which
                        // passes true.
                        return HttpMethods.getInstance().getCommonServerAPI()
                                .getUserLearnStatistics(body);
                    }
                },
                new NetCallBack<StudentLearnSituationActivity, StudentStudySituation>() {
                    @Override
                    public void callBack(StudentLearnSituationActivity contentView, StudentStudySituation data) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        handlerData(data);
                    }
                },
                new BaseToastNetError<StudentLearnSituationActivity>() {
                    @Override
                    public void call(StudentLearnSituationActivity contentView, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                });
        restartableFirst(REQUEST_ADD_REQUEST,
                new Func0<Observable<OpenResponse>>() {
                    @Override
                    public Observable<OpenResponse> call() {
                        // Uid, token and class id are read from the settings each time the factory
                        // runs, not at registration, so a value changed before start is used.
                        String userId = BaseApplication.getInstance().getAppSettingOption().getUid();
                        String token = BaseApplication.getInstance().getAppSettingOption().getToken();
                        String classId = BaseApplication.getInstance().getAppSettingOption().getClassId();
                        return HttpMethods.getInstance(true).getCommonServerAPI()
                                .addOrLessGrade(userId, token, classId, operateGradeRequest);
                    }

                },
                new NetCompleteBack<StudentLearnSituationActivity>() {
                    @Override
                    public void onComplete(StudentLearnSituationActivity view, OpenResponse data) {
                        // Lets the screen react once the server accepts the adjustment; failures
                        // go only to the toast-style error handler.
                        view.operaterSuccess();
                    }
                },
                new BaseToastNetError());
    }

    /**
     * Builds the "task", "sync" and "net" lists and one total per group, each a float sum of
     * itemGrade over the rows it counts. Example: async HOMEWORK 10, VOTE 5 and EXAM 20, resource
     * grade 15, and manual items 3 and -1 give task rows HOMEWORK, EXAM, RESOURCE and
     * SCORE_CHANGE, with traksTotal 10 + 20 + 15 + 2 = 47, because VOTE is dropped.
     */
    private void handlerData(StudentStudySituation data) {
        Map<String, List<ActivityItemType>> actListMap = new HashMap<>(20);
        List<ActivityItemType> taskList = new ArrayList<>();
        float traksTotal = 0;
        for (ActivityItemType itemType : data.getAsyncItems()) {
            //这些类型不在学情中显示
            if ("REVIEWHOMEWORK".equals(itemType.itemType) ||
                    "INTROSPECTION".equals(itemType.itemType) ||
                    "VOTE".equals(itemType.itemType) ||
                    "PHOTOWALL".equals(itemType.itemType) ||
                    "LEARNING_LOG".equals(itemType.itemType)) {
                LogUtil.d("学情去除 : " + itemType.itemType);
                continue;
            }
            traksTotal += itemType.itemGrade;
            taskList.add(itemType);
        }
        // The resource statistics become one RESOURCE row: the counts are views done against the
        // minimum views, and the learn-time fields are time done against the minimum time.
        StudentStudyResourceBean resource = data.getResourceItem();
        ActivityItemType actItem = new ActivityItemType();
        actItem.itemType = "RESOURCE";
        actItem.itemName = "资源";
        actItem.itemGrade = resource.getItemGrade();
        actItem.assessFlag = resource.getAssessFlag();
        actItem.finishCount = resource.getDoneViewCount();
        actItem.totalCount = resource.getMinViewCount();
        actItem.finishResourceLeanTime = resource.getDoneLearnTime();
        actItem.totalResourceLeanTime = resource.getMinLearnTime();
        traksTotal += actItem.itemGrade;
        taskList.add(actItem);

        // All manual adjustments collapse into one SCORE_CHANGE row whose grade is their sum; the
        // row is added even when the manual list is empty.
        ActivityItemType actItem2 = new ActivityItemType();
        List<ActivityItemType> manuallyList = data.getManuallyItems();
        for (ActivityItemType itemType : manuallyList) {
            actItem2.itemGrade += itemType.itemGrade;
        }
        actItem2.itemType = "SCORE_CHANGE";
        actItem2.assessFlag = 0;
        actItem2.itemName = "成绩调整";
        traksTotal += actItem2.itemGrade;
        taskList.add(actItem2);

        actListMap.put("task", taskList);
        // Sync rows keep the server's order, and only the kept rows add to syncTotal.
        List<ActivityItemType> syncList = new ArrayList<>();
        float syncTotal = 0;
        for (ActivityItemType itemType : data.getSyncItems()) {
            // Only the four live types get a position from 0 to 3; any other type keeps -1 and the
            // second switch skips it, so unknown sync types add no row and no grade. The position
            // itself is not used past this filter.
            int pos = -1;
            switch (itemType.itemType) {
                case "LIVE_FINISH_COUNT":
                    pos = 0;
                    break;
                case "LIVE_SIGN":
                    pos = 1;
                    break;
                case "LIVE_SEND_MESSAGE":
                    pos = 2;
                    break;
                case "LIVE_ANSWER_QUESTION":
                    pos = 3;
                    break;
                default:
                    break;
            }
            switch (pos) {
                case 0:
                case 1:
                case 2:
                case 3:
                    break;
                //不需要显示该组件
                default:
                    continue;
            }
            syncTotal += itemType.itemGrade;
            syncList.add(itemType);
        }
        actListMap.put("sync", syncList);
        List<ActivityItemType> netList = new ArrayList<>();
        float netTotal = 0;
        // Both course rows are added even when there is no online-course data; in that case they
        // keep assessFlag 0 and are not marked isConfigNetCourse here, so clickItem opens nothing
        // for them.
        OnlineCourseItem itemCourseNet = data.onlineCourseItem;
        ActivityItemType itemComUI = new ActivityItemType();
        itemComUI.itemType = "ELECTIVE_COURSE";
        itemComUI.itemName = "选修课";
        itemComUI.assessFlag = 0;
        if (itemCourseNet != null) {
            itemComUI.itemGrade = itemCourseNet.optionalCourseGrade;
            itemComUI.assessFlag = itemCourseNet.optionalCourseFlag;
            // netTotal gets requiredCourseGrade in this block and optionalCourseGrade in the next,
            // so it ends as their sum: optional 10 and required 20 give 30.
            netTotal += itemCourseNet.requiredCourseGrade;
            // The (int) casts narrow the learned and minimum course times to fit the count fields.
            itemComUI.finishCount = (int) itemCourseNet.learnedOptionalCourseTime;
            itemComUI.totalCount = (int) itemCourseNet.minOptionalCourseLearnTime;
            itemComUI.isConfigNetCourse = true;
        }
        netList.add(itemComUI);

        ActivityItemType itemX = new ActivityItemType();
        itemX.itemType = "COMPULSORY_COUESE";
        itemX.itemName = "必修课";
        itemX.assessFlag = 0;
        if (itemCourseNet != null) {
            netTotal += itemCourseNet.optionalCourseGrade;
            itemX.itemGrade = itemCourseNet.requiredCourseGrade;
            itemX.assessFlag = itemCourseNet.requiredCourseFlag;
            itemX.finishCount = (int) itemCourseNet.learnedRequiredCourseTime;
            itemX.totalCount = (int) itemCourseNet.minRequiredCourseLearnTime;
            itemX.isConfigNetCourse = true;
        }
        netList.add(itemX);
        actListMap.put("net", netList);

        // Passes the raw response along with the grouped lists and the three totals.
        getView().setData(data, actListMap, traksTotal, syncTotal, netTotal);
    }

    /**
     * 查看用户学习情况
     */
    public void userLearnStatisticsByUserId(String userId) {
        // userId is the only form field; signForm turns it into the body that the registered
        // factory reads.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        body = signForm(map);
        start(REQUEST_REGIST);
    }

    /**
     *调整成绩
     */
    public void operaterGrade(OperateGradeRequest request) {
        // The request is stored before start because the factory reads this field, not a
        // parameter.
        operateGradeRequest = request;
        start(REQUEST_ADD_REQUEST);
    }

    public boolean isStudentApp() {
        return BaseApplication.getInstance().getAppSettingOption().isStudentApp();
    }

    /**
     * Routes a tapped row by its itemType. Most cases log an analytics event, then open a list
     * through the view, route to a named screen with a Bundle, start an activity directly, or
     * return a result and close this screen. Rows built in handlerData, such as RESOURCE,
     * SCORE_CHANGE and the two course rows, have their own cases.
     */
    public void clickItem(ActivityItemType action, Context context, String userId) {
        switch (action.itemType) {
            case "HOMEWORK":
                //作业
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_homework_click");
                getView().intActList(context, "HOMEWORK", userId, action);
                break;
            case "REVIEWHOMEWORK":
                //互评作业
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_assessmentHomework_click");
                getView().intActList(context, "REVIEWHOMEWORK", userId, action);
                break;
            case "EVALUATION":
                //评价
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_evaluation_click");
                getView().intActList(context, "EVALUATION", userId, action);
                break;
            case "INTROSPECTION":
                //省思
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_reflection_click");
                getView().intActList(context, "INTROSPECTION", userId, action);
                break;
            case "VOTE":
                //投票
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_vote_click");
                getView().intActList(context, "VOTE", userId, action);
                break;
            case "QUESTIONNAIRE":
                //问卷调查
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_questionnaire_click");
                getView().intActList(context, "QUESTIONNAIRE", userId, action);
                break;
            case "EXAM":
                //考试
                TongjiUtil.tongJiOnEvent(context, "id_count_examManageStudyStatistics");
                Bundle examBundle = new Bundle();
                examBundle.putString("params1", "EXAM");
                examBundle.putSerializable("params2", action);
                // params3 is an int 1 in the student app but a String user id otherwise, so the
                // receiving screen has to read it by type; params4 always carries the logged-in
                // uid.
                if (isStudentApp()) {
                    examBundle.putInt("params3", 1);
                }else{
                    examBundle.putString("params3", "" + userId);
                }
                examBundle.putString("params4", BaseApplication.getInstance().getAppSettingOption().getUid());
                Router.build("StudyExamActivity")
                        .with(examBundle)
                        .go(context);
                break;
            case "LEARNING_LOG":
                //学习日志
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_readlog_click");
                Bundle logbBbundle = new Bundle();
                logbBbundle.putSerializable("params2", action);
                logbBbundle.putString("params3", userId);
                Router.build("MyLogActivity").with(logbBbundle).go(context);
                break;
            case "SIGN":
            case "LIVE_SIGN":
                //签到
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_sign_click");
                Bundle signbundle = new Bundle();
                signbundle.putSerializable("params2", action);
                signbundle.putString("params3", userId);
                Router.build("StudySignRecoderActivity").with(signbundle).go(context);
                break;
            case "DISCUSS":
                // The discussion-style types close this screen with result code 791, and isSpeak
                // tells the caller whether it was DISCUSS (true) or a topic type (false).
                getView().setResult(791, new Intent().putExtra("isSpeak", true));
                getView().finish();
                break;
            case "TOPIC":
            case "TOPIC_COMMENT":
                getView().setResult(791, new Intent().putExtra("isSpeak", false));
                getView().finish();
                break;
            case "RESOURCE":
                //资源列表
                Router.build("CoursewareActivity").go(context);
                break;
            case "SCORE_CHANGE":
                //成绩调整
                Intent intent = new Intent(context, GradeSetListActivity.class);
                intent.putExtra("userId", userId);
                context.startActivity(intent);
                break;
            case "LIVE_FINISH_COUNT":
                //已完成的直播
                TongjiUtil.tongJiOnEvent(context, "id_classStudy_bodyStudy_liveLessonsclick");
                Intent intentPersonLiving = new Intent(context, PersonLivingListActivity.class);
                Bundle personBundle = new Bundle();
                personBundle.putSerializable("params2", action);
                personBundle.putString("params3", userId);
                intentPersonLiving.putExtras(personBundle);
                context.startActivity(intentPersonLiving);
                break;
            //直播提问
            case "LIVE_ANSWER_QUESTION":
                // Live questions get a sync row, but a tap on one does nothing.
                break;
            case "LIVE_SEND_MESSAGE":
                //直播发言
                Intent intentSendMessage = new Intent(context, LivingSendMessageActivity.class);
                Bundle sendBundle = new Bundle();
                sendBundle.putSerializable("params2", action);
                sendBundle.putString("params3", userId);
                intentSendMessage.putExtras(sendBundle);
                context.startActivity(intentSendMessage);
                break;
            case "ELECTIVE_COURSE":
                //选修课
                if (action.isConfigNetCourse) {
                    Intent intentElective = new Intent(context, CourseResourceActivity.class);
                    intentElective.putExtra("params1", 1);
                    context.startActivity(intentElective);
                }
                break;
            case "COMPULSORY_COUESE":
                //必修课
                if (action.isConfigNetCourse) {
                    Intent intent1 = new Intent(context, CourseResourceActivity.class);
                    context.startActivity(intent1);
                }
                break;
            default:
                // Any type without a case shows a toast built from the row's itemName.
                ToastUtils.showShort("当前版本不支持" + action.itemName + "功能，请升级到最新版本");
                break;
        }
    }
}
