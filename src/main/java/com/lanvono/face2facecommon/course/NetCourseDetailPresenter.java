/*
 * Runs the three network calls of the course detail page: fetching the detail, adding the course
 * as an elective and checking a resource link. `onCreate` registers each as a restartable request
 * under an integer id, with a success callback that forwards the result to the activity and a
 * `BaseToastNetError` handler for failures. Each public method first builds a signed form body in
 * a field and then starts the request by id. The request factories read those fields only when the
 * request runs, so the body must be stored before `start` is called.
 */
package com.lanvono.face2facecommon.course;

import android.os.Bundle;
import android.text.TextUtils;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.course.bean.NetCourseAdd;
import com.lanvono.face2facecommon.course.bean.NetCourseDetailBase;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class NetCourseDetailPresenter extends CommonPresenter<NetCourseDetailActivity> {
    /**
     * Request ids used both when registering in `onCreate` and when starting a request; each must
     * be unique within this presenter.
     */
    public final int REQUEST_NETCOURSE_INFO = 1;
    public final int REQUEST_ADD_NETCOURSE = 2; //加入选修课
    public final int REQUEST_CHECKURL = 3; //是否是swf
    /**
     * `baseformBody` serves only the detail request, while `sendformBody` is shared by the add and
     * check-link requests, so each of those two requests sends whichever body was stored last.
     */
    private FormBody baseformBody;
    private FormBody sendformBody;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The factory reads `baseformBody` when the request starts, not here at registration, and
        // on success the detail is handed to `setNetCourseDetail`.
        restartableFirst(REQUEST_NETCOURSE_INFO, new Func0<Observable<OpenResponse<NetCourseDetailBase>>>() {
            @Override
            public Observable<OpenResponse<NetCourseDetailBase>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getNetCourseDetail(baseformBody);
            }
        }, new NetCallBack<NetCourseDetailActivity, NetCourseDetailBase>(){
            @Override
            public void callBack(NetCourseDetailActivity netCourseDetailActivity, NetCourseDetailBase netCourseDetailBase) {
                netCourseDetailActivity.setNetCourseDetail(netCourseDetailBase);
            }
        }, new BaseToastNetError<NetCourseDetailActivity>(){
            @Override
            public void call(NetCourseDetailActivity netCourseDetailActivity, Throwable throwable) {
                super.call(netCourseDetailActivity, throwable);
            }
        });
        // Add-elective request; on success the response goes to `addCourseFinish`, which posts the
        // event bus message and hides the add button.
        restartableFirst(REQUEST_ADD_NETCOURSE, new Func0<Observable<OpenResponse<NetCourseAdd>>>() {
            @Override
            public Observable<OpenResponse<NetCourseAdd>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().addNetCourseSelect(sendformBody);
            }
        }, new NetCallBack<NetCourseDetailActivity, NetCourseAdd>(){
            @Override
            public void callBack(NetCourseDetailActivity netCourseDetailActivity, NetCourseAdd netCourseAdd) {
                netCourseDetailActivity.addCourseFinish(netCourseAdd);
            }
        }, new BaseToastNetError<NetCourseDetailActivity>(){
            @Override
            public void call(NetCourseDetailActivity netCourseDetailActivity, Throwable throwable) {
                super.call(netCourseDetailActivity, throwable);
            }
        });

        // Link check request; the server's string answer is passed to `checkUrl` and from there to
        // the resource list fragment.
        restartableFirst(REQUEST_CHECKURL, new Func0<Observable<OpenResponse<String>>>() {
            @Override
            public Observable<OpenResponse<String>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().checkedLinkUrlIsSwf(sendformBody);
            }
        }, new NetCallBack<NetCourseDetailActivity, String>(){
            @Override
            public void callBack(NetCourseDetailActivity netCourseDetailActivity, String url) {
                netCourseDetailActivity.checkUrl(url);
            }
        }, new BaseToastNetError<NetCourseDetailActivity>(){
            @Override
            public void call(NetCourseDetailActivity netCourseDetailActivity, Throwable throwable) {
                super.call(netCourseDetailActivity, throwable);
            }
        });
    }

    public void getNetCourseDetail(String netCourseIdStr) {
        // Sends the course id as `onlineCourseId`. The map is signed by the inherited `signForm`
        // and stored before `start`, because the registered factory reads this field.
        HashMap<String, String> map = new HashMap<>();
        map.put("onlineCourseId", netCourseIdStr);
        baseformBody = signForm(map);
        start(REQUEST_NETCOURSE_INFO);
    }

    /**
     * 加入选修课
     */
    public void addNetCourse(String netCourseIdStr) {
        HashMap<String, String> map = new HashMap<>();
        map.put("onlineCourseId", netCourseIdStr);
        sendformBody = signForm(map);
        start(REQUEST_ADD_NETCOURSE);
    }

    /**
     * An empty or null link returns at once, so no request is started and `checkUrl` is never
     * called for it.
     */
    public void checkurl(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("linkUrl", linkUrl);
        sendformBody = signForm(map);
        start(REQUEST_CHECKURL);
    }
}
