/*
 * Runs three network requests for the log detail screen: fetching one log, fetching a user's list
 * of logs, and sharing a log. Each one is registered in onCreate under its own id, with a factory
 * that posts baseformBody to the server API, a success callback that passes the result to the
 * matching LogDetailActivity method, and a toast-style error handler. The public methods build and
 * sign a form for their parameters, store it in the shared baseformBody field and then call start.
 * The field must be set before start because the factory reads it when the request runs.
 */
package com.lanvono.face2facecommon.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;

import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class LogDetailPresenter extends CommonPresenter<LogDetailActivity> {
    /**
     * Shared by all three requests. Each public method overwrites it just before starting its own
     * request.
     */
    private FormBody baseformBody;
    /**
     * Request ids passed to restartableFirst and start; each value must be unique within this
     * presenter.
     */
    public final int REQUEST_LOG_INFO = 2;
    public final int REQUEST_LOG_LIST = 4;
    public final int REQUEST_LOG_SHARE = 3;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The success callback passes a possibly null result to setLogDetailList, which shows a
        // failure toast for null.
        restartableFirst(REQUEST_LOG_INFO,
                new Func0<Observable<OpenResponse<LogDetailResult>>>() {
                    @Override
                    public Observable<OpenResponse<LogDetailResult>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getLogDetail(baseformBody);
                    }
                }, new NetCallBack<LogDetailActivity, LogDetailResult>() {
                    @Override
                    public void callBack(LogDetailActivity logDetailActivity, LogDetailResult logDetailList) {
                        logDetailActivity.setLogDetailList(logDetailList);
                    }
                }, new BaseToastNetError<LogDetailActivity>() {
                    @Override
                    public void call(LogDetailActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                    }
                });

        // The list result goes to onLogListSucceed, which treats null or empty as a user with no
        // logs.
        restartableFirst(REQUEST_LOG_LIST,
                new Func0<Observable<OpenResponse<List<LogDetailResult>>>>() {
                    @Override
                    public Observable<OpenResponse<List<LogDetailResult>>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().getLogListDetail(baseformBody);
                    }
                }, new NetCallBack<LogDetailActivity, List<LogDetailResult>>() {
                    @Override
                    public void callBack(LogDetailActivity logDetailActivity, List<LogDetailResult> logDetailList) {
                        logDetailActivity.onLogListSucceed(logDetailList);
                    }
                }, new BaseToastNetError<LogDetailActivity>() {
                    @Override
                    public void call(LogDetailActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                    }
                });

        // The share response is passed on, but shareSuccess only updates its own cached copy of
        // the log.
        restartableFirst(REQUEST_LOG_SHARE,
                new Func0<Observable<OpenResponse<LogDetailResult>>>() {
                    @Override
                    public Observable<OpenResponse<LogDetailResult>> call() {
                        return HttpMethods.getInstance().getCommonServerAPI().shareLog(baseformBody);
                    }
                }, new NetCallBack<LogDetailActivity, LogDetailResult>() {
                    @Override
                    public void callBack(LogDetailActivity logDetailActivity, LogDetailResult logDetailList) {
                        logDetailActivity.shareSuccess(logDetailList);
                    }
                }, new BaseToastNetError<LogDetailActivity>() {
                    @Override
                    public void call(LogDetailActivity activity, Throwable throwable) {
                        super.call(activity, throwable);
                    }
                });
    }

    /**
     * An empty id sends nothing and leaves no callback to run, so a loading view shown beforehand
     * depends on other code to close it.
     */
    public void getLogDetail(String userLogId) {
        if (!TextUtils.isEmpty(userLogId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userLogId", userLogId);
            baseformBody = signForm(map);
            start(REQUEST_LOG_INFO);
        }
    }


    /**
     * Unlike the other two methods, this always starts the request: an empty id sends a signed
     * form with no userId field. The argument is sent as "userId" despite its parameter name.
     */
    public void getLogListDetail(String userLogId) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userLogId)) {
            map.put("userId", userLogId);
        }
        baseformBody = signForm(map);
        start(REQUEST_LOG_LIST);
    }

    /**
     * Shares the log with the given id. An empty id sends no request.
     */
    public void shareLog(String logId) {
        if (!TextUtils.isEmpty(logId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userLogId", logId);
            baseformBody = signForm(map);
            start(REQUEST_LOG_SHARE);
        }
    }

}
