/*
 * Runs the member screen's four requests: the ungrouped members, one group's members, setting a
 * group leader and moving a member out of a group. Each public method puts its parameters into its
 * own form body field and starts the id registered in onCreate. The factory reads that field, and
 * results reach onSucceed, setGroup, setLeadSuccess or deleteSomeBoby on the activity. Network
 * failures go through LoadingError, which dismisses the loading view before the base toast.
 */
package com.lanvono.face2facecommon.subgroup;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.ClazzMemberEntity;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.subgroup.GroupItemBean;
import com.lanvono.face2facecommon.factory.subgroup.StudentsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Requests of the member screen: the ungrouped members, one group's members, and setting its
 * leader or moving a member out. Every answer closes the loading view.
 */
public class UnGroupListPresenter extends MPresenter<UnGroupListActivity> {

    /**
     * Ids for start(); each one maps to the factory and callback registered under it in onCreate.
     */
    public final int REQUEST_UNGROUP = 1;
    public final int REQUEST_GROUP = 2;
    public final int REQUEST_LEADER = 3;
    public final int REQUEST_DELETE = 4;

    /**
     * One body per request, set just before its start call and read by its factory when the
     * request is built.
     */
    private FormBody unGroupBody;
    private FormBody groupBody;
    private FormBody leaderBody;
    private FormBody deleteBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_UNGROUP, new Func0<Observable<OpenResponse<List<ClazzMemberEntity>>>>() {
            @Override
            public Observable<OpenResponse<List<ClazzMemberEntity>>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getUnGroupList(unGroupBody);
            }
        }, new Done<List<ClazzMemberEntity>>() {
            @Override
            public void callBack(UnGroupListActivity activity, List<ClazzMemberEntity> members) {
                // The list goes to the screen as returned.
                activity.onSucceed(members);
            }
        }, new LoadingError());

        restartableFirst(REQUEST_GROUP, new Func0<Observable<OpenResponse<GroupItemBean>>>() {
            @Override
            public Observable<OpenResponse<GroupItemBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getGroup(groupBody);
            }
        }, new Done<GroupItemBean>() {
            @Override
            public void callBack(UnGroupListActivity activity, GroupItemBean group) {
                // A null group is dropped, so setGroup never receives null.
                if (group == null) return;
                // The screen walks the members, so a group without any gets an empty list.
                if (group.students == null) {
                    group.students = new ArrayList<StudentsBean>();
                }
                activity.setGroup(group);
            }
        }, new LoadingError());

        restartableFirst(REQUEST_LEADER, new Func0<Observable<OpenResponse<Object>>>() {
            @Override
            public Observable<OpenResponse<Object>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().setLeader(leaderBody);
            }
        }, new Done<Object>() {
            @Override
            public void callBack(UnGroupListActivity activity, Object data) {
                // The response data is ignored; only success is reported.
                activity.setLeadSuccess();
            }
        }, new LoadingError());

        restartableFirst(REQUEST_DELETE, new Func0<Observable<OpenResponse<Object>>>() {
            @Override
            public Observable<OpenResponse<Object>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().removeUser(deleteBody);
            }
        }, new Done<Object>() {
            @Override
            public void callBack(UnGroupListActivity activity, Object data) {
                activity.deleteSomeBoby();
            }
        }, new LoadingError());
    }

    /**
     * Class members not in any group.
     */
    public void getUnGroupList() {
        // No parameters of its own; signForm is given an empty map.
        unGroupBody = signForm(new HashMap<String, String>());
        start(REQUEST_UNGROUP);
    }

    public void getGroup(String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        groupBody = signForm(params);
        start(REQUEST_GROUP);
    }

    /**
     * 设置组长
     */
    public void setLeader(ClazzMemberEntity member, String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // The member's identification is sent as the userId string.
        params.put("userId", String.valueOf(member.getIdentification()));
        leaderBody = signForm(params);
        start(REQUEST_LEADER);
    }

    /**
     * 移出小组，成员回到未分组
     */
    public void deletSomeBody(ClazzMemberEntity member, String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        // A single member's id goes in studentIds, so each call removes one member.
        params.put("studentIds", String.valueOf(member.getIdentification()));
        deleteBody = signForm(params);
        start(REQUEST_DELETE);
    }

    /**
     * Result of one of this screen's requests.
     */
    private abstract static class Done<T> extends NetCallBack<UnGroupListActivity, T> {
    }

    /**
     * Closes the loading view before the usual toast.
     */
    private static class LoadingError extends BaseToastNetError<UnGroupListActivity> {
        @Override
        public void call(UnGroupListActivity activity, Throwable throwable) {
            // Dismissed first, so the loading view is closed before the base class shows its
            // toast.
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(activity, throwable);
        }
    }
}
