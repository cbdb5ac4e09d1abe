/*
 * Runs the log screen's four network requests through restartable slots keyed by the REQUEST_
 * constants: log page, log rule, share and learning statistics. Each public method first stores a
 * signed form body in a field and then starts its slot, whose factory reads that field, so the
 * body must be assigned before start. Success callbacks forward results to MyLogActivity, and
 * failures go to the shared toast error handler.
 */
package com.lanvono.firststudent.business.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.OpenLoadMoreDefault;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.factory.StudyStatisticsBean;
import com.lanvono.face2facecommon.factory.log.LogDetailResult;
import com.lanvono.face2facecommon.factory.log.LogRuleBean;
import com.lanvono.face2facecommon.factory.log.MyLogBeanList;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class MyLogPresenter extends BasePresenter<MyLogActivity> {
    /**
     * Set by the activity before its first getLogList call; getLogList dereferences it without a
     * check, while the list callback tolerates null.
     */
    public OpenLoadMoreDefault<LogDetailResult> loadMoreDefault;
    /**
     * Slot ids passed to restartableFirst and start; the four values are distinct, so each request
     * has its own slot.
     */
    public final int REQUEST_REGIST = 2,REQUEST_RULE = 1,REQUEST_LOG_SHARE = 3,REQUEST_GET_LEARNSTATUS = 5;
    /**
     * Each body field holds the last signed form for its request and is overwritten on every call,
     * so a restarted slot sends the latest parameters.
     */
    private FormBody body;
    private FormBody ruleBody;
    private FormBody learnstatusBody;
    private FormBody baseformBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registered once; each start(REQUEST_REGIST) calls the factory again, which reads the
        // current body field.
        restartableFirst(REQUEST_REGIST, new Func0<Observable<OpenResponse<MyLogBeanList>>>() {
            @Override
            public Observable<OpenResponse<MyLogBeanList>> call() {
                return TApplication.getServerAPI().getLogList(body);
            }
        }, new NetCallBack<MyLogActivity, MyLogBeanList>() {
            @Override
            public void callBack(MyLogActivity view, MyLogBeanList data) {
                // Paging is updated through fixNumAndClear and then loadMoreFinish with the page
                // content, before the view ends the refresh and redraws.
                if (loadMoreDefault != null) {
                    loadMoreDefault.fixNumAndClear();
                    loadMoreDefault.loadMoreFinish(data.getContent());
                }
                view.updateList();
            }
        }, new BaseToastNetError<MyLogActivity>() {
            @Override
            public void call(MyLogActivity view, Throwable throwable) {
                super.call(view, throwable);
            }
        });
        restartableFirst(REQUEST_RULE, new Func0<Observable<OpenResponse<LogRuleBean>>>() {
            @Override
            public Observable<OpenResponse<LogRuleBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getDailyCommand(ruleBody);
            }
        }, new NetCallBack<MyLogActivity, LogRuleBean>() {
            @Override
            public void callBack(MyLogActivity view, LogRuleBean data) {
                view.setLogRule(data);
            }
        }, new BaseToastNetError<MyLogActivity>() {
            @Override
            public void call(MyLogActivity view, Throwable throwable) {
                super.call(view, throwable);
            }
        });

        restartableFirst(REQUEST_LOG_SHARE, new Func0<Observable<OpenResponse<LogDetailResult>>>() {
            @Override
            public Observable<OpenResponse<LogDetailResult>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().shareLog(baseformBody);
            }
        }, new NetCallBack<MyLogActivity, LogDetailResult>() {
            @Override
            public void callBack(MyLogActivity view, LogDetailResult data) {
                view.shareSuccess(data);
            }
        }, new BaseToastNetError<MyLogActivity>() {
            @Override
            public void call(MyLogActivity view, Throwable throwable) {
                super.call(view, throwable);
            }
        });

        restartableFirst(REQUEST_GET_LEARNSTATUS, new Func0<Observable<OpenResponse<StudyStatisticsBean>>>() {
            @Override
            public Observable<OpenResponse<StudyStatisticsBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getStudyStatistics(learnstatusBody);
            }
        }, new NetCallBack<MyLogActivity, StudyStatisticsBean>() {
            @Override
            public void callBack(MyLogActivity view, StudyStatisticsBean data) {
                // In this class, this is the only success callback that dismisses the loading
                // view.
                DialogManager.getInstance().dismissNetLoadingView();
                view.onLearnStatusSuccessed(data);
            }
        }, new BaseToastNetError<MyLogActivity>() {
            @Override
            public void call(MyLogActivity view, Throwable throwable) {
                super.call(view, throwable);
            }
        });
    }

    public void getLogList() {
        // userId is put into the shared paging map each time, so it travels with the paging
        // parameters in the signed body.
        loadMoreDefault.pagerAble.put("userId", TApplication.getInstance().getUid());
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_REGIST);
    }

    public void getLogRule() {
        // The rule request sends only what signForm adds to an empty map.
        ruleBody = signForm(new HashMap<String, String>());
        start(REQUEST_RULE);
    }

    public void shareLog(String identification) {
        // A null or empty id sends nothing.
        if(!TextUtils.isEmpty(identification)){
            Map<String,String> map = new HashMap<>();
            map.put("userLogId",identification);
            baseformBody = signForm(map);
            start(REQUEST_LOG_SHARE);
        }
    }

    public void getNetCourseLearnStatus() {
        Map<String,String> map = new HashMap<>();
        // Statistics are always requested for the fixed item type "LEARNING_LOG".
        map.put("itemType","LEARNING_LOG");
        learnstatusBody = signForm(map);
        start(REQUEST_GET_LEARNSTATUS);
    }
}
