/*
 * Presenter that fetches the two QR code URLs for ErCodeActivity. onCreate registers the request
 * under REQUEST_GET_CODE. getErCode then builds the signed form into paramsBody and starts it, so
 * the request reads the body set just before. On success, a non-null result is passed to the
 * activity, and errors go to the shared toast handler.
 */
package com.lanvono.face2facecommon.factory.helper;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.face2facecommon.CommonPresenter;
import com.lanvono.face2facecommon.basecommon.HttpMethods;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class ErCodePresenter extends CommonPresenter<ErCodeActivity> {
    /**
     * getErCode must fill this before start, because the request factory reads it when the call
     * runs.
     */
    public FormBody paramsBody = null;
    public final int REQUEST_GET_CODE = 1;

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);

        // This only registers the request; it runs when start is called with the same id.
        restartableFirst(REQUEST_GET_CODE, new Func0<Observable<OpenResponse<ErCodeResult>>>() {
            @Override
            public Observable<OpenResponse<ErCodeResult>> call() {
                return HttpMethods.getInstance().getCommonServerAPI().getErCode(paramsBody);
            }
        }, new NetCallBack<ErCodeActivity, ErCodeResult>() {
            @Override
            public void callBack(ErCodeActivity activity, ErCodeResult result) {
                // A null result is dropped, so the activity's download buttons stay hidden.
                if (result != null) {
                    activity.erCodeCallback(result);
                }
            }

        }, new BaseToastNetError<ErCodeActivity>() {
            @Override
            public void call(ErCodeActivity view, Throwable throwable) {
                // Errors use the base toast handling with nothing added.
                super.call(view, throwable);

            }
        });
    }

    public void getErCode() {
        // No extra parameters; the form built by signForm(null) is what the request sends.
        paramsBody = signForm(null);
        start(REQUEST_GET_CODE);
    }
}
