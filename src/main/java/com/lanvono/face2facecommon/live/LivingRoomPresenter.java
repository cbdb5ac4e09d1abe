/*
 * Keeps the room's state in memory and serves it to the live controller and screen, both reached
 * through centerController. Restartable requests go through send, which stores a signed body under
 * the request id before start, so each factory reads a body of its own. Direct requests go through
 * call, and onDestroy clears their subscriptions. The room detail comes first: until roomReady
 * stores roomInfo, the role checks are false and most getters return null or the requested room
 * code. Members and online state build up from member lists and from channel joins and leaves, and
 * an online query waits at most five seconds.
 */
package com.lanvono.face2facecommon.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.Config;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.CommonApplication;
import com.lanvono.face2facecommon.ImgCommonPresenter;
import com.lanvono.face2facecommon.OnOSSInfoListener;
import com.lanvono.face2facecommon.basecommon.CommonServerAPI;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.entity.OSSInfoBean;
import com.lanvono.face2facecommon.factory.OrganizationBean;
import com.lanvono.face2facecommon.factory.live.LiveAuthInfo;
import com.lanvono.face2facecommon.factory.live.LiveRoomInfo;
import com.lanvono.face2facecommon.live.ai360.UploadStatusBean;
import com.lanvono.live.base.ChannelType;
import com.lanvono.live.base.LivingCenterController;
import com.lanvono.live.base.LivingContract;
import com.lanvono.live.base.model.ActivityInfoDetail;
import com.lanvono.live.base.model.ChatAttrModel;
import com.lanvono.live.base.model.ChatMessageModel;
import com.lanvono.live.base.model.LivingCDNInfo;
import com.lanvono.live.base.model.LivingClassBean;
import com.lanvono.live.base.model.LivingMsgBean;
import com.lanvono.live.base.model.LivingUserInfo;
import com.lanvono.live.base.model.MergeClassBean;
import com.lanvono.live.base.model.StudentLiveDataBean;
import com.lanvono.live.base.model.TourClassReport;
import com.lanvono.live.base.model.TourClassStatus;
import com.lanvono.live.base.model.questioncard.QuestionCardResult;
import com.lanvono.live.base.model.sign.LivingSignInfo;
import com.lanvono.live.base.model.sign.SignDetailBean;
import com.lanvono.live.base.model.sign.SignUserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Business part of the live room. It loads the room (course, the user's live role, the keys of the
 * video and message services, the accounts of the broadcaster and the robot, the message groups)
 * and answers the other parts from it; it keeps the room's members and who of them is online; it
 * issues the room's server requests and hands their results to the room screen or the controller.
 * <p>
 * Requests whose result goes to the screen are restartables (delivered once the screen is shown);
 * those with a callback of their own and the plain reports run directly.
 */
public class LivingRoomPresenter extends ImgCommonPresenter<LivingRoomActivity> implements LivingContract.LivingBusiness {
    /** How long to wait for the channel's member list before answering with what is known. */
    private static final long ONLINE_QUERY_TIMEOUT = 5000;

    /**
     * Ids of the restartables; each id has its own entry in bodies, so two kinds of request never
     * share a form.
     */
    private static final int REQUEST_ROOM_INFO = 1;
    private static final int REQUEST_CDN = 2;
    private static final int REQUEST_COURSE_STATUS = 3;
    private static final int REQUEST_START_ROOM = 4;
    private static final int REQUEST_END_ROOM = 5;
    private static final int REQUEST_TOUR_STATUS = 6;
    private static final int REQUEST_ACTIVITY_LIST = 7;
    private static final int REQUEST_RED_POINT = 8;
    private static final int REQUEST_MSG_RECORD = 9;
    private static final int REQUEST_LIVE_DATA = 10;
    private static final int REQUEST_BLACK_LIST = 11;
    private static final int REQUEST_SIGN_PROCESS = 12;
    private static final int REQUEST_STU_SIGN = 13;
    private static final int REQUEST_SIGN_DOING = 14;
    private static final int REQUEST_SIGN_START = 15;
    private static final int REQUEST_SIGN_END = 16;
    private static final int REQUEST_ANSWER = 17;
    private static final int REQUEST_QUESTION_CARD = 18;
    private static final int REQUEST_CLASS_LIST = 19;
    private static final int REQUEST_MERGE_INFO = 20;
    private static final int REQUEST_ASSISTANT = 21;

