/*
 * Serves a group's statistics screen through three requests registered in onCreate: the group
 * header, the task list and a reminder. Each public request method signs its parameters into a
 * body field and then starts the matching id, and that id's factory reads the field when the
 * request runs. handlerActBean orders the loaded tasks by course, and getStickyDecoration draws
 * one pinned header per run of equal course names, so the headers come out right only when the
 * adapter holds rows in handlerActBean's order. Failures close the shared loading view before the
 * screen hears of them.
 */
package com.lanvono.face2facecommon.integral;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.common.view.stickyDecoration.GroupListener;
import com.renlarel.common.view.stickyDecoration.StickyDecoration;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DensityUtils;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.integral.IntegralBaseData;
import com.lanvono.face2facecommon.factory.integral.IntegralListData;
import com.lanvono.face2facecommon.factory.integral.IntegralListSubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * A group's header and task list, the rows and course headers of that list, and reminders to the
 * members who have not finished a task.
 */
public class GroupintegrailListPresenter extends MPresenter<GroupintegrailListActivity> {

    /**
     * Keys for the three registered requests; start with one of these runs the factory and
     * callbacks registered under it in onCreate.
     */
    public final int REQUEST_BASE = 1;
    public final int REQUEST_LIST = 2;
    public final int REQUEST_REMIND = 3;

