/*
 * Fetches a single notice for NoticeDetailActivity. getNotice builds a multipart form carrying
 * "id", stores it in body and starts the restartable request REQUEST_REGIST. The request's factory
 * reads body when it runs. A success hands the bean to setViewData, and a failure goes to the
 * toast error handler.
 */
package com.lanvono.firststudent.business.notice;

import android.os.Bundle;

import com.renlarel.base.BaseToastNetError;
import com.renlarel.base.NetCallBack;
import com.renlarel.factory.bean.OpenResponse;
import com.lanvono.firststudent.business.baseandcommon.BasePresenter;
import com.lanvono.firststudent.business.baseandcommon.TApplication;
import com.lanvono.firststudent.factory.bean.NoticeBean;

import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

public class NoticeDetailPresenter extends BasePresenter<NoticeDetailActivity> {

    /**
     * Written by getNotice just before start, and read by the request factory. It must be set
     * before the request runs.
     */
    private MultipartBody body;
    public final int REQUEST_REGIST= 2;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<OpenResponse<NoticeBean>>>() {
                    @Override
                    public Observable<OpenResponse<NoticeBean>> call() {
                        return TApplication.getServerAPI().getNotice(body);
                    }
                }, new NetCallBack<NoticeDetailActivity, NoticeBean>() {
                    @Override
                    public void callBack(NoticeDetailActivity noticeDetailActivity, NoticeBean data) {
                        noticeDetailActivity.setViewData(data);
                    }
                }, new BaseToastNetError());
    }

    public void getNotice(String noticeId){
        // A null id is ignored silently. An empty string would pass here, but the activity already
        // filters it out.
        if(noticeId==null)return;
        MultipartBody.Builder builder = getBuilder();
        builder.addFormDataPart("id",noticeId);
        body = builder.build();
        start(REQUEST_REGIST);
    }
}
