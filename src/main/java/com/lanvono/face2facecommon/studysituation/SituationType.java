/*
 * Sorts the activity score definitions from one student's learning data into buckets, then hands
 * each bucket to a SituationView for display. dataFiltrate streams the list through an RxJava
 * subscriber. onNext files each item by its itemType string into lists, maps or single fields of
 * this instance, and onCompleted reads those fields and calls the matching SituationView setters.
 * The mode argument decides which setters run: 0 shows task scores, live groups and the grade and
 * resource sections; 1 skips the task and live parts; 2 shows live groups and the synced-post
 * item, then stops; any other value shows nothing. dataFiltrate never clears the buckets, so a
 * second call on the same object adds to what the first call collected.
 */
package com.lanvono.face2facecommon.studysituation;

import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.factory.studysituation.ActivityItemType;
import com.lanvono.face2facecommon.factory.studysituation.OnlineCourseItem;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudyGradeSituation;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudyResourceBean;
import com.lanvono.face2facecommon.factory.studysituation.StudentStudySituation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class SituationType {
    /**
     * Each single slot keeps only the last item of its type: a later RESOURCE_VIEW,
     * RESOURCE_LEARN, LIVE_COURSE or SIGN item replaces an earlier one. A slot stays null when its
     * type never arrives.
     */
    ActivityItemType resourceCount = null;
    ActivityItemType resource_learn = null;
    ActivityItemType resource_sign = null;
    ActivityItemType livingType = null;
    /**
     * Holds the eight graded activity kinds plus every item whose type matches no case. In mode 0,
     * graded kinds with a totalCount of zero or less are left out.
     */
    final List<ActivityItemType> activityItemTypes = new ArrayList<>();
    final List<ActivityItemType> interactItemTypes = new ArrayList<>();
    /**
     * Manual add and reduce grade items, passed to setGradeOptions together with the student's
     * manual grade.
     */
    private List<ActivityItemType> optionsGradeList = new ArrayList<>();
    //    记录直播类型
    final Map<String, ActivityItemType> livingTypes = new HashMap<>();
    /**
     * These tag values are the itemType strings that the switch in onNext matches. Because they
     * are compile-time constants, they can serve as case labels.
     */
    public static final String TAG_LIVING_WATCH_STATUS = "LIVE_SIGN"; // 学生‘观看直播’分数定义标签
    public static final String TAG_LIVING_WATCH_RATE = "LIVE_FINISH_COUNT";// 学生‘观看完成率’分数定义标签
    //    记录课堂互动分数定义，发言，抢答
    final Map<String, ActivityItemType> classInteractItemTypes = new HashMap<>();
    public static final String TAG_LIVING_SPEAK = "LIVE_SEND_MESSAGE"; // 学生‘在线发言’分数定义标签
    public static final String TAG_LIVING_ANSWER_CARD = "LIVE_ANSWER_QUESTION";// 学生‘抢答卡’分数定义标签
    //    记录直播加分分数定义，礼物，连麦
    final Map<String, ActivityItemType> livingAddScoreItemTypes = new HashMap<>();
    public static final String TAG_LIVING_SEND_FLOWER = "LIVE_RECEIVE_REWARD"; // 学生‘赠送鲜花礼物’分数定义标签
    public static final String TAG_LIVING_CONNECTION = "LIVE_CONNECT";// 学生‘管理员发起连麦请求’分数定义标签
    //    同步其他岗位
    public final static String TAG_LIVING_SYNC_OTHER = "SYNC_OTHER";// 同步其他岗位
    ActivityItemType syncOtherType = null;
    /**
     * Counts the items that fell through to the switch's default branch.
     */
    int xCount = 0;

    public SituationType() {
    }

    /**
     * Runs the full student view, which is mode 0.
     */
    public void dataFiltrate(StudentStudySituation studentStudySituation, OnlineCourseItem onlineCourseItem, List<ActivityItemType> activityItemTypeList, SituationView situationView) {
        dataFiltrate(studentStudySituation, onlineCourseItem, activityItemTypeList, situationView, 0);
    }

    /**
     * 根据后台返回的数据来构造具体的数据列表
     *
     * @param studentStudySituation
     * @param onlineCourseItem
     * @param activityItemTypeList
     * @param situationView
     * @param type
     */
    public void dataFiltrate(StudentStudySituation studentStudySituation, OnlineCourseItem onlineCourseItem, List<ActivityItemType> activityItemTypeList, SituationView situationView, int type) {
        // Observable.from with no scheduler emits on the calling thread. So every onNext finishes
        // before onCompleted, and the view has already been updated when this method returns.
        // RxJava routes an exception thrown in onNext to onError, which ends the stream without
        // calling onCompleted.
        Observable.from(activityItemTypeList).subscribe(new Subscriber<ActivityItemType>() {
            @Override
            public void onCompleted() {
//                    任务分
                if (type == 0) {
                    // Task scores appear only in mode 0: the synced score comes straight from the
                    // situation object, and the async score from its training grade.
                    situationView.setSyncTaskScoreType(studentStudySituation);
                    double scoreTask = studentStudySituation.getAsyncTrainingGrade();
                    situationView.setAsyncTaskScoreType(scoreTask);
                }

                // Each live group is shown only when it collected at least one item. Mode 2 then
                // returns, so it never reaches the grade, resource and interaction sections below.
                if (type == 0 || type == 2) {
//                    直播处理
                    if (livingTypes.size() > 0) {
                        situationView.setLivingType(studentStudySituation, livingTypes, type);
                    }
                    if (classInteractItemTypes.size() > 0) {
                        situationView.setClassInteractType(studentStudySituation, classInteractItemTypes, type);
                    }
                    if (livingAddScoreItemTypes.size() > 0) {
                        situationView.setLiveAddScoreType(studentStudySituation, livingAddScoreItemTypes, type);
                    }

//                    教师端同步岗位
                    if (type == 2) {
                        if (syncOtherType != null)
                            situationView.setSyncOhterType(studentStudySituation, syncOtherType, type);
                        return;
                    }
                } else if (type != 1) {
                    // Mode 1 falls through to the grade section without the live parts. Any mode
                    // other than 0, 1 or 2 returns here having shown nothing.
                    return;
                }
//                    分数
                StudentStudyGradeSituation gradeConfig = studentStudySituation.getGradeConfig();
                String iteamTotalGrade = null;
                String activityGrade = null;
                String signGrade = null;
                if (gradeConfig != null) {
                    // The total activity grade is the sum of the eight per-kind grades in the
                    // grade config, passed as text. For example, homework 10, exam 20 and the rest
                    // 0 give 30. Without a grade config, both this total and the sign grade stay
                    // null.
                    iteamTotalGrade = "" + (studentStudySituation.getGradeConfig().homeworkGrade + studentStudySituation.getGradeConfig().reviewHomeworkGrade + studentStudySituation.getGradeConfig().evaluationGrade + studentStudySituation.getGradeConfig().introspectionGrade + studentStudySituation.getGradeConfig().voteGrade + studentStudySituation.getGradeConfig().questionnaireGrade + studentStudySituation.getGradeConfig().logGrade + studentStudySituation.getGradeConfig().examGrade);
                    signGrade = "" + studentStudySituation.getGradeConfig().signGrade;
                }
                if (studentStudySituation.getResourceItem() != null) {
                    // The resource grade comes from the resource item's set grade and stays null
                    // when there is no resource item.
                    activityGrade = "" + studentStudySituation.getResourceItem().getItemSetGrade();
                }
                if (activityItemTypes != null && activityItemTypes.size() > 0) {
                    situationView.setActivityType(studentStudySituation, activityItemTypes, iteamTotalGrade, type);
                }
                if (resource_sign != null) {
                    situationView.setOtherType(studentStudySituation, resource_sign, signGrade, type);
                }

                StudentStudyResourceBean studentStudyResourceBean = studentStudySituation.getResourceItem();
                // Mode 0 needs the situation's resource item and skips the section without it.
                // Mode 1 instead passes the RESOURCE_VIEW and RESOURCE_LEARN items, either of
                // which may be null.
                if (type == 0) {
                    if (studentStudyResourceBean != null)
                        situationView.setResourceType(activityGrade, studentStudyResourceBean, type);
                } else {
                    situationView.setResourceType(activityGrade, resourceCount, resource_learn, type);
                }
                if (interactItemTypes != null && !interactItemTypes.isEmpty())
                    situationView.setInteractType(studentStudySituation, interactItemTypes, type);

                if (onlineCourseItem != null)
                    situationView.setOnlineRate(studentStudySituation, onlineCourseItem, type);

                if (optionsGradeList != null) {
                    situationView.setGradeOptions(optionsGradeList, studentStudySituation.getManuallyOperateGrade());
                }
            }

            // Logs the message and shows a short toast; the situation view gets no updates in this
            // case.
            @Override
            public void onError(Throwable e) {
                LogUtil.e("数据处理失败==" + e.getMessage());
                ToastUtils.showShort("数据处理失败");
                e.getLocalizedMessage();
            }

            @Override
            public void onNext(ActivityItemType activityItemType) {
                // Matching is exact on the itemType string. A null itemType makes the switch
                // throw, which ends the stream through onError.
                switch (activityItemType.itemType) {
                    case "HOMEWORK":
                    case "REVIEWHOMEWORK":
                    case "EVALUATION":
                    case "INTROSPECTION":
                    case "VOTE":
                    case "QUESTIONNAIRE":
                    case "LEARNING_LOG":
                    case "EXAM":
                        // Mode 0 drops graded activities with no tasks, so a kind with totalCount
                        // 0 never reaches setActivityType. Modes 1 and 2 keep them all.
                        if (type == 0) {
                            if (activityItemType.totalCount > 0) {
                                activityItemTypes.add(activityItemType);
                            }
                        } else {
                            activityItemTypes.add(activityItemType);
                        }
                        break;
                    case "RESOURCE_VIEW":
                        resourceCount = activityItemType;
                        break;
                    case "RESOURCE_LEARN":
                        resource_learn = activityItemType;
                        break;
                    case "LIVE_COURSE":
                        livingType = activityItemType;
                        break;
                    case "TOPIC":
                        interactItemTypes.add(activityItemType);
                        break;
                    case "TOPIC_COMMENT":
                        interactItemTypes.add(activityItemType);
                        break;
                    case "DISCUSS":
                        interactItemTypes.add(activityItemType);
                        break;
                    case "PHOTOWALL":
                        interactItemTypes.add(activityItemType);
                        break;
                    case "SIGN":
                        resource_sign = activityItemType;
                        break;
                    case "MANUALLY_OPERATE_GRADE_ADD":
                        optionsGradeList.add(activityItemType);
                        break;
                    case "MANUALLY_OPERATE_GRADE_REDUCE":
                        optionsGradeList.add(activityItemType);
                        break;
//                        分析直播数据
                    case TAG_LIVING_WATCH_RATE:
                    case TAG_LIVING_WATCH_STATUS:
                        livingTypes.put(activityItemType.itemType, activityItemType);
                        break;
                    case TAG_LIVING_ANSWER_CARD:
                    case TAG_LIVING_SPEAK:
                        classInteractItemTypes.put(activityItemType.itemType, activityItemType);
                        break;
                    case TAG_LIVING_SEND_FLOWER:
                    case TAG_LIVING_CONNECTION:
                        livingAddScoreItemTypes.put(activityItemType.itemType, activityItemType);
                        break;
                    case TAG_LIVING_SYNC_OTHER:
                        syncOtherType = activityItemType;
                        break;
                    // Unknown types are not dropped: they join the graded activity list and are
                    // counted in xCount.
                    default:
                        activityItemTypes.add(activityItemType);
                        xCount++;
                        break;
                }
            }
        });


    }
}
