/*
 * Drives the location sign-in screen with two signed form requests: loading the sign task by its
 * id, then signing in with the phone's coordinates and position text. onCreate registers both.
 * findSignDetailById and doSign fill the shared body field and then start their id, so each lambda
 * sends the form stored last. Every outcome of the task request ends in setResultData, with null
 * standing for either kind of failure. A sign-in response ends in doSignSuccess or doSignFailer,
 * while a network failure gets only the base handling and a closed loading view.
 */
package com.lanvono.firststudent.business.sign;

import android.content.Context;
import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.renlarel.utils.ScreenUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

/**
 * Requests of the location sign-in screen: the sign task (where and how near) and the sign-in
 * with the phone's position.
 */
public class SignForLocationPersenter extends BasePresenter<SignForLocationActivity> {

    private static final int REQUEST_DETAIL = 1, REQUEST_SIGN = 2;
    /** Form of the next request; each method sets it right before start(id). */
    private FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_DETAIL, () -> HttpMethods.getInstance().getCommonServerAPI().findSignDetailById(body),
                new NetCallBack<SignForLocationActivity, SignDetailVo>() {
                    @Override
                    public void callBack(SignForLocationActivity view, SignDetailVo data) {
                        view.setResultData(data);
                    }

                    @Override
                    public void callBackServerError(SignForLocationActivity view, OpenResponse response) {
                        super.callBackServerError(view, response);
                        // After the base server-error handling, null tells the screen that no task
                        // was loaded, the same signal the network failure below sends.
                        view.setResultData(null);
                    }
                }, new BaseToastNetError<SignForLocationActivity>() {
                    @Override
                    public void call(SignForLocationActivity view, Throwable throwable) {
                        super.call(view, throwable);
                        view.setResultData(null);
                    }
                });
        // The task comes from the common server API, but the sign-in uses TApplication's doSign,
        // the same call CapturePresenter makes.
        restartableFirst(REQUEST_SIGN, () -> TApplication.getServerAPI().doSign(body),
                new NetCallBack<SignForLocationActivity, SignDetailVo>() {
                    @Override
                    public void callBack(SignForLocationActivity view, SignDetailVo data) {
                    }

                    // callBack is left empty; here the whole response is read, because it also
                    // carries the message needed when there is no data.
                    @Override
                    public void callBackResponse(SignForLocationActivity view, OpenResponse<SignDetailVo> response) {
                        // Without the signed position only the server's message can be shown.
                        if (response.getData() != null) {
                            view.doSignSuccess(response.getData());
                        } else {
                            view.doSignFailer(response.getMessage());
                        }
                    }

                    @Override
                    public void callBackServerError(SignForLocationActivity view, OpenResponse response) {
                        // A server refusal is shown as a sign-in failure with the server's own
                        // message.
                        view.doSignFailer(response.getMessage());
                    }
                }, new BaseToastNetError<SignForLocationActivity>() {
                    @Override
                    public void call(SignForLocationActivity view, Throwable throwable) {
                        // Here the base handling runs before the loading view is closed, the
                        // reverse of the order in the detail-screen and questionnaire failure
                        // handlers.
                        super.call(view, throwable);
                        DialogManager.getInstance().dismissNetLoadingView();
                    }
                });
    }

    public void findSignDetailById(String signId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        body = signForm(map);
        start(REQUEST_DETAIL);
    }

    public void doSign(String signId, String longitude, String latitude, String position) {
        // The field map comes from CapturePresenter.locationSignMap, so both screens send signId,
        // longitude, latitude and signPosition under the same keys.
        body = signForm(CapturePresenter.locationSignMap(signId, longitude, latitude, position));
        start(REQUEST_SIGN);
    }

    /**
     * Screen height in pixels.
     */
    public int getScreenHeight(Context context) {
        // Only delegates to ScreenUtils; the presenter keeps no state for this.
        return ScreenUtils.getScreenHeight(context);
    }
}