    /**
     * Each body is overwritten by its public method right before start, so the factory always
     * sends the parameters of the latest call.
     */
    private FormBody baseBody;
    private FormBody listBody;
    private FormBody remindBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Header failures go through LoadingError, which closes any loading view before the toast.
        restartableFirst(REQUEST_BASE, new Func0<Observable<OpenResponse<IntegralBaseData>>>() {
            @Override
            public Observable<OpenResponse<IntegralBaseData>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getGroupIntegralBase(baseBody);
            }
        }, new NetCallBack<GroupintegrailListActivity, IntegralBaseData>() {
            @Override
            public void callBack(GroupintegrailListActivity activity, IntegralBaseData base) {
                activity.setIntegralBase(base);
            }
        }, new LoadingError());

        // Any failure hands null to the screen, which reports it.
        restartableFirst(REQUEST_LIST, new Func0<Observable<OpenResponse<IntegralListData>>>() {
            @Override
            public Observable<OpenResponse<IntegralListData>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getGroupIntegralList(listBody);
            }
        }, new NetCallBack<GroupintegrailListActivity, IntegralListData>() {
            @Override
            public void callBack(GroupintegrailListActivity activity, IntegralListData data) {
                activity.setIntegralList(data);
            }

            // Server-side error replies take the same route as network failures, so the screen
            // gets null either way.
            @Override
            public void callBackServerError(GroupintegrailListActivity activity, OpenResponse response) {
                activity.setIntegralList(null);
            }
        }, new BaseToastNetError<GroupintegrailListActivity>() {
            @Override
            public void call(GroupintegrailListActivity activity, Throwable throwable) {
                // Closes the loading view that getIntegrailList may have opened; super.call is not
                // called, so no toast shows here.
                DialogManager.getInstance().dismissNetLoadingView();
                activity.setIntegralList(null);
            }
        });

        restartableFirst(REQUEST_REMIND, new Func0<Observable<OpenResponse<Object>>>() {
            @Override
            public Observable<OpenResponse<Object>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().sendGroupRemind(remindBody);
            }
        }, new NetCallBack<GroupintegrailListActivity, Object>() {
            @Override
            public void callBack(GroupintegrailListActivity activity, Object data) {
                ToastUtils.showShort("提醒已发送");
                // The adapter knows which row asked.
                activity.sendRmindFinish(null);
            }
        }, new LoadingError());
    }

    public void getIntegrailBase(String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        baseBody = signForm(params);
        start(REQUEST_BASE);
    }

    /**
     * @param showLoading shows the loading view first (the screen's first load shows its own)
     */
    public void getIntegrailList(String groupId, boolean showLoading) {
        // Skips the loading view while no screen is attached, since there would be nothing to show
        // it on.
        if (showLoading && getView() != null) {
            DialogManager.getInstance().showNetLoadingView(getView());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        listBody = signForm(params);
        start(REQUEST_LIST);
    }

    /**
     * The rows to show, each course's tasks together in the order the courses first appear, so
     * every course gets one header.
     *
     * @param onlyUnfinished keeps only the tasks some member has not finished
     */
    public List<IntegralListSubData> handlerActBean(IntegralListData data, boolean onlyUnfinished) {
        // A LinkedHashMap keeps courses in the order they first appear: tasks A (math), B (art), C
        // (math) come out as A, C, B.
        Map<String, List<IntegralListSubData>> byCourse = new LinkedHashMap<>();
        if (data != null && data.getActivityList() != null) {
            for (IntegralListSubData item : data.getActivityList()) {
                // Null entries are dropped; with onlyUnfinished a task at 3/3 (or with more
                // finished than total) is dropped, while one at 2/3 is kept.
                if (item == null || (onlyUnfinished && item.getFinishCount() >= item.getTotalCount())) {
                    continue;
                }
                // String.valueOf turns a missing course name into the key "null", so every task
                // without a course is grouped together.
                String course = String.valueOf(item.getCourseName());
                List<IntegralListSubData> rows = byCourse.get(course);
                if (rows == null) {
                    rows = new ArrayList<>();
                    byCourse.put(course, rows);
                }
                rows.add(item);
            }
        }
        List<IntegralListSubData> result = new ArrayList<>();
        // Flattens the groups back into one list, keeping course order and the task order within
        // each course.
        for (List<IntegralListSubData> rows : byCourse.values()) {
            result.addAll(rows);
        }
        return result;
    }

    /**
     * A header bar with the course name above each course's tasks, pinned while they scroll.
     */
    public StickyDecoration getStickyDecoration(Context context, final GroupintegrailListAdapter adapter) {
        return StickyDecoration.Builder.init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Positions from the decoration count the adapter's header rows, so those
                        // are subtracted: with one header, position 1 is data index 0. Positions
                        // outside the data, such as headers or an empty view, get no group name.
                        int index = position - adapter.getHeaderLayoutCount();
                        if (index < 0 || index >= adapter.getData().size()) return null;
                        return adapter.getItem(index).getCourseName();
                    }
                })
                .setGroupBackground(Color.parseColor("#F5F5F5"))
                .setGroupHeight(DensityUtils.dp2px(context, 36))
                .setDivideColor(Color.parseColor("#EEEEEE"))
                .setDivideHeight(1)
                .setGroupTextColor(Color.parseColor("#666666"))
                .setGroupTextSize(DensityUtils.sp2px(context, 13))
                .setTextSideMargin(DensityUtils.dp2px(context, 15))
                .isAlignLeft(true)
                .build();
    }

    /**
     * Reminds the group's members named in memberAndStage; a null timeLimitMins sets no limit.
     */
    public void sendNotity(String groupId, String msgType, String timeLimitMins, String remindContent, String targetType, String memberAndStage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("msgType", msgType);
        params.put("timeLimitMins", timeLimitMins);
        params.put("remindContent", remindContent);
        params.put("targetType", targetType);
        params.put("memberAndStage", memberAndStage);
        // Stored before start so the REQUEST_REMIND factory sends these parameters; on success the
        // screen marks the reminded row.
        remindBody = signForm(params);
        start(REQUEST_REMIND);
    }

    /**
     * Closes the loading view before the usual toast.
     */
    private static class LoadingError extends BaseToastNetError<GroupintegrailListActivity> {
        @Override
        public void call(GroupintegrailListActivity activity, Throwable throwable) {
            DialogManager.getInstance().dismissNetLoadingView();
            super.call(activity, throwable);
        }
    }
}
