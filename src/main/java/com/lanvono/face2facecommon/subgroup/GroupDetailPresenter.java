/*
 * Runs the group screen's three requests: the group's data, dissolving the group, and a refresh of
 * the stored class members. Each public method signs its parameters into a form body field and
 * starts the request id registered in onCreate, whose factory reads that field. Group data and
 * delete results go to setGroup and deleteSuccess, and their failures go through LoadingError. The
 * member refresh reports nothing to the activity; its effect is the DBManager update made as the
 * response passes through, keyed by the class id from the app settings.
 */
package com.lanvono.face2facecommon.subgroup;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseApplication;
import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ClazzMemberBean;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.cache.DBManager;
import com.renlarel.utils.DateUtil;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Loads and dissolves a group, and refreshes the stored class members that the member screens
 * look names and avatars up in.
 */
public class GroupDetailPresenter extends MPresenter<GroupDetailActivity> {

    /**
     * Request ids registered in onCreate and passed to start.
     */
    public final int REQUEST_GROUP = 1;
    public final int REQUEST_DELETE = 2;
    public final int REQUEST_MEMBERS = 3;

    /**
     * Each request has its own body field, written right before its start call and read by its
     * factory.
     */
    private FormBody groupBody;
    private FormBody deleteBody;
    private FormBody membersBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_GROUP, new Func0<Observable<OpenResponse<IntegralBaseData>>>() {
                    @Override
                    public Observable<OpenResponse<IntegralBaseData>> call() {
                        // groupBody must already have been set by getGroup when this runs.
                        return HttpMethods.getInstance().getCommonServerAPI().getGroupIntegralBase(groupBody);
                    }
                },
                new NetCallBack<GroupDetailActivity, IntegralBaseData>() {
                    @Override
                    public void callBack(GroupDetailActivity activity, IntegralBaseData group) {
                        activity.setGroup(group);
                    }
                },
                new LoadingError());

        restartableFirst(REQUEST_DELETE, new Func0<Observable<OpenResponse<Object>>>() {
                    @Override
                    public Observable<OpenResponse<Object>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().deleteGroup(deleteBody);
                    }
                },
                new NetCallBack<GroupDetailActivity, Object>() {
                    @Override
                    public void callBack(GroupDetailActivity activity, Object data) {
                        // The response data is ignored; only success matters here.
                        activity.deleteSuccess();
                    }
                },
                new LoadingError());

        restartableFirst(REQUEST_MEMBERS, new Func0<Observable<OpenResponse<ClazzMemberBean>>>() {
                    @Override
                    public Observable<OpenResponse<ClazzMemberBean>> call() {
                        // Stored on the io thread the request runs on.
                        return HttpMethods.getInstance().getCommonServerAPI().getClazzMembers(membersBody)
                                .doOnNext(new Action1<OpenResponse<ClazzMemberBean>>() {
                                    @Override
                                    public void call(OpenResponse<ClazzMemberBean> response) {
                                        // A class id of 0 means the settings had none or it was
                                        // not a number, and then nothing is stored.
                                        long clazzId = classId();
                                        // Only a response with status 200 is stored, together with
                                        // the current time from DateUtil.
                                        if (response != null && response.getStatus() == 200 && clazzId != 0) {
                                            DBManager.updateClazzMembers(clazzId, response.getData(), DateUtil.getTime4Millions());
                                        }
                                    }
                                });
                    }
                },
                new NetCallBack<GroupDetailActivity, ClazzMemberBean>() {
                    // Both callbacks are empty: storing the members is the only result, and a
                    // server error is not shown.
                    @Override
                    public void callBack(GroupDetailActivity activity, ClazzMemberBean data) {
                    }

                    @Override
                    public void callBackServerError(GroupDetailActivity activity, OpenResponse response) {
                    }
                });
    }

    private static long classId() {
        BaseApplication.AppSettingOption option = BaseApplication.getInstance().getAppSettingOption();
        // Missing settings, an empty id or one Long cannot parse, e.g. "abc", all give 0 rather
        // than throwing.
        if (option == null || TextUtils.isEmpty(option.getClassId())) return 0;
        try {
            return Long.parseLong(option.getClassId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void getGroup(String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // Stored before start, since the factory reads groupBody when the request is built.
        groupBody = signForm(params);
        start(REQUEST_GROUP);
    }

    /**
     * 解散小组
     */
    public void deleteGroup(String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        deleteBody = signForm(params);
        start(REQUEST_DELETE);
    }

    /**
     * Asks for the members changed since the stored version and stores them.
     */
    public void getClassMembers() {
        HashMap<String, String> params = new HashMap<>();
        // With no usable class id, the stored version is looked up for class 0.
        params.put("version", String.valueOf(DBManager.getMemberVersion(classId())));
        membersBody = signForm(params);
        start(REQUEST_MEMBERS);
    }

    /**
     * Closes the loading view before the usual toast.
     */
    private static class LoadingError extends BaseToastNetError<GroupDetailActivity> {
        @Override
        public void call(GroupDetailActivity activity, Throwable throwable) {
            // Dismissed before the base handler, so no loading view is left behind the failure
            // toast.
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(activity, throwable);
        }
    }
}
