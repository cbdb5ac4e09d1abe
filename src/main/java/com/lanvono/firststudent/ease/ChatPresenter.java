/*
 * Handles three server requests: group info by IM id, an activity's discussion by IM id, and a
 * live-room status. Each request is registered once in onCreate with its factory and callbacks,
 * and started later by id. The factories read groupBody and liveBody when they run, so each start
 * method fills those fields first. initData picks the first request; a group lookup that returns
 * no bean falls back to the activity lookup. A loaded bean becomes a ChatGroup, is saved through
 * DBManager and is passed to the view along with its user list. checkGroupIn talks to the IM SDK
 * directly and is outside the request flow.
 */
package com.lanvono.firststudent.ease;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ActivityBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.ChatGroup;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.Config;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.LogUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Group info of a group chat (who is in it, until when one may speak), stored as the class's
 * ChatGroup; the IM membership of the group; and the live-room status for a shared live room.
 */
public class ChatPresenter extends BasePresenter<ChatActivity> {

    /**
     * Request ids: start(id) runs the factory and callbacks registered under that id in onCreate.
     */
    private final int REQUEST_GROUP = 1;
    private final int REQUEST_ACTIVITY = 2;
    private final int REQUEST_LIVE_STATUS = 3;
    /** IM error: the group does not exist. */
    private static final int ERR_GROUP_NOT_FOUND = 10010;
    /**
     * Kept for GroupCallBack, which stores it as the group's emobid and saves the group under it.
     */
    private String imId;
    /**
     * Shared by the group and activity lookups, so the fallback from one to the other reuses the
     * same body.
     */
    private MultipartBody groupBody;
    private FormBody liveBody;
    /**
     * Saved so the status callback can pass the room code along with the status.
     */
    private String roomCode;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_GROUP, new Func0<Observable<OpenResponse<ActivityBean>>>() {
            @Override
            public Observable<OpenResponse<ActivityBean>> call() {
                return TApplication.getServerAPI().getByImId(groupBody);
            }
        }, new GroupCallBack("group"), new HideError());
        restartableFirst(REQUEST_ACTIVITY, new Func0<Observable<OpenResponse<ActivityBean>>>() {
            @Override
            public Observable<OpenResponse<ActivityBean>> call() {
                return TApplication.getServerAPI().getActiveBeanByIMId(groupBody);
            }
        }, new GroupCallBack("activity"), new HideError());
        restartableFirst(REQUEST_LIVE_STATUS, new Func0<Observable<OpenResponse<String>>>() {
            @Override
            public Observable<OpenResponse<String>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getLiverRoomStatus(liveBody);
            }
        }, new NetCallBack<ChatActivity, String>() {
            @Override
            public void callBack(ChatActivity view, String status) {
                view.forwardLivingRoom(roomCode, status);
            }
        }, new BaseToastNetError<ChatActivity>() {
            @Override
            public void call(ChatActivity view, Throwable throwable) {
                // The loading view is dismissed before the error toast shows.
                DialogManager.getInstance().dismissNetLoadingView();
                super.call(view, throwable);
            }
        });
    }

    /**
     * Loads the group of the chat: as a discussion of an activity when one is given, else as a
     * group, and as an activity's discussion when no group has that IM id.
     */
    public void initData(ChatActivity view, ActivityBean activityBean, String imId) {
        this.imId = imId;
        view.chatShowProgress("加载中...");
        // Built before start because the request factory reads this field when it runs.
        groupBody = getBuilder().addFormDataPart("imId", imId).build();
        // With an activity given, the group lookup and its fallback are skipped.
        start(activityBean != null ? REQUEST_ACTIVITY : REQUEST_GROUP);
    }

    /**
     * Makes sure the user is in the IM group, joining it (or making it, when the IM does not know
     * it yet).
     */
    public void checkGroupIn(final String imId) {
        // A successful join needs no further action, so onSuccess is empty.
        V2TIMManager.getInstance().joinGroup(imId, null, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                // Only this code leads to creating a public group that uses the IM id as both its
                // id and its name; any other error is just logged.
                if (code == ERR_GROUP_NOT_FOUND) {
                    V2TIMManager.getInstance().createGroup(V2TIMManager.GROUP_TYPE_PUBLIC, imId, imId, new V2TIMValueCallback<String>() {
                        @Override
                        public void onSuccess(String groupId) {
                        }

                        @Override
                        public void onError(int code, String desc) {
                            LogUtil.e("ChatPresenter", "create group " + imId + " failed: " + code + " " + desc);
                        }
                    });
                } else {
                    // e.g. already a member
                    LogUtil.i("ChatPresenter", "join group " + imId + ": " + code + " " + desc);
                }
            }
        });
    }

    /** Asks the status of the live room; the view then enters it or says it has not started. */
    public void getLiveStatus(String code) {
        roomCode = code;
        HashMap<String, String> map = new HashMap<>();
        map.put("roomCode", code);
        // The room code is the only form field, signed by signForm before the request starts.
        liveBody = signForm(map);
        start(REQUEST_LIVE_STATUS);
    }

    /** Stores the loaded group and shows it; speaking is allowed until its end time. */
    private class GroupCallBack extends NetCallBack<ChatActivity, ActivityBean> {
        private final String groupType;

        GroupCallBack(String groupType) {
            this.groupType = groupType;
        }

        @Override
        public void callBack(ChatActivity view, ActivityBean bean) {
            // For the group lookup, an empty result starts the activity lookup and the progress
            // stays up; an empty activity lookup only hides the progress and shows no group.
            if (bean == null) {
                if ("group".equals(groupType)) {
                    start(REQUEST_ACTIVITY);
                } else {
                    view.chatHideProgress();
                }
                return;
            }
            view.chatHideProgress();
            ChatGroup group = new ChatGroup();
            group.emobid = imId;
            // The title is used as the name when it has text, otherwise the bean's name.
            group.nikename = TextUtils.isEmpty(bean.getTitle()) ? bean.getName() : bean.getTitle();
            group.endtime = bean.getEndTime() == null ? "" : bean.getEndTime();
            // chatable is 1 when there is no end time, since a null end time becomes "", or when
            // compareTaskDate of the end time against the current server time is at least 0;
            // otherwise it is 0.
            group.chatable = TextUtils.isEmpty(group.endtime) || DateUtil.compareTaskDate(group.endtime,
                    String.valueOf(Config.getCurrentServerTime())) >= 0 ? 1 : 0;
            group.groupType = groupType;
            group.activityId = String.valueOf(bean.getIdentification());
            group.courseId = bean.getCourseId();
            group.clazzId = TApplication.getInstance().getClazzId();
            group.members = BaseApplication.gson.toJson(bean.getUserList());
            // The group is saved with the same values the ChatGroup holds, apart from the members
            // JSON, where the raw user list is passed instead.
            DBManager.saveChatGroup(group.nikename, group.endtime, imId, bean.getUserList(), group.activityId,
                    group.courseId, group.chatable, group.clazzId, groupType);
            // The view gets the user list directly before it is given the group.
            view.currentUserList = bean.getUserList();
            view.chatUpdateGroupInfo(group);
        }

        @Override
        public void callBackServerError(ChatActivity view, OpenResponse response) {
            // The progress is also hidden when the server returns an error, before the default
            // handling runs.
            view.chatHideProgress();
            super.callBackServerError(view, response);
        }
    }

    /**
     * Used by both group requests, so a network failure on either one hides the progress before
     * the toast.
     */
    private static class HideError extends BaseToastNetError<ChatActivity> {
        @Override
        public void call(ChatActivity view, Throwable throwable) {
            view.chatHideProgress();
            super.call(view, throwable);
        }
    }
}
