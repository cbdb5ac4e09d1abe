/*
 * Registers two requests that read detailBody and integralBody. getResourceDetail checks the
 * resource and ignores a successful reply; only a server status of 205 or 900 shows the server's
 * message and finishes the activity. uploadIntegral posts the read record, and both its success
 * and its server error are ignored. Neither registration passes a network-error handler.
 */
package com.lanvono.face2facecommon.resource;

import android.os.Bundle;

import com.renlarel.base.MPresenter;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.factory.bean.ResourceBean;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Network calls of WebViewActivity, both keyed by resourceId. Failed requests only log.
 */
public class WebViewPresenter extends MPresenter<WebViewActivity> {

    public final int REQUEST_DETAIL = 1;
    public final int REQUEST_INTEGRAL = 2;

    private FormBody detailBody;
    private FormBody integralBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_DETAIL, new Func0<Observable<OpenResponse<ResourceBean>>>() {
            @Override
            public Observable<OpenResponse<ResourceBean>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getResourceDetail(detailBody);
            }
        }, new NetCallBack<WebViewActivity, ResourceBean>() {
            @Override
            public void callBack(WebViewActivity activity, ResourceBean resource) {
            }

            @Override
            public void callBackServerError(WebViewActivity activity, OpenResponse response) {
                //资源不存在 或者为无效状态
                if (response.getStatus() == 205 || response.getStatus() == 900) {
                    // The message comes from the server's reply; any other status leaves the
                    // screen open.
                    ToastUtils.showShort(response.getMessage());
                    activity.finish();
                }
            }
        });

        restartableFirst(REQUEST_INTEGRAL, new Func0<Observable<OpenResponse<Object>>>() {
            @Override
            public Observable<OpenResponse<Object>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().readResourceTask(integralBody);
            }
        }, new NetCallBack<WebViewActivity, Object>() {
            @Override
            public void callBack(WebViewActivity activity, Object data) {
            }

            // super is not called, so the base server-error handling is skipped and the failure
            // goes unseen.
            @Override
            public void callBackServerError(WebViewActivity activity, OpenResponse response) {
            }
        });
    }

    /**
     * Checks the resource can still be read; a missing or invalid one closes the screen.
     */
    public void getResourceDetail(long resId) {
        HashMap<String, String> params = new HashMap<>();
        // The long id is sent as its decimal text; for example, 42 becomes "42".
        params.put("resourceId", "" + resId);
        detailBody = signForm(params);
        start(REQUEST_DETAIL);
    }

    //记录积分
    public void uploadIntegral(String resId) {
        HashMap<String, String> params = new HashMap<>();
        // Here the id already arrives as text and is sent unchanged.
        params.put("resourceId", resId);
        integralBody = signForm(params);
        start(REQUEST_INTEGRAL);
    }
}