    /**
     * Set by init; until then controller() and view() are null, and the helpers that need them
     * return early or do nothing.
     */
    private LivingCenterController centerController;
    /**
     * Null until the room detail arrives; every getter below then falls back to null, false, an
     * empty list or the requested code.
     */
    private LiveRoomInfo roomInfo;
    /** Room asked for, until its detail arrives. */
    private String requestRoomCode;
    /** Members known, by user id. */
    private final Map<String, LivingUserInfo> memberMap = new LinkedHashMap<>();
    /** Online state by user id, from the channel's joins and leaves and its member list. */
    private final Map<String, Boolean> onlineMap = new HashMap<>();
    /** Waiting for the channel's member list. */
    private final List<Action0> onlineWaiters = new ArrayList<>();
    /** Body of each restartable's next request, by request id. */
    private final Map<Integer, FormBody> bodies = new HashMap<>();
    /**
     * Holds the direct requests started by call, so onDestroy can unsubscribe all of them at once.
     */
    private final CompositeSubscription calls = new CompositeSubscription();
    /**
     * Bound to the main looper, so the online timeout runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance each time, so removeCallbacks in flushOnlineWaiters can cancel
     * the timeout that was posted.
     */
    private final Runnable onlineTimeout = this::flushOnlineWaiters;
    // state of the requests in flight, read by their results
    private boolean showProcessSignDialog;
    private boolean showSignToast;
    private String signingId;
    private String endingSignId;
    private List<String> answers;
    private String answerType;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Nothing in the room works without roomInfo, so a null detail, a server error or a
        // network error closes the screen.
        restartableFirst(REQUEST_ROOM_INFO, () -> api().getRoomInfoDetail(body(REQUEST_ROOM_INFO)),
                new Result<LiveRoomInfo>() {
                    @Override
                    public void callBack(LivingRoomActivity view, LiveRoomInfo data) {
                        if (data == null) {
                            ToastUtils.showShort("直播间信息获取失败");
                            view.finishActivity();
                            return;
                        }
                        roomReady(view, data);
                    }

                    @Override
                    public void callBackServerError(LivingRoomActivity view, OpenResponse response) {
                        super.callBackServerError(view, response);
                        view.finishActivity();
                    }
                }, new BaseToastNetError<LivingRoomActivity>() {
                    @Override
                    public void call(LivingRoomActivity view, Throwable throwable) {
                        super.call(view, throwable);
                        view.finishActivity();
                    }
                });
        // Stream information for the controller; REQUEST_COURSE_STATUS calls the same endpoint but
        // hands its result to getCourseStatusResult.
        restartableFirst(REQUEST_CDN, () -> api().getCdnInfo(body(REQUEST_CDN)),
                new Result<LivingCDNInfo>() {
                    @Override
                    public void callBack(LivingRoomActivity view, LivingCDNInfo data) {
                        if (controller() != null) {
                            controller().getCdnInfoResult(data);
                        }
                    }
                }, new BaseToastNetError<LivingRoomActivity>() {
                    @Override
                    public void call(LivingRoomActivity view, Throwable throwable) {
                        // attendees try again through the controller; the others just stop waiting
                        if (isAttendeeRole() && controller() != null) {
                            controller().onStartCourseFailure();
                        } else {
                            // Non-attendees get the loading view closed before the usual error
                            // toast.
                            view.dismissLoadingView();
                            super.call(view, throwable);
                        }
                    }
                });
        // Same endpoint as REQUEST_CDN under its own id, so a status check and a stream lookup
        // keep separate bodies and result paths.
        restartableFirst(REQUEST_COURSE_STATUS, () -> api().getCdnInfo(body(REQUEST_COURSE_STATUS)),
                new Result<LivingCDNInfo>() {
                    @Override
                    public void callBack(LivingRoomActivity view, LivingCDNInfo data) {
                        if (controller() != null) {
                            controller().getCourseStatusResult(data);
                        }
                    }
                });
        // Both failure paths also run startRoomFailed, so the loading view closes and the
        // controller learns that the start failed.
        restartableFirst(REQUEST_START_ROOM, () -> api().startLive(body(REQUEST_START_ROOM)),
                new Result<Object>() {
                    @Override
                    public void callBack(LivingRoomActivity view, Object data) {
                        if (controller() != null) {
                            controller().onStartCourseSuccess();
                        }
                    }

                    @Override
                    public void callBackServerError(LivingRoomActivity view, OpenResponse response) {
                        super.callBackServerError(view, response);
                        startRoomFailed(view);
                    }
                }, new BaseToastNetError<LivingRoomActivity>() {
                    @Override
                    public void call(LivingRoomActivity view, Throwable throwable) {
                        super.call(view, throwable);
                        startRoomFailed(view);
                    }
                });
        // error(true) closes the net loading dialog before the usual toast.
        restartableFirst(REQUEST_END_ROOM, () -> api().endLive(body(REQUEST_END_ROOM)),
                new Result<Object>() {
                    @Override
                    public void callBack(LivingRoomActivity view, Object data) {
                        if (controller() != null) {
                            controller().onEndCourseSuccess();
                        }
                    }
                }, error(true));
        restartableFirst(REQUEST_TOUR_STATUS, () -> api().loadTourClass(body(REQUEST_TOUR_STATUS)),
                new Result<TourClassStatus>() {
                    @Override
                    public void callBack(LivingRoomActivity view, TourClassStatus data) {
                        // a patrol is going on that this student has not answered yet
                        if (data != null && data.getStatus() == 1 && data.getSubmitState() == 0) {
                            view.tourClassOpen(true, data.getLivePatrolId(), data.getLivePatrolUserId());
                        }
                    }
                });
        // The full list fills the activity tab and also sets the red point: 1 when any activity
        // has student status ATTEND, else 0.
        restartableFirst(REQUEST_ACTIVITY_LIST, () -> api().activityList(body(REQUEST_ACTIVITY_LIST)),
                new Result<List<ActivityBean>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<ActivityBean> data) {
                        view.showLivingActivityTab(data);
                        view.isShowRedPoint(hasActivityToDo(data) ? 1 : 0);
                    }
                }, error(false));
        // Same endpoint as REQUEST_ACTIVITY_LIST; this one only sets the red point and leaves the
        // tab alone.
        restartableFirst(REQUEST_RED_POINT, () -> api().activityList(body(REQUEST_RED_POINT)),
                new Result<List<ActivityBean>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<ActivityBean> data) {
                        view.isShowRedPoint(hasActivityToDo(data) ? 1 : 0);
                    }
                });
        // The record is filtered and mapped by toMsgList before the screen sees it.
        restartableFirst(REQUEST_MSG_RECORD, () -> api().getMsgRecord(body(REQUEST_MSG_RECORD)),
                new Result<List<ChatMessageModel>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<ChatMessageModel> data) {
                        view.loadChatMsgRecordSuccess(toMsgList(data));
                    }
                });
        restartableFirst(REQUEST_LIVE_DATA, () -> api().getStudentLiveData(body(REQUEST_LIVE_DATA)),
                new Result<StudentLiveDataBean>() {
                    @Override
                    public void callBack(LivingRoomActivity view, StudentLiveDataBean data) {
                        if (data != null) {
                            view.liveData(data);
                        }
                    }
                }, error(true));
        restartableFirst(REQUEST_BLACK_LIST, () -> api().getLiveBlackList(body(REQUEST_BLACK_LIST)),
                new Result<List<String>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<String> data) {
                        if (controller() != null) {
                            controller().getBlackListResult(data);
                        }
                    }
                });
        // All handling is in callBackResponse, which also has the response's time; callBack stays
        // empty.
        restartableFirst(REQUEST_SIGN_PROCESS, () -> api().getLiveSign(body(REQUEST_SIGN_PROCESS)),
                new Result<SignDetailBean>() {
                    @Override
                    public void callBackResponse(LivingRoomActivity view, OpenResponse<SignDetailBean> response) {
                        // showProcessSignDialog holds the value of the latest signProcess call.
                        view.onProcessSignInfo(response.getData(), serverTime(response), showProcessSignDialog);
                    }

                    @Override
                    public void callBack(LivingRoomActivity view, SignDetailBean data) {
                    }
                }, error(true));
        restartableFirst(REQUEST_STU_SIGN, () -> api().getLiveSign(body(REQUEST_STU_SIGN)),
                new Result<SignDetailBean>() {
                    @Override
                    public void callBackResponse(LivingRoomActivity view, OpenResponse<SignDetailBean> response) {
                        // serverTime returns only a digit string, so parseLong here is fed digits.
                        view.signRemind(response.getData(), Long.parseLong(serverTime(response)), showSignToast);
                    }

                    @Override
                    public void callBack(LivingRoomActivity view, SignDetailBean data) {
                    }
                });
        restartableFirst(REQUEST_SIGN_DOING, () -> api().liveSign(body(REQUEST_SIGN_DOING)),
                new Result<Object>() {
                    @Override
                    public void callBack(LivingRoomActivity view, Object data) {
                        // On success the student sees the success dialog, the reminder closes, and
                        // the teachers get a FINISHED_SIGN message with signingId.
                        LiveDialogManager.liveSignSuccessDialog(view);
                        view.signRemindDissmiss();
                        sendSignCommit(signingId);
                    }

                    @Override
                    public void callBackServerError(LivingRoomActivity view, OpenResponse response) {
                        super.callBackServerError(view, response);
                        LiveDialogManager.liveSignFailureDialog(view, centerController);
                    }
                }, new BaseToastNetError<LivingRoomActivity>() {
                    @Override
                    public void call(LivingRoomActivity view, Throwable throwable) {
                        // A network failure only closes the loading view and shows the failure
                        // dialog; the base toast is not called.
                        DialogManager.getInstance().dismissNetLoadingView();
                        LiveDialogManager.liveSignFailureDialog(view, centerController);
                    }
                });
        restartableFirst(REQUEST_SIGN_START, () -> api().startLiveSign(body(REQUEST_SIGN_START)),
                new Result<SignDetailBean>() {
                    @Override
                    public void callBackResponse(LivingRoomActivity view, OpenResponse<SignDetailBean> response) {
                        // A new sign-in is announced to the room with status 1 and its end
                        // timestamp, then its dialog is opened.
                        SignDetailBean data = response.getData();
                        if (data != null) {
                            signAttrAndSendMsg(data, 1);
                            view.onProcessSignInfo(data, serverTime(response), true);
                        }
                    }

                    @Override
                    public void callBack(LivingRoomActivity view, SignDetailBean data) {
                    }
                }, error(true));
        restartableFirst(REQUEST_SIGN_END, () -> api().endLiveSign(body(REQUEST_SIGN_END)),
                new Result<Object>() {
                    @Override
                    public void callBack(LivingRoomActivity view, Object data) {
                        // endingSignId is the id given to the latest signEnd; the end is announced
                        // with the current server time as end time.
                        sendSignState(endingSignId, 0, Config.getCurrentServerTime());
                        // the room's own end message does not come back to it, so it is closed here
                        ActivityInfoDetail detail = new ActivityInfoDetail();
                        detail.setType("SIGN");
                        detail.setTaskId(endingSignId);
                        view.broadcasterOverTask(detail);
                    }
                }, error(false));
        restartableFirst(REQUEST_ANSWER, () -> api().answerQuestion(body(REQUEST_ANSWER)),
                new Result<Object>() {
                    @Override
                    public void callBack(LivingRoomActivity view, Object data) {
                        // Without the center controller the answer is not echoed to the room,
                        // though the server has already accepted it.
                        if (centerController == null) {
                            return;
                        }
                        ChatMessageModel model = centerController.buildActivityMsgChatModel(LivingCenterController.FINISHED_TASK, null);
                        // The FINISHED_TASK message carries status 1, the answers submitted last
                        // and this user's class as its only target.
                        model.getActivityInfo().setStatus(1);
                        model.getActivityInfo().getExt().setResult(answers);
                        model.setToClass(Collections.singletonList(getCurrentClassId()));
                        view.answerSuccess(model, answerType);
                    }
                }, error(false));
        restartableFirst(REQUEST_QUESTION_CARD, () -> api().getQuestionCardResult(body(REQUEST_QUESTION_CARD)),
                new Result<QuestionCardResult>() {
                    @Override
                    public void callBack(LivingRoomActivity view, QuestionCardResult data) {
                        if (data != null) {
                            view.getQuestionCardResult(data);
                        }
                    }
                }, error(false));
        restartableFirst(REQUEST_CLASS_LIST, () -> api().getLiveClassList(body(REQUEST_CLASS_LIST)),
                new Result<List<LivingClassBean>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<LivingClassBean> data) {
                        // A null list becomes an empty one, so the screen always receives a list.
                        view.getClassListResult(data == null ? new ArrayList<LivingClassBean>() : data);
                    }
                }, error(true));
        restartableFirst(REQUEST_MERGE_INFO, () -> api().getMergeClassInfo(body(REQUEST_MERGE_INFO)),
                new Result<List<MergeClassBean>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<MergeClassBean> data) {
                        view.getMergeInfoResult(data == null ? new ArrayList<MergeClassBean>() : data);
                    }
                }, error(true));
        restartableFirst(REQUEST_ASSISTANT, () -> api().getLiveAssistantList(body(REQUEST_ASSISTANT)),
                new Result<List<LivingUserInfo>>() {
                    @Override
                    public void callBack(LivingRoomActivity view, List<LivingUserInfo> data) {
                        // Assistants are also stored as known members, so later lookups by id find
                        // them.
                        List<LivingUserInfo> users = data == null ? new ArrayList<LivingUserInfo>() : data;
                        putMembers(users);
                        view.getAssistantListResult(users);
                    }
                }, error(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the direct requests and removes the pending online timeout along with any other
        // posted callback.
        calls.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(LivingCenterController center) {
        centerController = center;
    }

    //----------------------------------- 房间 -----------------------------------

    @Override
    public void getRoomInfoDetail(String roomCode) {
        // Kept before the request: form adds getRoomCode, which returns this code while roomInfo
        // is still null.
        requestRoomCode = roomCode;
        send(REQUEST_ROOM_INFO, new HashMap<String, String>());
    }

    private void roomReady(LivingRoomActivity view, LiveRoomInfo data) {
        roomInfo = data;
        // Fills roomCode when the detail lacks it, so getRoomCode keeps returning the code that
        // was asked for.
        if (TextUtils.isEmpty(roomInfo.roomCode)) {
            roomInfo.roomCode = requestRoomCode;
        }
        view.loadRoomInfoReady();
        // The message record is loaded as soon as the room is known; its body already carries
        // roomInfo's code.
        getMsgRecord();
        // teachers see the members' names in their lists and notes, so all of them are read now
        if (isOptionRole()) {
            requestMembers(null, null);
        }
    }

    /**
     * The room's detail, kept so the small window can hand it back (see setBusinessInfo).
     */
    public LiveAuthInfo getLiveAuthInfo() {
        return roomInfo;
    }

    /**
     * Takes over the room of the small window the screen is opened from.
     */
    public void setBusinessInfo(LiveAuthInfo liveAuthInfo) {
        // Any other kind of LiveAuthInfo, and null, is ignored, and the current room stays.
        if (liveAuthInfo instanceof LiveRoomInfo) {
            roomInfo = (LiveRoomInfo) liveAuthInfo;
        }
    }

    @Override
    public void getMsgRecord() {
        send(REQUEST_MSG_RECORD, new HashMap<String, String>());
    }

    /**
     * Chat lines and notices of the record, as the message list shows them; an attendee sees those
     * of its own class and of every class.
     */
    private List<LivingMsgBean> toMsgList(List<ChatMessageModel> models) {
        List<LivingMsgBean> list = new ArrayList<>();
        if (models == null) {
            return list;
        }
        for (ChatMessageModel model : models) {
            ChatMessageModel.ChatInfoBean chat = model.getChatInfo();
            // Only chat commands that have a chat body with a key are kept.
            if (!LivingCenterController.COMMAND_TYPES_CHAT.equals(model.getCommand()) || chat == null || chat.getKey() == null) {
                continue;
            }
            // A message's class is the first of its target classes; no target means it went to
            // every class.
            String classId = model.getToClass() == null || model.getToClass().isEmpty() ? null : model.getToClass().get(0);
            // Example: an attendee in class 7 keeps messages sent to class 7 or to no class and
            // drops those sent to class 8.
            if (isAttendeeRole() && !TextUtils.isEmpty(classId) && !classId.equals(getCurrentClassId())) {
                continue;
            }
            LivingMsgBean msg = new LivingMsgBean();
            msg.setClassId(classId);
            msg.setContext(chat.getContent());
            // A notice becomes item type 5 whoever sent it.
            if (LivingCenterController.CHAT_MSG_TYPE_NOTICE.equals(chat.getKey())) {
                msg.setItemType(5);
            } else if (LivingCenterController.CONTENT_TYPE_TXT.equals(chat.getContentType()) && model.getFromUser() != null) {
                String role = model.getFromUser().getRole();
                msg.setFromName(model.getFromUser().getName());
                // Text from any other role keeps its sender name, but no item type or role is set
                // for it.
                if (LivingCenterController.ROLE_BROADCASTER.equals(role) || LivingCenterController.ROLE_ASSISTANT.equals(role)
                        || LivingCenterController.ROLE_AUDIENCE.equals(role)) {
                    msg.setItemType(3);
                    msg.setRole(role);
                }
            } else {
                // Other content types, and text without a sender, are dropped.
                continue;
            }
            list.add(msg);
        }
        return list;
    }

    public void getCdnInfo() {
        send(REQUEST_CDN, new HashMap<String, String>());
    }

    public void getCourseStatusFromServer() {
        send(REQUEST_COURSE_STATUS, new HashMap<String, String>());
    }

    /**
     * The CDN stream is pushed, so the server is told the class started.
     */
    @Override
    public void setStartRoom() {
        send(REQUEST_START_ROOM, new HashMap<String, String>());
    }

    private void startRoomFailed(LivingRoomActivity view) {
        // Closes the loading view first, then tells the controller, when there is one.
        view.dismissLoadingView();
        if (controller() != null) {
            controller().onStartCourseFailure();
        }
    }

    @Override
    public void setEndRoom() {
        // The controller hears of success through onEndCourseSuccess; errors close the loading
        // dialog and toast.
        send(REQUEST_END_ROOM, new HashMap<String, String>());
    }

    @Override
    public void liveData() {
        send(REQUEST_LIVE_DATA, new HashMap<String, String>());
    }

    /**
     * The red point of the activity tab shows while an activity of the course waits for this
     * student.
     */
    @Override
    public void isShowRedPoint() {
        HashMap<String, String> map = new HashMap<>();
        // Uses roomInfo's course id, which is null before the room detail arrives.
        map.put("courseId", getCourseId());
        send(REQUEST_RED_POINT, map);
    }

    public void queryLivngActivity(String courseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        send(REQUEST_ACTIVITY_LIST, map);
    }

    /**
     * A single ATTEND status is enough; a null list counts as having nothing to do.
     */
    private static boolean hasActivityToDo(List<ActivityBean> list) {
        if (list != null) {
            for (ActivityBean bean : list) {
                if ("ATTEND".equals(bean.getStudentActivityStatus())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A student goes on the microphone; the server counts it.
     */
    @Override
    public void connect() {
        // The body holds only the room code, which form adds.
        report(api().liveConnect(form(new HashMap<String, String>())));
    }

    public void getClassList() {
        send(REQUEST_CLASS_LIST, new HashMap<String, String>());
    }

    public void getMergeInfo() {
        send(REQUEST_MERGE_INFO, new HashMap<String, String>());
    }

    public void getAssistantList() {
        send(REQUEST_ASSISTANT, new HashMap<String, String>());
    }

    /**
     * The organization's live time; action is told only when it arrives.
     */
    public void getOrganizationInfo(String orgId, final Action1<OrganizationBean> action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orgId", orgId);
        // Signed with signForm instead of form, so no room code is added; on failure action is not
        // called at all.
        call(api().getOrganizationInfo(signForm(map)), action, new Action0() {
            @Override
            public void call() {
                ToastUtils.showShort("机构信息获取失败，请稍后再试");
            }
        });
    }

    /**
     * True when the attribute's list (e.g. apply_users) is full.
     */
    public boolean checkAttrNum(String attrKey) {
        // False without a controller.
        return controller() != null && controller().checkAttrNumber(attrKey);
    }

    //----------------------------------- 成员 -----------------------------------

    @Override
    public LivingUserInfo getLivingUserfromId(String id) {
        // Ids from channel accounts are cut at '&', so "uid" and "uid&x" find the same member.
        return memberMap.get(userIdOf(id));
    }

    @Override
    public boolean getOnlineStatusbyId(String id) {
        // A user with no recorded state counts as offline.
        return Boolean.TRUE.equals(onlineMap.get(userIdOf(id)));
    }

    @Override
    public boolean getBroadcasterOnlineStatus() {
        String broadcasterId = getBroadcasterId();
        // The broadcaster also counts as online when the controller's online user list holds the
        // broadcaster id.
        return getOnlineStatusbyId(broadcasterId)
                || (controller() != null && controller().getOnlineUserList().containsKey(broadcasterId));
    }

    @Override
    public void setOnLineStatus(String peerId) {
        String userId = userIdOf(peerId);
        // Marked online even when the user is not a known member; refreshUser then skips the
        // screen.
        onlineMap.put(userId, true);
        refreshUser(memberMap.get(userId));
    }

    @Override
    public void setOffLineStatus(String peerId) {
        String userId = userIdOf(peerId);
        // put returns the previous value, so the leave notice shows only on a change from online
        // to offline, only to the roles running the lesson, and only for a known member.
        boolean wasOnline = Boolean.TRUE.equals(onlineMap.put(userId, false));
        LivingUserInfo user = memberMap.get(userId);
        if (wasOnline && user != null && isOptionRole() && view() != null) {
            view().showInOrOutMsgUI(inOutMsg(user.getName(), " 离开了直播间"));
        }
        refreshUser(user);
    }

    /**
     * The server took the user out of the room's member list.
     */
    @Override
    public void removeUserFormServer(String sessionId) {
        // Runs the same path as a channel leave.
        setOffLineStatus(sessionId);
    }

    /**
     * A member joined: it is added to the members when new, and the teacher is told.
     */
    @Override
    public void checkAndInsertMember(String peerId, ChatMessageModel chatMessageModel) {
        String userId = userIdOf(peerId);
        LivingUserInfo user = memberMap.get(userId);
        ChatMessageModel.UserBean from = chatMessageModel.getFromUser();
        // A new member is built from the message's sender; an empty account falls back to the raw
        // peerId as its message id, and a known member keeps its stored data.
        if (user == null && from != null) {
            user = newUser(userId, from.getName(), from.getAvatar(), from.getUserRole(), from.getRole(),
                    TextUtils.isEmpty(from.getAccount()) ? peerId : from.getAccount(), from.getClazzId());
            memberMap.put(userId, user);
        }
        // The join notice shows to the roles running the lesson each time, including for a member
        // already known.
        if (user != null && isOptionRole() && view() != null) {
            view().showInOrOutMsgUI(inOutMsg(user.getName(), " 进入了直播间"));
        }
        refreshUser(user);
    }

    private static LivingMsgBean inOutMsg(String name, String text) {
        LivingMsgBean msg = new LivingMsgBean();
        msg.setItemType(2);
        msg.setFromName(name);
        msg.setContext(text);
        return msg;
    }

    private void refreshUser(LivingUserInfo user) {
        if (user != null && view() != null) {
            view().updateShowViewData(user);
        }
    }

    /**
     * Asks the channel who is in it; the answer comes as getOnlineMemberUserListRsult.
     */
    @Override
    public void getOnloneUserIds() {
        String channel = getChannelByType(ChannelType.BUSINESS);
        // Without a controller, channel or worker thread no answer would come, so the waiting
        // actions run at once with the state known so far.
        if (controller() == null || channel == null || CommonApplication.getInstance().getWorkerThread() == null) {
            flushOnlineWaiters();
            return;
        }
        controller().getRtmOnlineMemberAccountList(channel);
    }

    /**
     * The accounts in the channel now: they are online, every other member is not.
     */
    @Override
    public void getOnlineMemberUserListRsult(List<String> goUserList) {
        // Every known state goes to false first, so anyone missing from the answer ends up
        // offline.
        for (Map.Entry<String, Boolean> entry : onlineMap.entrySet()) {
            entry.setValue(false);
        }
        for (String account : goUserList) {
            onlineMap.put(userIdOf(account), true);
        }
        flushOnlineWaiters();
        if (view() != null && controller() != null) {
            // hasApplyUsers needs the controller, which is checked on this line.
            view().updateShowViewData(hasApplyUsers());
        }
    }

    /**
     * Reads who of the users is online, then runs action0 (also when the channel does not answer
     * in time, with the state known so far).
     */
    @Override
    public void getOnlineStatusByGroup(List<LivingUserInfo> list, Action0 action0) {
        // Members are stored first, so lookups made inside action0 find them.
        putMembers(list);
        onlineWaiters.add(action0);
        // Only the first waiter posts the timeout and sends the query; later ones join it.
        // Example: three calls within five seconds send one query, and all three actions run when
        // the list or the timeout comes.
        if (onlineWaiters.size() == 1) {
            handler.postDelayed(onlineTimeout, ONLINE_QUERY_TIMEOUT);
            getOnloneUserIds();
        }
    }

    private void flushOnlineWaiters() {
        // Whichever of the answer or the timeout comes first cancels the other's effect, since the
        // waiter list is emptied here.
        handler.removeCallbacks(onlineTimeout);
        // Copied and cleared before running, so an action that starts a new query adds itself to a
        // fresh list and gets its own timer.
        List<Action0> waiters = new ArrayList<>(onlineWaiters);
        onlineWaiters.clear();
        for (Action0 waiter : waiters) {
            waiter.call();
        }
    }

    /**
     * The members of a class with their online state, split into students and the others.
     */
    @Override
    public void processUserListForClassId(String currentClassId, final Action2<List<LivingUserInfo>, List<LivingUserInfo>> action1) {
        requestMembers(currentClassId, new Action1<List<LivingUserInfo>>() {
            @Override
            public void call(final List<LivingUserInfo> users) {
                getOnlineStatusByGroup(users, new Action0() {
                    @Override
                    public void call() {
                        List<LivingUserInfo> students = new ArrayList<>();
                        List<LivingUserInfo> managers = new ArrayList<>();
                        for (LivingUserInfo user : users) {
                            // Only role STUDENT goes to students; every other role, null included,
                            // goes to the second list.
                            if ("STUDENT".equals(user.getRole())) {
                                students.add(user);
                            } else {
                                managers.add(user);
                            }
                        }
                        action1.call(students, managers);
                    }
                });
            }
        });
    }

    /**
     * The room's members (of one class, or all with a null classId), kept as known members and
     * then handed to action; without an action the request is a silent preload.
     */
    private void requestMembers(String classId, final Action1<List<LivingUserInfo>> action) {
        HashMap<String, String> map = new HashMap<>();
        map.put("classId", classId);
        call(api().getRoomMemberList(form(map)), new Action1<List<LivingUserInfo>>() {
            @Override
            public void call(List<LivingUserInfo> users) {
                // A null answer becomes an empty list, so the action always receives a list.
                List<LivingUserInfo> list = users == null ? new ArrayList<LivingUserInfo>() : users;
                putMembers(list);
                if (action != null) {
                    action.call(list);
                }
            }
        }, action == null ? null : new Action0() {
            @Override
            public void call() {
                DialogManager.getInstance().dismissNetLoadingView();
                ToastUtils.showShort("获取成员列表失败，请稍后再试");
            }
        });
    }

    private void putMembers(List<LivingUserInfo> users) {
        if (users != null) {
            for (LivingUserInfo user : users) {
                // Entries without a user id are skipped; a later list replaces a stored member
                // with the same id.
                if (user != null && user.getUserId() != null) {
                    memberMap.put(user.getUserId(), user);
                }
            }
        }
    }

    /**
     * The users asking for the microphone (status 2) and those on it (status 3), the broadcaster
     * left out.
     */
    @Override
    public Map<String, LivingUserInfo> getWaitAndLineUserMap() {
        Map<String, LivingUserInfo> map = new LinkedHashMap<>();
        LivingContract.LivingController controller = controller();
        if (controller == null) {
            return map;
        }
        // Applicants come first in attribute order, then users on the microphone; a user in both
        // keeps its first position but ends with status 3, since the later put replaces the value.
        ChatAttrModel apply = controller.getAttrModel(LivingCenterController.ATTR_KEY_APPLY_USERLIST);
        if (apply != null && apply.getAttrValues() != null) {
            for (String id : apply.getAttrValues()) {
                map.put(id, userWithStatus(id, 2));
            }
        }
        for (String id : controller.getOnlineUserList().keySet()) {
            // The broadcaster is left out only from the online part.
            if (!id.equals(getBroadcasterId())) {
                map.put(id, userWithStatus(id, 3));
            }
        }
        return map;
    }

    @Override
    public List<LivingUserInfo> getWaitAndLineUserlist() {
        // Keeps the order of getWaitAndLineUserMap.
        return new ArrayList<>(getWaitAndLineUserMap().values());
    }

    /**
     * The users being invited or hung up, waiting for their answer (status 4).
     */
    @Override
    public List<LivingUserInfo> getLoadingUserlist() {
        List<LivingUserInfo> list = new ArrayList<>();
        if (controller() != null) {
            for (String id : controller().getLoadingUserMap().keySet()) {
                list.add(userWithStatus(id, 4));
            }
        }
        return list;
    }

    /**
     * Callers check controller() first, since this line dereferences it.
     */
    private boolean hasApplyUsers() {
        ChatAttrModel apply = controller().getAttrModel(LivingCenterController.ATTR_KEY_APPLY_USERLIST);
        return apply != null && apply.getAttrValues() != null && !apply.getAttrValues().isEmpty();
    }

    /**
     * A copy of the member with the status; a user not known yet stands by its id.
     */
    private LivingUserInfo userWithStatus(String userId, int status) {
        LivingUserInfo user = memberMap.get(userId);
        LivingUserInfo copy;
        try {
            // A copy, so setting the status leaves the stored member unchanged; an unknown user
            // uses its id as name and message id, and if cloning fails the stored member itself
            // gets the status.
            copy = user == null ? newUser(userId, userId, null, null, null, userId, null) : user.clone();
        } catch (CloneNotSupportedException e) {
            copy = user;
        }
        copy.setCurrentStatus(status);
        return copy;
    }

    private LivingUserInfo newUser(String userId, String name, String avatar, String role, String liveRole, String rtmId, String clazzId) {
        // Built as a JsonObject and read by gson, so the fields are filled by their JSON names.
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        json.addProperty("name", name);
        json.addProperty("avatar", avatar);
        json.addProperty("role", role);
        json.addProperty("liveRole", liveRole);
        json.addProperty("rtmId", rtmId);
        json.addProperty("clazzId", clazzId);
        return BaseApplication.gson.fromJson(json, LivingUserInfo.class);
    }

    @Override
    public void getBlackList() {
        send(REQUEST_BLACK_LIST, new HashMap<String, String>());
    }

    @Override
    public void addBlackList(String peerId) {
        // Each of these reports sends the user id plus the room code, and its answer is ignored.
        report(api().addLiveBlackList(form(userParam(peerId))));
    }

    @Override
    public void kickout(String sessionId) {
        report(api().liveKickout(form(userParam(sessionId))));
    }

    @Override
    public void nomessage(String sessionId) {
        report(api().liveNoSpeak(form(userParam(sessionId))));
    }

    private static HashMap<String, String> userParam(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        return map;
    }

    @Override
    public boolean isBlacklistIn() {
        // In the blacklist when the room's flag is 1 or the controller's blacklist map holds this
        // user's uid.
        if (roomInfo != null && roomInfo.blacklist == 1) {
            return true;
        }
        return controller() != null && controller().getBlacklistUsermap().containsKey(getCurrentUid());
    }

    //----------------------------------- 签到 -----------------------------------

    /**
     * Teacher: the sign-in going on (or the last one) goes to the screen; showProcessSignDialog
     * asks it to open its sign dialog.
     */
    public void signProcess(boolean showProcessSignDialog) {
        this.showProcessSignDialog = showProcessSignDialog;
        send(REQUEST_SIGN_PROCESS, new HashMap<String, String>());
    }

    /**
     * Student: reminds of a sign-in not signed yet; showSignToast tells when there is none.
     */
    public void unFinishedInprogressSign(boolean showSignToast) {
        this.showSignToast = showSignToast;
        send(REQUEST_STU_SIGN, new HashMap<String, String>());
    }

    @Override
    public void refreshSignList(String currentClassId) {
        // Roles running the lesson reload the sign-in without opening its dialog; a student
        // attendee is reminded without the no-sign toast; anyone else gets nothing.
        if (isOptionRole()) {
            signProcess(false);
        } else if (isStudentAttendeeRole()) {
            unFinishedInprogressSign(false);
        }
    }

    @Override
    public void getSignUserList(String signId, final Action1<List<SignUserBean>> data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        call(api().getLiveSignUserList(form(map)), new Action1<List<SignUserBean>>() {
            @Override
            public void call(List<SignUserBean> users) {
                // A null list and any failure both give an empty list, so data always gets a list.
                data.call(users == null ? new ArrayList<SignUserBean>() : users);
            }
        }, new Action0() {
            @Override
            public void call() {
                data.call(new ArrayList<SignUserBean>());
            }
        });
    }

    @Override
    public void signStuDoing(String signId) {
        // Read by the success handler of REQUEST_SIGN_DOING for the commit message.
        signingId = signId;
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        send(REQUEST_SIGN_DOING, map);
    }

    /**
     * Tells the teachers that this student signed.
     */
    private void sendSignCommit(String signId) {
        if (centerController == null || controller() == null) {
            return;
        }
        ChatMessageModel model = centerController.buildActivityMsgChatModel(LivingCenterController.FINISHED_SIGN, null);
        model.getActivityInfo().setStatus(1);
        model.getActivityInfo().getExt().setTaskId(signId);
        // the teachers read the signer from userId
        model.getFromUser().setUserId(getCurrentUid());
        // Targets only this user's class.
        model.setToClass(Collections.singletonList(getCurrentClassId()));
        controller().sendMsg2BusinessChannel(model, null);
    }

    /**
     * Starts a sign-in of the given seconds.
     */
    @Override
    public void signStart(String duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("duration", duration);
        // duration is sent as given; the answer's data and time drive the announcement in
        // onCreate.
        send(REQUEST_SIGN_START, map);
    }

    @Override
    public void signEnd(String signId) {
        // Read by the success handler, which announces this id as ended.
        endingSignId = signId;
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        send(REQUEST_SIGN_END, map);
    }

    /**
     * Tells the room the sign-in's state (1 started, 0 ended): a SIGN activity message and the
     * "sign_task" attribute students read on entering.
     */
    public void signAttrAndSendMsg(SignDetailBean data, int status) {
        sendSignState(data.getId(), status, data.getEndTimeStamp());
    }

    private void sendSignState(String signId, int status, long endTime) {
        if (centerController == null || controller() == null) {
            return;
        }
        ChatMessageModel model = centerController.buildActivityMsgChatModel("SIGN", null);
        // The message and the attribute carry the same id, status and end time.
        model.getActivityInfo().setStatus(status);
        model.getActivityInfo().getExt().setTaskId(signId);
        model.getActivityInfo().getExt().setEndTimeStamp(endTime);
        ChatAttrModel attr = new ChatAttrModel(LivingCenterController.ATTR_SIGN_TASK);
        // A system attribute whose single update entry is the JSON of LivingSignInfo.
        attr.setSystemAttr(true);
        attr.setUpdate(Collections.singletonList(centerController.getGsonInstance().toJson(new LivingSignInfo(signId, status, endTime))));
        controller().sendMsg2BusinessChannel(model, attr);
    }

    //----------------------------------- 答题 -----------------------------------

    /**
     * A student's answer to a question card; the screen then shows it and tells the teachers.
     */
    @Override
    public void answerQuestion(List<String> answers, String questionId, String answerType) {
        // Stored for the success handler, which puts them into the FINISHED_TASK message.
        this.answers = answers;
        this.answerType = answerType;
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", questionId);
        // Answers go to the server as one comma-joined string, e.g. A and C give "A,C".
        map.put("answers", TextUtils.join(",", answers));
        send(REQUEST_ANSWER, map);
    }

    public void getQuestionCardResult(String taskId) {
        HashMap<String, String> map = new HashMap<>();
        // The task id is sent as questionId.
        map.put("questionId", taskId);
        send(REQUEST_QUESTION_CARD, map);
    }

    //----------------------------------- 巡课 -----------------------------------

    @Override
    public void loadTourClassStatus() {
        // the small window looks the patrol up itself
        if (centerController != null && centerController.isFloatWindowModel() && centerController.getLiView() != null) {
            centerController.getLiView().tourClassOpen(true, null, null);
            return;
        }
        // Outside the small window the patrol is loaded from the server; the result opens it only
        // when it is running and not yet answered.
        send(REQUEST_TOUR_STATUS, new HashMap<String, String>());
    }

    /**
     * Answers a patrol: status "20" with a picture of the student, "3" camera refused, "5" not in
     * the room. The picture is uploaded first; the room is told the report.
     */
    @Override
    public void uploadTourClassStatus(final String livePatrolId, final String detailId, final String abnormalStatus, final String imagePath) {
        // Without a picture the report goes out at once with an empty avatar.
        if (TextUtils.isEmpty(imagePath)) {
            reportTourClass(livePatrolId, detailId, abnormalStatus, "");
            return;
        }
        asyncGetOSSTokenclient("LIVE_PATROL", new OnOSSInfoListener() {
            @Override
            public void onOSSloadSuccess(OSS oss, final OSSInfoBean ossInfoBean) {
                oss.asyncPutObject(buildUploadRequest(ossInfoBean, imagePath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The picture's URL is the upload domain followed by the object key.
                        reportTourClass(livePatrolId, detailId, abnormalStatus, ossInfoBean.getUrlDomain() + request.getObjectKey());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException e, ServiceException e1) {
                        // A failed upload still sends the report, without a picture.
                        reportTourClass(livePatrolId, detailId, abnormalStatus, "");
                    }
                });
            }
        });
    }

    private void reportTourClass(String livePatrolId, String detailId, String abnormalStatus, String avatar) {
        HashMap<String, String> map = new HashMap<>();
        map.put("abnormalStatus", abnormalStatus);
        map.put("avatar", avatar);
        map.put("id", detailId);
        map.put("livePatrolId", livePatrolId);
        call(api().reportTourClass(form(map)), new Action1<TourClassReport>() {
            @Override
            public void call(TourClassReport report) {
                // A report is passed to the room through the center controller; failures are
                // dropped, since no fail action is given.
                if (report != null && centerController != null && controller() != null) {
                    centerController.sendTourClassStatus(report);
                }
            }
        }, null);
    }

    //----------------------------------- 360 -----------------------------------

    @Override
    public boolean isOpen360AI() {
        // Off until the room detail arrives; only the value 1 counts as on.
        return roomInfo != null && roomInfo.open360Ai == 1;
    }

    @Override
    public void set360AiStatus(boolean isOpen360Ai) {
        if (roomInfo != null) {
            // Changes only the copy held in memory; nothing is sent to the server here.
            roomInfo.open360Ai = isOpen360Ai ? 1 : 0;
        }
    }

    /**
     * Whether the student lets the camera analyse the listening state: "ALLOW" or "UNAUTHORIZED".
     */
    public void upload360Status(String type) {
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        UploadStatusBean bean = new UploadStatusBean();
        bean.setRoomCode(getRoomCode());
        bean.setUserType(type);
        // Uses HttpMethods.getInstance(true) and passes uid, token and class id as separate
        // arguments instead of a signed form.
        report(HttpMethods.getInstance(true).getCommonServerAPI().upload360Status(option.getUid(), option.getToken(), option.getClassId(), bean));
    }

    //----------------------------------- 身份与房间信息 -----------------------------------

    @Override
    public String getLivingRole() {
        return roomInfo == null ? null : roomInfo.liveRole;
    }

    @Override
    public boolean isBroadcasterRole() {
        return LivingCenterController.ROLE_BROADCASTER.equals(getLivingRole());
    }

    /**
     * Watchers of the lesson: class members and visitors.
     */
    @Override
    public boolean isAttendeeRole() {
        return LivingCenterController.ROLE_ATTENDEE.equals(getLivingRole()) || LivingCenterController.ROLE_AUDIENCE.equals(getLivingRole());
    }

    /**
     * A student of the class watching (signs in, answers, is patrolled).
     */
    @Override
    public boolean isStudentAttendeeRole() {
        return LivingCenterController.ROLE_ATTENDEE.equals(getLivingRole()) && "STUDENT".equals(getUserRole());
    }

    @Override
    public boolean isManagerAttendeeRole() {
        // Admin also counts among the roles running the lesson in isOptionRole.
        return LivingCenterController.ROLE_ADMIN.equals(getLivingRole());
    }

    /**
     * Those running the lesson: broadcaster, assistant, admin.
     */
    @Override
    public boolean isOptionRole() {
        String role = getLivingRole();
        return LivingCenterController.ROLE_BROADCASTER.equals(role) || LivingCenterController.ROLE_ASSISTANT.equals(role)
                || LivingCenterController.ROLE_ADMIN.equals(role);
    }

    @Override
    public boolean isMergeClassType() {
        return roomInfo != null && roomInfo.mergeClass == 1;
    }

    @Override
    public List<String> getChannelList() {
        return roomInfo == null || roomInfo.channelList == null ? Collections.<String>emptyList() : roomInfo.channelList;
    }

    /**
     * The business channel is the room's first message group, the IM channel its last (the same
     * group when it has one).
     */
    @Override
    public String getChannelByType(ChannelType channelType) {
        List<String> channels = getChannelList();
        if (channels.isEmpty()) {
            return null;
        }
        // Example: channels [a, b, c] give a for BUSINESS and c for IM; with [a] both are a; any
        // type other than IM gets the first.
        return channelType == ChannelType.IM ? channels.get(channels.size() - 1) : channels.get(0);
    }

    @Override
    public String getRoomCode() {
        // The requested code is used until roomInfo is stored.
        return roomInfo == null ? requestRoomCode : roomInfo.roomCode;
    }

    @Override
    public String getCourseId() {
        return roomInfo == null ? null : roomInfo.courseId;
    }

    /**
     * The course as a share card carries it (JSON).
     */
    @Override
    public String getCourseBeanStr() {
        // The card nests the room code and an empty role under liveRoomAuthInfo inside the course
        // object; fields not yet known become JSON nulls.
        JsonObject room = new JsonObject();
        room.addProperty("roomCode", getRoomCode());
        room.addProperty("role", "");
        JsonObject course = new JsonObject();
        course.addProperty("identification", getCourseId());
        course.addProperty("subjectTypeName", getCurrentCourseType());
        course.addProperty("courseTime", getCurrentCourseTime());
        course.addProperty("mainTeacherName", getCurrentCourseTeacher());
        course.addProperty("name", getCurrentCourseName());
        course.addProperty("description", getCurrentCourseDescription());
        course.add("liveRoomAuthInfo", room);
        return course.toString();
    }

    @Override
    public String getCurrentCourseName() {
        return roomInfo == null ? null : roomInfo.courseName;
    }

    @Override
    public String getCurrentCourseTeacher() {
        return roomInfo == null ? null : roomInfo.teacherName;
    }

    @Override
    public String getCurrentCourseTime() {
        return roomInfo == null ? null : roomInfo.courseTime;
    }

    @Override
    public String getCurrentCourseDescription() {
        return roomInfo == null ? null : roomInfo.description;
    }

    @Override
    public String getCurrentCourseType() {
        return roomInfo == null ? null : roomInfo.courseType;
    }

    /**
     * The user's class: the room's course class, else the class the user is in.
     */
    @Override
    public String getCurrentClassId() {
        // A clazzId of zero or less counts as unset and falls back to the user's class.
        if (roomInfo != null && roomInfo.liveCourseInfo != null && roomInfo.liveCourseInfo.clazzId > 0) {
            return String.valueOf(roomInfo.liveCourseInfo.clazzId);
        }
        return option().getClassId();
    }

    @Override
    public String getRobotAccount() {
        return roomInfo == null ? null : roomInfo.robotAccount;
    }

    @Override
    public String getListenerAccount() {
        return roomInfo == null ? null : roomInfo.listenerAccount;
    }

    @Override
    public String getBroadcasterId() {
        // An empty string rather than null, so callers can call equals on it.
        return roomInfo == null || roomInfo.broadcasterId == null ? "" : roomInfo.broadcasterId;
    }

    @Override
    public String getBroadcasterAccount() {
        return roomInfo == null ? null : roomInfo.broadcasterAccount;
    }

    @Override
    public String getAppId() {
        return roomInfo == null ? null : roomInfo.appId;
    }

    @Override
    public String getIMAppId() {
        return roomInfo == null ? null : roomInfo.imAppId;
    }

    @Override
    public String getRtcToken() {
        return roomInfo == null ? null : roomInfo.rtcToken;
    }

    @Override
    public String getSignToken() {
        return roomInfo == null ? null : roomInfo.signToken;
    }

    @Override
    public String getRtmAccount() {
        // An empty message account falls back to the user's uid.
        return roomInfo == null || TextUtils.isEmpty(roomInfo.rtmAccount) ? getCurrentUid() : roomInfo.rtmAccount;
    }

    @Override
    public String getCurrentUserToken() {
        return option().getToken();
    }

    @Override
    public String getCurrentUid() {
        return option().getUid();
    }

    @Override
    public String getCurrentAvatar() {
        return option().getUserMiniAvatar();
    }

    @Override
    public String getUserName() {
        return option().getUserName();
    }

    /**
     * The user's role in the app (STUDENT ...), as the avatars show it.
     */
    @Override
    public String getUserRole() {
        return option().getUserRole();
    }

    //----------------------------------- 请求 -----------------------------------

    private static BaseApplication.AppSettingOption option() {
        return BaseApplication.getInstance().getAppSettingOption();
    }

    private static CommonServerAPI api() {
        return HttpMethods.getInstance().getCommonServerAPI();
    }

    private LivingContract.LivingController controller() {
        // Null until init, and also while the center controller has no controller.
        return centerController == null ? null : centerController.getLiController();
    }

    private LivingContract.LivingView view() {
        return centerController == null ? null : centerController.getLiView();
    }

    /**
     * A signed form of the params with the room's code.
     */
    private FormBody form(HashMap<String, String> params) {
        // Writes roomCode into the caller's map, so each request builds a new map.
        params.put("roomCode", getRoomCode());
        return signForm(params);
    }

    private FormBody body(int requestId) {
        // Null for an id that send has not run for yet.
        return bodies.get(requestId);
    }

    /**
     * Starts the restartable with the params (and the room's code).
     */
    private void send(int requestId, HashMap<String, String> params) {
        // The body is built now, with the current room code, and stored before start so the
        // factory finds it.
        bodies.put(requestId, form(params));
        start(requestId);
    }

    /**
     * Runs a request with its own callbacks, on the main thread: onData with the data of a
     * successful answer, onFail (when given) otherwise.
     */
    private <T> void call(Observable<OpenResponse<T>> request, final Action1<T> onData, final Action0 onFail) {
        calls.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OpenResponse<T>>() {
                    @Override
                    public void call(OpenResponse<T> response) {
                        // Only status 200 counts as success, and its data may be null; other
                        // statuses and network errors both go to onFail, and are dropped when it
                        // is null.
                        if (response.getStatus() == 200) {
                            onData.call(response.getData());
                        } else if (onFail != null) {
                            onFail.call();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (onFail != null) {
                            onFail.call();
                        }
                    }
                }));
    }

    /**
     * A report whose answer nobody needs.
     */
    private void report(Observable<OpenResponse<Object>> request) {
        call(request, new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, null);
    }

    /**
     * Server time of the answer (ms, as text), else the local estimate of it.
     */
    private static String serverTime(OpenResponse response) {
        String time = response.getTime();
        // Example: "123456" is returned as is; null, "" or "12:30" give the local estimate
        // instead.
        if (time != null && time.matches("\\d+")) {
            return time;
        }
        return String.valueOf(Config.getCurrentServerTime());
    }

    /**
     * A user id from a message account ("uid" or "uid&...").
     */
    private static String userIdOf(String account) {
        if (account == null) {
            return "";
        }
        // Example: "42&web" gives "42"; "&x" is kept whole, since an index of 0 is not above 0;
        // null gives "".
        int index = account.indexOf('&');
        return index > 0 ? account.substring(0, index) : account;
    }

    private static BaseToastNetError<LivingRoomActivity> error(final boolean loading) {
        return new BaseToastNetError<LivingRoomActivity>() {
            @Override
            public void call(LivingRoomActivity view, Throwable throwable) {
                // With loading set, the net loading dialog closes before the usual toast.
                if (loading) {
                    DialogManager.getInstance().dismissNetLoadingView();
                }
                super.call(view, throwable);
            }
        };
    }

    /**
     * Result of a restartable (NetCallBack closes a loading view the request showed).
     */
    private abstract static class Result<T> extends NetCallBack<LivingRoomActivity, T> {
    }
}
