/*
 * Sends two signed form requests for the player screen through the common server API with RxJava,
 * doing the work on io threads and delivering results on the Android main thread. uploadIntegral
 * records points for a resource and only logs the result. getResourceDetail closes the view and
 * shows the server message when the status is 205 or 900.
 */
package com.lanvono.face2facecommon.player;

import com.renlarel.base.MPresenter;
import com.renlarel.factory.bean.OpenResponse;
import com.renlarel.utils.LogUtil;
import com.renlarel.utils.ToastUtils;
import com.lanvono.face2facecommon.basecommon.HttpMethods;
import com.lanvono.face2facecommon.basecommon.HttpResponseFunc;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayPresenter extends MPresenter<PlayActivity> {
    private String TAG = this.getClass().getSimpleName();

    //记录积分
    public void uploadIntegral(String mResId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceId", mResId);
        // The parameter map is turned into a signed form body by HttpMethods before it is sent.
        FormBody body = HttpMethods.getInstance().signForm(params);
        // HttpResponseFunc is applied to the response before it reaches the subscriber, which only
        // logs completion, errors and results.
        HttpMethods.getInstance().
                getCommonServerAPI().
                readResourceTask(body).map(new HttpResponseFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "onError = " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object openResponse) {
                        LogUtil.i(TAG, "onNext");
                    }
                });
    }

    public void getResourceDetail(long mResId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceId", "" + mResId);
        FormBody body = HttpMethods.getInstance().signForm(params);
        HttpMethods.getInstance()
                .getCommonServerAPI()
                .getResourceDetail(body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // onError and onCompleted are empty, so after a network failure the activity
                    // stays open.
                    @Override
                    public void onNext(OpenResponse response) {
                        //资源不存在 或者为无效状态
                        if (response.getStatus() == 205 || response.getStatus() == 900) {
                            // Finishing runs before the toast with the server's message.
                            getView().finish();
                            ToastUtils.showShort(response.getMessage());
                        }
                    }
                });
    }

}
