package com.lanvono.firststudent.business.sign;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.DialogManager;
import com.lanvono.face2facecommon.entity.SignDetailVo;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;

/**
 * Requests of the scan screen: a QR sign-in, a QR sign-in with the location, and the PC login
 * (or PC homework upload) for a scanned client id. Every answer closes the loading view the
 * screen opened and moves on to a result screen.
 */
public class CapturePresenter extends BasePresenter<CaptureActivity> {

    private static final int REQUEST_SIGN = 1, REQUEST_LOC_SIGN = 2, REQUEST_PC_LOGIN = 3;
    /** Form of the next request; each method sets it right before start(id). */
    private FormBody body;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_SIGN, () -> (Observable) TApplication.getServerAPI().signFinish(body),
                new NetCallBack<CaptureActivity, Object>() {
                    @Override
                    public void callBack(CaptureActivity view, Object data) {
                    }

                    @Override
                    public void callBackResponse(CaptureActivity view, OpenResponse<Object> response) {
                        view.onSignSuccess(response.getMessage());
                    }

                    @Override
                    public void callBackServerError(CaptureActivity view, OpenResponse response) {
                        view.onServerError(response.getMessage());
                    }
                }, new BaseToastNetError<CaptureActivity>() {
                    @Override
                    public void call(CaptureActivity view, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        view.onInnerError("签到失败，请检查网络后重新扫码");
                    }
                });
        restartableFirst(REQUEST_LOC_SIGN, () -> TApplication.getServerAPI().doSign(body),
                new NetCallBack<CaptureActivity, SignDetailVo>() {
                    @Override
                    public void callBack(CaptureActivity view, SignDetailVo data) {
                    }

                    @Override
                    public void callBackResponse(CaptureActivity view, OpenResponse<SignDetailVo> response) {
                        view.doSignSuccess(response);
                    }

                    @Override
                    public void callBackServerError(CaptureActivity view, OpenResponse response) {
                        view.doSignFailer(response.getMessage());
                    }
                }, new BaseToastNetError<CaptureActivity>() {
                    @Override
                    public void call(CaptureActivity view, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        view.doSignFailer("签到失败，请检查网络后重试");
                    }
                });
        restartableFirst(REQUEST_PC_LOGIN, () -> (Observable) TApplication.getServerAPI().qrCodeLogin(body),
                new NetCallBack<CaptureActivity, Object>() {
                    @Override
                    public void callBack(CaptureActivity view, Object data) {
                    }

                    @Override
                    public void callBackResponse(CaptureActivity view, OpenResponse<Object> response) {
                        view.pcLoginSuccess(response.getMessage());
                    }

                    @Override
                    public void callBackServerError(CaptureActivity view, OpenResponse response) {
                        view.onServerError(response.getMessage());
                    }
                }, new BaseToastNetError<CaptureActivity>() {
                    @Override
                    public void call(CaptureActivity view, Throwable throwable) {
                        DialogManager.getInstance().dismissNetLoadingView();
                        view.onInnerError("网络请求失败，请重新扫码");
                    }
                });
    }

    /**
     * Signs in with the scanned sign id alone.
     */
    public void sign(String signId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        body = signForm(map);
        start(REQUEST_SIGN);
    }

    /**
     * Signs in with the scanned sign id and where the phone is.
     */
    public void doSign(String signId, String longitude, String latitude, String position) {
        body = signForm(locationSignMap(signId, longitude, latitude, position));
        start(REQUEST_LOC_SIGN);
    }

    /**
     * Logs the PC client in as me: type is "index" (the PC site), "homework" or "reviewhomework"
     * (upload the attachments of that homework activity on the PC).
     */
    public void signPcLogin(String type, String clientId, String activityId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("clientId", clientId);
        map.put("activityId", activityId);
        body = signForm(map);
        start(REQUEST_PC_LOGIN);
    }

    /**
     * Form fields of a location sign-in; SignForLocationPersenter sends the same.
     */
    static HashMap<String, String> locationSignMap(String signId, String longitude, String latitude, String position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("signId", signId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("signPosition", position);
        return map;
    }
}
